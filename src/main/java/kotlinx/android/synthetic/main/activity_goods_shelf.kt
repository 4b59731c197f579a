/*
 * Maps the goods shelf layout's ids to Activity properties. Each repeats findViewById on every
 * read and throws NullPointerException through !! when the id is absent.
 */
package kotlinx.android.synthetic.main.activity_goods_shelf

// The views of layout activity_goods_shelf that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.base.view.SimpleActionBar

val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
val Activity.goodsShelf: TextView get() = findViewById<TextView>(R.id.goodsShelf)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
/**
 * Typed SmartRefreshLayout, so a layout with a different class for this id makes the read throw
 * ClassCastException.
 */
val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
val Activity.searchEditText: EditText get() = findViewById<EditText>(R.id.searchEditText)!!
/**
 * checkAllLinearLayout resolves the LinearLayout and checkAll the AppCompatCheckBox. These are two
 * different views, so a listener set on one is not set on the other.
 */
val Activity.checkAllLinearLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.checkAllLinearLayout)!!
val Activity.checkAll: AppCompatCheckBox get() = findViewById<AppCompatCheckBox>(R.id.checkAll)!!
