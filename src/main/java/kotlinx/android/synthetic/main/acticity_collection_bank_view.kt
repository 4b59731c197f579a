/*
 * Extension properties on Activity that find the views of one layout by resource id. Each getter
 * calls findViewById on every read, so nothing is cached and every access walks the view hierarchy
 * again. The `!!` makes a read throw NullPointerException when the current content view has no
 * such id, so these work only after that layout is set.
 */
package kotlinx.android.synthetic.main.acticity_collection_bank_view

// The views of layout acticity_collection_bank_view that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

val Activity.cons_search_dis_img_layout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.cons_search_dis_img_layout)!!
val Activity.img_search_dis_images: ImageView get() = findViewById<ImageView>(R.id.img_search_dis_images)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.mTitleTv: TextView get() = findViewById<TextView>(R.id.mTitleTv)!!
/**
 * A caller that touches this list many times, for example to set an adapter and then scroll, can
 * keep it in a local to avoid repeating the lookup.
 */
val Activity.rv_collection_bank_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_collection_bank_list)!!
val Activity.search_collection_button: TextView get() = findViewById<TextView>(R.id.search_collection_button)!!
val Activity.sf_collection: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.sf_collection)!!
val Activity.tv_search_dis_content: TextView get() = findViewById<TextView>(R.id.tv_search_dis_content)!!
