/*
 * Shows the promotions screen from activity_promotions, whose back control closes the activity.
 * onCreate sets the layout, then initView attaches singleClick handlers to the back control and
 * three other views.
 */
package com.valtaza.agent.activity.kpi

import android.os.Bundle
import app.util.singleClick
import com.valtaza.agent.BaseExtendActivity
import kotlinx.android.synthetic.main.activity_promotions.*
import com.valtaza.agent.R

class PromotionsMessageActivity : BaseExtendActivity() {

  fun initView() {
    mBackLayout.singleClick {
      finish()
    }

    // These buttons have no action.
    btn_promotions_receive_task.singleClick {
    }

    tv_contact_office.singleClick {
    }

    tv_promotions_message_check.singleClick {
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_promotions)
    initView()
  }
}
