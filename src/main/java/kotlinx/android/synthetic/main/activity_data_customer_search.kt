package kotlinx.android.synthetic.main.activity_data_customer_search

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_data_customer_search that CustomerSearchActivity reads by id.
val Activity.RV_customer_View: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.RV_customer_View)!!
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.order_list_search_bt: android.view.View get() = findViewById<android.view.View>(R.id.order_list_search_bt)!!
val Activity.search_Edt: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.search_Edt)!!
