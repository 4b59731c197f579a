/*
 * Resolves eleven views on each access with findViewById and !!. Every read is a fresh tree search
 * that fails with a NullPointerException if the activity's content view lacks the id, so callers
 * that touch a view repeatedly may keep it in a local.
 */
package kotlinx.android.synthetic.main.activity_shop_cancel_sign_list

// The views of layout activity_shop_cancel_sign_list that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R

/**
 * RV_Shop_Sign_List and mBackLayout are also declared in other packages here, so a file importing
 * this package alongside one of those needs an import alias.
 */
val Activity.RV_Shop_Sign_List: RecyclerView get() = findViewById<RecyclerView>(R.id.RV_Shop_Sign_List)!!
val Activity.all_sing_batch_srl: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl)!!
val Activity.iv_all_select_bt: ImageView get() = findViewById<ImageView>(R.id.iv_all_select_bt)!!
val Activity.iv_search_delete: ImageView get() = findViewById<ImageView>(R.id.iv_search_delete)!!
val Activity.mBackLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mBackLayout)!!
val Activity.mShopCancelSingLayout: FrameLayout get() = findViewById<FrameLayout>(R.id.mShopCancelSingLayout)!!
val Activity.search_Edt: EditText get() = findViewById<EditText>(R.id.search_Edt)!!
val Activity.tv_cancel_sign_bt: TextView get() = findViewById<TextView>(R.id.tv_cancel_sign_bt)!!
val Activity.tv_selected_num: TextView get() = findViewById<TextView>(R.id.tv_selected_num)!!
val Activity.tv_target_custom_num: TextView get() = findViewById<TextView>(R.id.tv_target_custom_num)!!
val Activity.tv_to_sign_bt: TextView get() = findViewById<TextView>(R.id.tv_to_sign_bt)!!
