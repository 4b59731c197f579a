/*
 * Extension properties on Fragment that look views up in the fragment's own root through
 * requireView(). requireView() throws IllegalStateException when the fragment has no view, so
 * these may only be read between view creation and onDestroyView, and a missing id then fails the
 * !! with NullPointerException.
 */
package kotlinx.android.synthetic.main.activity_performance_rank_list_fragment

// The views of layout activity_performance_rank_list_fragment that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.agent.view.CustomHorizontalScrollView

/**
 * LL_order_value_1 and LL_order_value_3 are row containers typed View; the matching
 * item_order_value texts are separate lookups.
 */
val Fragment.LL_order_value_1: View get() = requireView().findViewById<View>(R.id.LL_order_value_1)!!
val Fragment.LL_order_value_3: View get() = requireView().findViewById<View>(R.id.LL_order_value_3)!!
val Fragment.RV_open_box_data_view: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.RV_open_box_data_view)!!
/**
 * adapter, data, isAutoLoadMore, isEnableLoadMore, network, next, officeID, order and scrollX are
 * plain View lookups by id; each needs a view with that id inside this fragment's layout.
 */
val Fragment.adapter: View get() = requireView().findViewById<View>(R.id.adapter)!!
val Fragment.data: View get() = requireView().findViewById<View>(R.id.data)!!
/**
 * CustomHorizontalScrollView is a project class, so the layout must inflate it or a subclass for
 * this cast to hold.
 */
val Fragment.hor_item_scrollview: CustomHorizontalScrollView get() = requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)!!
val Fragment.id_name: TextView get() = requireView().findViewById<TextView>(R.id.id_name)!!
val Fragment.isAutoLoadMore: View get() = requireView().findViewById<View>(R.id.isAutoLoadMore)!!
val Fragment.isEnableLoadMore: View get() = requireView().findViewById<View>(R.id.isEnableLoadMore)!!
val Fragment.item_order_value_1: TextView get() = requireView().findViewById<TextView>(R.id.item_order_value_1)!!
val Fragment.item_order_value_2: TextView get() = requireView().findViewById<TextView>(R.id.item_order_value_2)!!
val Fragment.item_order_value_3: TextView get() = requireView().findViewById<TextView>(R.id.item_order_value_3)!!
val Fragment.network: View get() = requireView().findViewById<View>(R.id.network)!!
val Fragment.next: View get() = requireView().findViewById<View>(R.id.next)!!
val Fragment.officeID: View get() = requireView().findViewById<View>(R.id.officeID)!!
val Fragment.order: View get() = requireView().findViewById<View>(R.id.order)!!
/**
 * scrollX here is only an extension property on Fragment that finds a view by this id; it is
 * unrelated to any scroll offset.
 */
val Fragment.scrollX: View get() = requireView().findViewById<View>(R.id.scrollX)!!
val Fragment.tv_data_more: TextView get() = requireView().findViewById<TextView>(R.id.tv_data_more)!!
