/*
 * Shows a bottom sheet listing sales people loaded through ShopDataViewModel, skipping the uid
 * passed in the "selaID" argument, and lets the user check at most one row. Row clicks update
 * selectedPosition, selectedUid and selectedName and post 1 or -1 to selectionEvent. An observer
 * on that event enables or disables the confirm button. Confirm hands the stored name and uid to
 * the listener set through setOnConfirmListener, then dismisses. loadData shows a reload empty
 * view when offline; otherwise it shows a loading view and requests data, and the outSales
 * observer fills the adapter.
 */
package com.valtaza.agent.activity.statistics.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DeploySalesDate
import com.valtaza.agent.api.data.OutSalesList
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseLoading
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import app.clipboard.onClickThrottled

class DeploySalesDialog : DialogFragment() {

    /**
     * Built with NewInstanceFactory and scoped to this dialog, so its data is not shared with the
     * host screen.
     */
    private lateinit var model: ShopDataViewModel

    private var loading: BaseLoading? = null //加载

    private val viewCache = mutableMapOf<Int, View>() //缓存
    /**
     * Decides whether a response replaces the list (value 1) or is appended (any other value).
     */
    private var pageNum = 0 // 当前页数
    /**
     * Adapter index of the checked row, or -1 when no row has been checked yet.
     */
    private var selectedPosition = -1 // 选中行
    private var selectedName = ""     //选中的销售
    private var selectedUid = -1      // 选中的id
    /**
     * Read from the arguments. A row with this uid is left out of the list, and -1 excludes
     * nothing in practice.
     */
    private var excludedUid = -1      //排除选择的id

    private lateinit var adapter: DeploySalesAdapter
    private var onConfirm: ((String, Int) -> Unit)? = null
    private var selectionEvent = SingleLiveEvent<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = dialog?.window
        // The window content view is passed only to get layout params; the view is not attached to
        // it here.
        val view = inflater.inflate(R.layout.activity_deploy_sales, window?.findViewById(android.R.id.content), false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full width, 400dp tall and pinned to the bottom, with a transparent background so
            // the layout's own shape shows.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(400f))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomDialogAnimation)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)
        loading = BaseLoading(requireContext())
        adapter = DeploySalesAdapter()
        arguments?.let { bundle ->
            excludedUid = bundle.getInt("selaID", -1)
        }
        // Runs before the first selectionEvent value so that the observer is already registered
        // when -1 arrives.
        initViews()
        // Starts with the confirm button disabled until a row is checked.
        selectionEvent.value = -1
        loadData()
    }

    private fun findViewCached(resId: Int): View? {
        // A lookup before the view exists returns null and caches nothing, so a later call
        // retries.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also { viewCache[resId] = it }
    }

    private fun createEmptyView(): View {
        return layoutInflater.inflate(R.layout.common_list_empty, findViewCached(R.id.RV_view_List) as RecyclerView, false).apply {
            // The reload button repeats the network check and the request.
            findViewById<Button>(R.id.empty_reload_bt).onClickThrottled {
                loadData()
            }
        }
    }

