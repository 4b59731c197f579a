/*
 * Shows a paged customer list, ten rows per request, with a slide-down panel holding two mutually
 * exclusive store-type filters. Every request goes through requestCustomers. It turns the two
 * checked flags into leave and open_status, hands the request to CustomerViewModule and stores it
 * on LiveDataBus under "choice_shop_search_key". The customerList observer then replaces or
 * appends the adapter rows and keeps the returned next cursor in page. The panel opens and closes
 * through the "ShopAnimationFlag" bus value, and each move resets the toggles to the last stored
 * request.
 */
package com.valtaza.agent.view.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.CommonUtils.isOfflineMode
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.newStore.DeliveryStoreDetailsActivity
import com.valtaza.agent.adapter.CustomerAdapter
import com.valtaza.agent.api.data.CustomerBean
import com.valtaza.agent.api.data.CustomerListBean
import com.valtaza.agent.api.data.CustomerRequest
import com.valtaza.agent.viewmodel.CustomerViewModule
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.fragment_agent_customer_list.*
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import network.NetworkUtils2.isNetworkConnected

class ChoiceShopFragment : BaseFragment() {

    /**
     * The view model is created per fragment with NewInstanceFactory in onViewCreated. Its
     * customerList LiveData drives every list update.
     */
    private lateinit var viewModel: CustomerViewModule
    /**
     * These flags are read by requestCustomers: type 1 sends leave = 1 and type 2 sends
     * open_status = 0. After updateStoreTypeSelection runs, at most one of them is true.
     */
    private var storeType1Checked = false
    private var storeType2Checked = false
    private lateinit var adapter: CustomerAdapter
    /**
     * This is the cursor for the next request. It is set to 0 when a reload starts and to the next
     * field of each non-null result, so load-more resumes from the last returned value.
     */
    private var page = 0
    private var inType = 0
    override fun getLayoutId(): Int = R.layout.fragment_agent_customer_list
    companion object {
        /** The store-choice page, last of the shop tabs; inType goes to its arguments. */
        fun newInstance(inType: Int = 0, offline: Int = 0, joType: Int = 0) = ChoiceShopFragment().apply {
            arguments = Bundle().apply {
                putInt("inType", inType)
                putInt("offline", offline)
                putInt("joType", joType)
            }
        }
    }
    /**
     * The first page is loaded on first display only in offline mode. Otherwise loads come from
     * refresh, load-more, the confirm button or the empty view's button.
     */
    override fun onFirstVisible(){
        if (isOfflineMode()) {
            requestCustomers(0)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CustomerViewModule::class.java)
        // The adapter is created before setupList and bindClickListeners, which both register
        // listeners on it.
        adapter = CustomerAdapter()

        readArguments()
        setupList()
        bindClickListeners()
        setupOptional()
    }

    private fun setupOptional() {
    }

    private fun readArguments() {
        arguments?.let {
            inType = it.getInt("inType", 0)
        }
    }

