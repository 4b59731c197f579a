/*
 * Extension properties on Activity for the activity_un_register_shop layout. Each read calls
 * findViewById with the id of the same name and casts to the declared class, with nothing cached,
 * so repeated use is best held in a local. Before setContentView, or in an activity whose content
 * lacks the id, !! throws NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_un_register_shop

// The views of layout activity_un_register_shop that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner

val Activity.LL_spinner_view: View get() = findViewById<View>(R.id.LL_spinner_view)!!
val Activity.RvBillList: RecyclerView get() = findViewById<RecyclerView>(R.id.RvBillList)!!
val Activity.SLBillLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.SLBillLayout)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.order_select_bt: TextView get() = findViewById<TextView>(R.id.order_select_bt)!!
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
/**
 * spinner and spinner_select_man are both cast to NiceSpinner at the call site, so if the element
 * under either id is of another class, reading it throws ClassCastException.
 */
val Activity.spinner: NiceSpinner get() = findViewById<NiceSpinner>(R.id.spinner)!!
val Activity.spinner_select_man: NiceSpinner get() = findViewById<NiceSpinner>(R.id.spinner_select_man)!!
