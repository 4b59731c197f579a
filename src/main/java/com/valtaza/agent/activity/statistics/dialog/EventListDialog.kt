/*
 * Presents a bottom sheet listing events from which the user picks one. The chosen pro_id is kept
 * in proId, is restored from the saved instance state and is shown as the only checked row. Data
 * flows from loadData into the injected EventListViewModel. Its shop LiveData is observed in
 * setupViews, where each response either replaces or extends the adapter's list and advances
 * nextCursor for paging. setViewModel must be called before the view is created, because the
 * observer is attached only if viewModel is non-null at that point. setCallback supplies the
 * selection and done handlers.
 */
package com.valtaza.agent.activity.statistics.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopProBean
import com.valtaza.agent.api.data.ShopProListBean
import com.valtaza.agent.viewmodel.EventListViewModel
import app.clipboard.onClickThrottled

class EventListDialog(pro_id: Int = 0) : DialogFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var viewModel: EventListViewModel? = null
    private var adapter: BaseQuickAdapter<ShopProListBean, BaseViewHolder>? = null
    private var recyclerView: RecyclerView? = null
    private var callback: EventCallback? = null
    /**
     * Holds the paging cursor taken from each response's next field; 0 marks a fresh first-page
     * load.
     */
    private var nextCursor = 0
    private var proId = pro_id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            proId = it.getInt("proId", proId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("proId", proId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window = dialog?.window!!
        val view = inflater.inflate(R.layout.dialog_event_list, window.findViewById(android.R.id.content), false)
        window.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.BottomDialogSlideAnim)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    fun setupViews(view: View) {
        view.findViewById<AppCompatTextView>(R.id.atv_done).onClickThrottled {
            callback?.onDismiss()
        }

        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            setOnRefreshListener { loadData() }
        }

        recyclerView = view.findViewById(R.id.recycler_view)

        adapter = object : BaseQuickAdapter<ShopProListBean, BaseViewHolder>(R.layout.item_event_list), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: ShopProListBean) {
                holder.getView<AppCompatCheckBox>(R.id.select)
                    .setChecked(getProId() == item.pro_id)
                holder
                    .setText(R.id.tv_event_name, item.title)
                    .setGone(R.id.iv_special, item.status != 1)
            }
        }
        // Selecting a row stores its pro_id and redraws every row, so convert checks only the new
        // selection; the item is then reported to the callback.
        adapter?.setOnItemClickListener { adapter, view, position ->
            proId = (adapter.getItem(position) as ShopProListBean).pro_id
            adapter.notifyDataSetChanged()
            callback?.onItemSelected(adapter.getItem(position) as ShopProListBean)
        }
        // Load-more starts in the ended state so no page request fires before the first response
        // arrives; the observer re-enables it on every response, including a null one.
        adapter?.loadMoreModule?.loadMoreEnd()

        adapter?.loadMoreModule?.setOnLoadMoreListener {
            loadData(nextCursor)
        }
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter

        viewModel?.run {
            getShopLiveData().observe(this@EventListDialog, Observer<ShopProBean?> { data ->
                refreshLayout?.finishRefresh()
                adapter?.loadMoreModule?.isEnableLoadMore = true
                data ?: return@Observer
                data.list?.let {
                    // The list is replaced on a first-page load, or when the response's next
                    // equals the cursor already held; otherwise the items are appended. For
                    // example, a cursor of 0 calls setList, while a cursor of 10 with next 20
                    // calls addData.
                    if (nextCursor == 0 || nextCursor == data.next) adapter?.setList(it)
                    else adapter?.addData(it)

                    // A page with fewer than 5 items is treated as the last one and ends paging;
                    // otherwise reaching the end of the list calls loadData(nextCursor).
                    if (it.size < 5) {
                        adapter?.loadMoreModule?.loadMoreEnd() // 设置没有更多数据
                    } else adapter?.loadMoreModule?.loadMoreComplete() // 请求完成
                }
                // The cursor is updated even when list is null, so the next load-more request uses
                // the latest value.
                nextCursor = data.next
            })
        }
    }

    fun refreshData() {
        loadData()
    }

    fun loadData(next: Int = 0) {
        // Resetting the cursor to 0 makes the observer replace the list instead of appending to
        // it.
        if (next == 0) nextCursor = 0
        if (viewModel == null) {
            LogUtils.d("request: 空的")
        }
        viewModel?.loadShops(next)
    }

    fun setCallback(callBack: EventCallback) {
        callback = callBack
    }

    /**
     * convert reads this value to decide which row shows a checked box.
     */
    fun getProId() = proId

    interface EventCallback {
        fun onItemSelected(item: ShopProListBean)
        fun onDismiss()
    }

    fun setViewModel(viewModel: EventListViewModel) {
        this.viewModel = viewModel
    }

}
