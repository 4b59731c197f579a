/*
 * Returns twelve views, one per read, via findViewById plus !!. Each access searches the
 * activity's view tree again and fails with a NullPointerException if the id is absent.
 */
package kotlinx.android.synthetic.main.activity_store_review_related

// The views of layout activity_store_review_related that its importers use (the synthetic accessors of the old plugin).

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.base.view.SimpleActionBar

/**
 * simpleActionBar is also declared in other packages here, so importing two of them into one file
 * needs an alias.
 */
val Activity.simpleActionBar: SimpleActionBar get() = findViewById<SimpleActionBar>(R.id.simpleActionBar)!!
val Activity.searchLayout: View get() = findViewById<View>(R.id.searchLayout)!!
val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)!!
val Activity.searchEditTv: TextView get() = findViewById<TextView>(R.id.searchEditTv)!!
val Activity.delText: View get() = findViewById<View>(R.id.delText)!!
/**
 * checkAllBtn is an AppCompatCheckBox whose checked state lives in the view. A caller that changes
 * the selection elsewhere updates it through setChecked, which also fires any checked-change
 * listener set on it.
 */
val Activity.checkAllBtn: AppCompatCheckBox get() = findViewById<AppCompatCheckBox>(R.id.checkAllBtn)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
val Activity.declineBtn: View get() = findViewById<View>(R.id.declineBtn)!!
val Activity.passBtn: View get() = findViewById<View>(R.id.passBtn)!!
val Activity.bottomLayout: View get() = findViewById<View>(R.id.bottomLayout)!!
val Activity.checkStoreNumberTv: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.checkStoreNumberTv)!!
val Activity.selectNumberCount: TextView get() = findViewById<TextView>(R.id.selectNumberCount)!!
