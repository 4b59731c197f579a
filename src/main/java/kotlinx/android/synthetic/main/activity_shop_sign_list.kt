package kotlinx.android.synthetic.main.activity_shop_sign_list

// The views of layout activity_shop_sign_list that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner

val Activity.RV_Shop_Sign_List: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_Shop_Sign_List)!!
val Activity.all_sign_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_sign_srl)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.spinner_check_state: NiceSpinner get() = findViewById<NiceSpinner>(R.id.spinner_check_state)!!
