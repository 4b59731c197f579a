/*
 * Binds the distributor details layout's views to Activity properties. Each read looks the id up
 * again in the current content view and throws NullPointerException via !! if it is missing.
 */
package kotlinx.android.synthetic.main.activity_distributor_details

// The views of layout activity_distributor_details that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R

/**
 * Returns the live RecyclerView itself, so an adapter set on it stays in place across reads even
 * though every read repeats the lookup.
 */
val Activity.rv_dis_commodity_list_module: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_dis_commodity_list_module)!!
val Activity.tv_dis_details_phone: TextView get() = findViewById<TextView>(R.id.tv_dis_details_phone)!!
val Activity.tv_dis_details_address: TextView get() = findViewById<TextView>(R.id.tv_dis_details_address)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.tv_dis_shop_go: TextView get() = findViewById<TextView>(R.id.tv_dis_shop_go)!!
val Activity.tv_dis_name_phone: TextView get() = findViewById<TextView>(R.id.tv_dis_name_phone)!!
val Activity.img_dis_details_address: ImageView get() = findViewById<ImageView>(R.id.img_dis_details_address)!!
