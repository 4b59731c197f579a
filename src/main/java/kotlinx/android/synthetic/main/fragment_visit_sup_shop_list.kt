/*
 * Each accessor calls requireView() and findViewById with the id of its own name, then !!. A read
 * before onCreateView returns or after onDestroyView throws IllegalStateException, and an id
 * missing from the view throws NullPointerException.
 */
package kotlinx.android.synthetic.main.fragment_visit_sup_shop_list

// The views of layout fragment_visit_sup_shop_list that its importers use (the synthetic accessors of the old plugin).

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner

/**
 * Typed plain View, so only View members such as visibility and click listeners apply without a
 * cast.
 */
val Fragment.CL_v_data_info: View get() = requireView().findViewById<View>(R.id.CL_v_data_info)!!
val Fragment.RV_v_shop_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.RV_v_shop_list)!!
val Fragment.all_visit_srl: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.all_visit_srl)!!
val Fragment.iv_search_delete: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_search_delete)!!
val Fragment.list_select_list: View get() = requireView().findViewById<View>(R.id.list_select_list)!!
val Fragment.search_Edt: EditText get() = requireView().findViewById<EditText>(R.id.search_Edt)!!
val Fragment.search_time: TextView get() = requireView().findViewById<TextView>(R.id.search_time)!!
/**
 * The four NiceSpinner accessors expose that class's own API. Each read is a fresh tree search, so
 * keep the result in a local when calling it repeatedly.
 */
val Fragment.spinnerAuditStatus: NiceSpinner get() = requireView().findViewById<NiceSpinner>(R.id.spinnerAuditStatus)!!
val Fragment.spinner_shop_level: NiceSpinner get() = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_level)!!
val Fragment.spinner_shop_sign: NiceSpinner get() = requireView().findViewById<NiceSpinner>(R.id.spinner_shop_sign)!!
val Fragment.spinner_sup_info: NiceSpinner get() = requireView().findViewById<NiceSpinner>(R.id.spinner_sup_info)!!
val Fragment.tv_target_custom_num: TextView get() = requireView().findViewById<TextView>(R.id.tv_target_custom_num)!!
