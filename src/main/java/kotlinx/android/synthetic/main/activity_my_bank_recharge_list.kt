/*
 * Extension properties on Activity for views of the bank recharge list layout, each found by id
 * again on every read and asserted non-null with !!.
 */
package kotlinx.android.synthetic.main.activity_my_bank_recharge_list

// The views of layout activity_my_bank_recharge_list that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

/**
 * adapter, network, sharedViewModel and util are typed as plain View, so only View members are
 * reachable through them, yet each still needs a view with that id in the inflated layout or the
 * !! throws.
 */
val Activity.adapter: View get() = findViewById<View>(R.id.adapter)!!
val Activity.all_bank_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_bank_srl)!!
/**
 * mBackLayout is declared with the same name in several of these packages, so a file importing two
 * of them gets an ambiguous call.
 */
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.network: View get() = findViewById<View>(R.id.network)!!
val Activity.sharedViewModel: View get() = findViewById<View>(R.id.sharedViewModel)!!
val Activity.tv_add_bank_info: TextView get() = findViewById<TextView>(R.id.tv_add_bank_info)!!
val Activity.util: View get() = findViewById<View>(R.id.util)!!