    private fun setupList() {

        shop_auto_RV.layoutManager = LinearLayoutManager(requireContext())
        shop_auto_RV.adapter = adapter

        bindRefresh()
        bindLoadMore()

        // A true bus value slides the filter panel down and false slides it up. The observer is
        // tied to the view lifecycle.
        LiveDataBus.observe(
            viewLifecycleOwner,
            "ShopAnimationFlag",
            Boolean::class.java,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    animateSignView(t)
                }
            }
        )

        viewModel.customerList.observe(
            viewLifecycleOwner,
            object : Observer<CustomerListBean?> {
                override fun onChanged(t: CustomerListBean?) {
                    // A null result still hides the loading dialog, but it leaves the refresh
                    // indicator and the load-more state as they were.
                    loading?.dismissWithDelay()
                    if (t == null) return

                    shop_auto_SmartRL.finishRefresh()
                    // Load-more is turned back on here because reloadFromStart disables it while a
                    // refresh is running.
                    adapter.loadMoreModule.isEnableLoadMore = true

                    t.list?.let { list ->
                        if (page == 0) {
                            adapter.setEmptyView(createEmptyView())
                            adapter.setList(list)
                        } else {
                            adapter.addData(list)
                        }

                        // A short page marks the end. For example, 7 rows ends loading, while 10
                        // rows lets the footer ask for more.
                        if (list.size < 10) adapter.loadMoreModule.loadMoreEnd()
                        else adapter.loadMoreModule.loadMoreComplete()
                    }

                    // The cursor is kept for the next load-more call. It is set even when list is
                    // null.
                    page = t.next
                }
            }
        )
    }

    private fun bindLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener {
            requestCustomers(page)
        }
    }

    private fun reloadFromStart() {
        // This stops the footer from starting its own request while the refresh reloads page 0.
        adapter.loadMoreModule.isEnableLoadMore = false
        requestCustomers(0)
    }

    private fun bindRefresh() {
        shop_auto_SmartRL.setOnRefreshListener { reloadFromStart() }
    }

    private fun bindClickListeners() {

        bindStoreTypeClicks()

        bindResetClicks()

        // Reset clears both toggles and flags through the isReSet branch, which ignores the view
        // passed in. It sends no request.
        tv_reset_view.onRxClick {
            val storeType1Tv  = tv_store_type_1
            updateStoreTypeSelection(storeType1Tv, true)
            onFilterCleared()
        }

        // Confirm hides the panel through the bus and reloads from page 0 using the current flags.
        tv_sure_view.onRxClick {
            LiveDataBus.setValue("ShopAnimationFlag", Boolean::class.java, false)
            onFilterCleared()
            requestCustomers(0)
        }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast expects every adapter row to be a CustomerBean.
                val ent = adapter.data[position] as CustomerBean

                when (view.id) {
                    // The tv_delete child opens the store details screen for this row, passing its
                    // sid under "_key_sid".
                    R.id.tv_delete -> {
                        val intent = Intent(context, DeliveryStoreDetailsActivity::class.java)
                        val bundle = Bundle()
                        bundle.putInt("_key_sid",ent.sid)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }
        })

        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }

    /** 处理 tv_store_type_2 和 tv_store_type_1 的点击事件 */
    private fun bindStoreTypeClicks() {


        tv_store_type_1.onRxClick { tv ->
            storeType1Checked = true
            // The flag set just above is overwritten here from the toggled selection state.
            updateStoreTypeSelection(tv)
        }
        tv_store_type_2.onRxClick { tv ->
            storeType2Checked = true
            updateStoreTypeSelection(tv)
        }
    }

    private fun bindResetClicks() {

    }

    private fun updateStoreTypeSelection(tv: View, isReSet: Boolean = false) {
        when {
            isReSet -> {
                storeType1Checked = false
                storeType2Checked = false
                tv_store_type_1.isSelected = false
                tv_store_type_2.isSelected = false
            }

            tv.id == R.id.tv_store_type_1 -> { // 互斥逻辑：选中 tv_store_type_1 时取消 tv_store_type_2
                // The selection toggles rather than sets. Tapping an already selected type 1
                // clears it and leaves both flags false.
                tv.isSelected = !tv.isSelected
                tv_store_type_2.isSelected = false
                storeType1Checked = tv.isSelected
                storeType2Checked = false
            }

            tv.id == R.id.tv_store_type_2 -> {
                tv.isSelected = !tv.isSelected
                storeType2Checked = tv.isSelected
                tv_store_type_1.isSelected = false
                storeType1Checked = false
            }
        }
    }

    /** 展示或隐藏 CL_select_sign_view，带下滑+上滑动画 */
    private fun animateSignView(show: Boolean) {

        // The height is read at call time and used as the slide distance, so the panel moves by
        // exactly its own height.
        val height = CL_select_sign_view.height
        if (show) {
            slideSignViewIn(height)      // 下滑
        } else {
            slideSignViewOut(height)    // 上滑
        }

        // This runs in both directions, so toggles that were changed but not confirmed revert to
        // the last saved request. When showing, the flags are then copied from those restored
        // toggles.
        restoreTabSelection()
        if (show) {
            storeType1Checked = tv_store_type_1.isSelected
            storeType2Checked = tv_store_type_2.isSelected
        }
    }

    /** 下滑 + 展示 */
    private fun slideSignViewIn(height: Int) {
        val signView = CL_select_sign_view

        // The panel is made visible before the slide in. slideSignViewOut leaves it visible and
        // only translated above its position.
        signView.visibility = View.VISIBLE

        // 平移从上方滑下来
        val animY = ObjectAnimator.ofFloat(signView, "translationY", -height.toFloat(), 0f)
        animY.duration = 500
        animY.start()
    }

    /** 上滑 */
    private fun slideSignViewOut(height: Int) {
        val signView = CL_select_sign_view

        // 平移回上方
        val animY = ObjectAnimator.ofFloat(signView, "translationY", 0f, -height.toFloat())
        animY.duration = 500
        animY.start()

    }

    private fun onFilterCleared() {

    }

    private fun requestCustomers(next: Int) {

        // Without a network, this ends any refresh or load-more in progress, shows the retry empty
        // view and a toast, and sends nothing.
        if (!isNetworkConnected()) {
            shop_auto_SmartRL.finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // loadMoreFail is called only when the footer is loading, so a call started by refresh
            // does not mark the footer as failed.
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.complete_operation_network_hint)
            return
        }

        // The loading placeholder stays until the observer swaps in createEmptyView on a
        // first-page result.
        adapter.setEmptyView(R.layout.include_recyclerview_loading_way)
        loading?.showWithDelay()
        // Only a value of 0 is used from next. Any other value keeps the stored page, so
        // requestCustomers(page) sends page unchanged.
        if (next == 0) page = 0

        // The limit of 10 matches the size check in the customerList observer.
        val params = CustomerRequest(
            keyword = null,
            next = page,
            limit = 10,
            type = 0,
            invite_ticket = null,
            leave = if (storeType1Checked) 1 else null,
            open_status = if (storeType2Checked) 0 else null
        )
        viewModel.loadCustomerList(params)
        // The request is saved after it is handed to the view model, and restoreTabSelection reads
        // it back.
        saveSearchRequest(params)
    }

    private fun createEmptyView(): View {

        // The view is inflated against shop_auto_RV for its layout params but not attached,
        // because the adapter places it.
        val inflate = layoutInflater.inflate(
            R.layout.layout_empty,
            shop_auto_RV,
            false
        )

        inflate.findViewById<Button>(R.id.btnRefresh).onRxClick {
            requestCustomers(0)
        }
        return inflate
    }

    /**保存本次搜索请求 */
    private fun saveSearchRequest(bean: CustomerRequest) {
        bean.apply {
            // This keeps only the values the filters can produce, 1 for leave and 0 for
            // open_status, and sets anything else to null on the request itself.
            leave = if (leave == 1) 1 else null
            open_status = if (open_status == 0) 0 else null
        }.let { sendBean ->
            LiveDataBus.setValue("choice_shop_search_key", CustomerRequest::class.java, sendBean)
        }
    }

    /** 回显上次保存的 tab 选中状态 */
    private fun restoreTabSelection() {
        // This is null until the first request is saved. In that case the toggles keep their
        // current state.
        val lastState = LiveDataBus.getValue("choice_shop_search_key", CustomerRequest::class.java)
        lastState?.run {
            tv_store_type_1.isSelected = (leave == 1)
            tv_store_type_2.isSelected = (open_status == 0)
        }
    }
}
