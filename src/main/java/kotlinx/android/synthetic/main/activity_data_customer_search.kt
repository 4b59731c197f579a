/*
 * Adds Activity properties for the customer search screen's views. They are looked up by id on
 * each read and null-asserted, so reading one before setContentView or in another layout throws.
 */
package kotlinx.android.synthetic.main.activity_data_customer_search

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_data_customer_search that CustomerSearchActivity reads by id.
val Activity.RV_customer_View: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_customer_View)!!
/**
 * FrameLayout here, whereas activity_customer_data and activity_customer_list declare the same
 * name as View.
 */
val Activity.mBackLayout: android.widget.FrameLayout get() = findViewById<android.widget.FrameLayout>(R.id.mBackLayout)!!
val Activity.order_list_search_bt: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.order_list_search_bt)!!
val Activity.Customer_SmartRL: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.Customer_SmartRL)!!
val Activity.search_Edt: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.search_Edt)!!