    /**
     * 初始化各个控件
     */
    private fun initViews() {
        //recyclerView
        (findViewCached(R.id.RV_view_List) as RecyclerView).adapter = adapter
        selectionEvent.observe(this, object : Observer<Int?>{
            override fun onChanged(it: Int?) {
                // Only -1 and 1 are handled; any other value leaves the button as it is.
                if (it == -1) {//取消
                    (findViewCached(R.id.tv_dp_sure) as TextView).setClickable(false)
                    (findViewCached(R.id.tv_dp_sure) as TextView).setBackgroundResource(R.drawable.default_button_bg_ds)
                }else if(it == 1){
                    (findViewCached(R.id.tv_dp_sure) as TextView).setClickable(true)
                    (findViewCached(R.id.tv_dp_sure) as TextView).setBackgroundResource(R.drawable.default_button_bg)
                }
            }

        })
        //取消
        (findViewCached(R.id.tv_cancel_view) as TextView).onClickThrottled {
            dismiss()
        }
        //确定
        (findViewCached(R.id.tv_dp_sure) as TextView).onClickThrottled {
            onConfirm?.let {
                // Nothing is passed on until a row has been checked at least once; the dialog
                // still closes.
                if (selectedName.isNotEmpty() && selectedUid != -1) {
                    it.invoke(selectedName,selectedUid)  //传递数据给调用者
                }
            }
            dismiss()
        }
        model.outSales.observe(viewLifecycleOwner, object : Observer<ResponWrap<OutSalesList?>>{
            override fun onChanged(it: ResponWrap<OutSalesList?>) {
                // The loading indicator is dismissed for every response, including empty ones.
                loading?.dismissWithDelay()
                it ?: return
                // A code of "0" shows the server message as a toast, and any data is still
                // processed.
                if (it.code == "0") {
                    ToastUtils.showLong(it.msg)
                }
                val data = it.data ?: return
                data.list?.let { list ->
                    val newList = ArrayList<DeploySalesDate>()
                    list.forEach {
                        // Keeps every row except the one whose uid equals excludedUid.
                        it.let { list ->
                            if (list.uid != excludedUid) {
                                newList.add(list)
                            }
                        }
                    }
                    if (pageNum == 1) adapter.setList(newList)
                    else adapter.addData(newList)
                }
            }
        })
        //点击事件
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as DeploySalesDate
            val checkFlag = item.checkFlag
            if (view.id == R.id.check_deploy_sales) {
                if (position == selectedPosition) {
                    // 点击的是当前选中行，切换其选中状态
                    item.checkFlag = !checkFlag
                } else {
                    // 取消旧的选中项
                    if (selectedPosition != -1) {
                        (adapter.data[selectedPosition] as DeploySalesDate).checkFlag = false
                    }
                    // 设置新的选中项
                    selectedPosition = position
                    // Example: with row 0 checked, tapping row 2 clears row 0, sets
                    // selectedPosition to 2 and checks row 2. Tapping row 2 again unchecks it and
                    // posts -1.
                    item.checkFlag = !checkFlag
                }
                if (item.checkFlag) {
                    selectedUid = item.uid
                    selectedName = item.name
                    selectionEvent.value = 1  // 启用确定按钮
                } else {
                    // Unchecking changes only the button state; selectedUid and selectedName keep
                    // the last checked values.
                    selectionEvent.value = -1  // 禁用确定按钮
                }
                // A full refresh redraws both the previously checked row and the newly tapped row.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun loadData() {
        if (!NetworkUtils2.isNetworkConnected()) {
            // Offline, the request is skipped and the list shows the reload empty view.
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.error_network_1)
            return
        }
        adapter.setEmptyView(R.layout.list_loading)
        loading?.showWithDelay()
        // Results arrive through the outSales observer registered in initViews.
        model.loadOutSales()
    }

    fun setOnConfirmListener(block: (String, Int) -> Unit) {
        // Only one listener is kept; a later call replaces the earlier one.
        onConfirm = block
    }

    class DeploySalesAdapter: BaseQuickAdapter<DeploySalesDate, BaseViewHolder>(R.layout.item_deploy_sales), LoadMoreModule {
        init {
            addChildClickViewIds(R.id.check_deploy_sales)
        }
        override fun convert(holder: BaseViewHolder, item: DeploySalesDate) {
            holder.setText(R.id.tv_right_content,item.name)
            // A checked row gets the blue marker and blue name text; any other row gets the grey
            // marker and grey text.
            if (item.checkFlag) {
                holder.setBackgroundResource(R.id.check_deploy_sales,R.drawable.blue_xz)
                    .setTextColor(R.id.tv_right_content,ColorUtils.getColor(R.color.color_409eff))
            }else{
                holder.setBackgroundResource(R.id.check_deploy_sales,R.drawable.gray_xz)
                    .setTextColor(R.id.tv_right_content,ColorUtils.getColor(R.color.color_666666))
            }
        }
    }
}
