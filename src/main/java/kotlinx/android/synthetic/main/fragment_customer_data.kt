/*
 * Fragment accessors for the fragment_customer_data layout, resolved through requireView() and
 * findViewById with !! on every read.
 */
package kotlinx.android.synthetic.main.fragment_customer_data

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.valtaza.agent.R

// Views of layout fragment_customer_data that CustomerDataFragment reads by id.
val Fragment.RV_customer_View: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_customer_View)!!
/**
 * Typed as ImageView, so any ImageView subclass under iv_back_up satisfies the cast.
 */
val Fragment.iv_back_up: android.widget.ImageView get() = requireView().findViewById<android.widget.ImageView>(R.id.iv_back_up)!!
val Fragment.Customer_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.Customer_SmartRL)!!
