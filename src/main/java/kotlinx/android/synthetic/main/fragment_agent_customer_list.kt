/*
 * Extension properties on Fragment for the fragment_agent_customer_list layout. Each read calls
 * requireView(), which throws IllegalStateException outside the fragment's view lifetime, then
 * findViewById with !!, so a missing id throws NullPointerException.
 */
package kotlinx.android.synthetic.main.fragment_agent_customer_list

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

// Views of layout fragment_agent_customer_list that ChoiceShopFragment reads by id.
val Fragment.CL_select_sign_view: android.view.View get() = requireView().findViewById<android.view.View>(R.id.CL_select_sign_view)!!
val Fragment.shop_auto_RV: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.shop_auto_RV)!!
val Fragment.shop_auto_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.shop_auto_SmartRL)!!
val Fragment.tv_reset_view: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_reset_view)!!
/**
 * tv_store_type_1 and tv_store_type_2 are separate ids, each with its own lookup and cast.
 */
val Fragment.tv_store_type_1: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_store_type_1)!!
val Fragment.tv_store_type_2: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_store_type_2)!!
val Fragment.tv_sure_view: android.widget.TextView get() = requireView().findViewById<android.widget.TextView>(R.id.tv_sure_view)!!
