package kotlinx.android.synthetic.main.activity_customer_data_ex

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_customer_data_ex that CustomerDataExActivity reads by id.
val Activity.img_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.img_back)!!
val Activity.top_list_pager: androidx.viewpager.widget.ViewPager get() = findViewById<androidx.viewpager.widget.ViewPager>(R.id.top_list_pager)!!
