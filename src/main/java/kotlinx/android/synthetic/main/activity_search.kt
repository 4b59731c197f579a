/*
 * Gives an Activity typed access to nine views by id through extension getters. Each read calls
 * findViewById afresh, and !! throws a NullPointerException when the activity's content view lacks
 * the id.
 */
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.view.View
import com.valtaza.agent.R

// Views of layout activity_search that SearchActivity reads by id.
val Activity.FL_Search_View: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.FL_Search_View)!!
val Activity.FL_Search_View2: android.widget.LinearLayout get() = findViewById<android.widget.LinearLayout>(R.id.FL_Search_View2)!!
val Activity.iv_delete_bg: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_delete_bg)!!
val Activity.iv_search_delete: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_search_delete)!!
val Activity.iv_search_down: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_search_down)!!
/**
 * mBackLayout is typed only as View, so any widget class under that id passes the cast, but
 * callers get only View members. Other packages here declare mBackLayout as FrameLayout, so a file
 * that imports both needs an alias.
 */
val Activity.mBackLayout: android.view.View get() = findViewById<android.view.View>(R.id.mBackLayout)!!
val Activity.order_list_search_bt: android.view.View get() = findViewById<android.view.View>(R.id.order_list_search_bt)!!
val Activity.search_Edt: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.search_Edt)!!
val Activity.tv_empty_view: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_empty_view)!!
