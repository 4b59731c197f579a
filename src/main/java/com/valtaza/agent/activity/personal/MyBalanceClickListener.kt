/*
 * Dialog button callback that opens MyBalanceActivity from the deletion screen, ignoring the view
 * and data.
 */
package com.valtaza.agent.activity.personal

import android.view.View
import callback.ClickCallback
import com.valtaza.agent.activity.agent.MyBalanceActivity

class MyBalanceClickListener(
    private val activity: DelPersonalDataActivity,
) : ClickCallback {
    override fun onClick(view: View, data: Any?) {
        MyBalanceActivity.start(activity)
    }
}
