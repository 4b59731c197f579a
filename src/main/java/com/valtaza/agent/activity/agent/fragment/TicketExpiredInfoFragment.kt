/*
 * Shows a paged list of expired tickets with pull-to-refresh and load-more. onViewCreated builds
 * the view model and adapter, wires the refresh and load-more listeners, then observes tkExpired,
 * and onFirstVisible starts the first load. Each load copies the fragment's next cursor into one
 * reused request and asks the view model to fetch it. The observer then replaces or appends rows,
 * depending on whether next was 0, and stores the cursor returned with the page.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.TicketCheckExpiredAdapter
import com.valtaza.agent.api.data.TKExpiredReq
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_select_voucher.*
import network.NetworkUtils2

class TicketExpiredInfoFragment : BaseFragment() {

    private lateinit var agentModel: AgentViewModel

    private lateinit var expiredAdapter: TicketCheckExpiredAdapter

    /**
     * Page cursor shared by loadData and the observer; 0 means the first page, so results replace
     * the list instead of being appended.
     */
    private var next = 0

    /**
     * One request object is reused for every fetch; only its next field is rewritten before each
     * call.
     */
    private var request : TKExpiredReq? = TKExpiredReq()

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_voucher
    }

    private fun initData() {

    }

    /**
     * Used when there is no network; its retry button calls loadData with the default key 0, so it
     * reloads from the first page.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(
            R.layout.layout_empty_state,
            RV_Voucher_View,
            false
        )
        val btnRetry = emptyView.findViewById<Button>(R.id.retryButton)
        emptyView.findViewById<ConstraintLayout>(R.id.layout_root).setBackgroundResource(com.valtaza.network.R.color.white)
        btnRetry.clickWithTrigger {
            loadData()
        }
        return emptyView
    }

    override fun onFirstVisible() {
        loadData()
    }

    private fun observeTickets() {
        agentModel.tkExpired.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            // For a null or empty page, the list is cleared and the empty layout shown only when
            // it was a first-page load; on later pages loading is just marked as ended.
            if (it?.data?.list.isNullOrEmpty()) {
                SL_voucher_layout.finishRefresh()
                expiredAdapter.loadMoreModule.isEnableLoadMore = true
                expiredAdapter.loadMoreModule.loadMoreEnd(false)
                if (next == 0) {
                    expiredAdapter.data.clear()
                    expiredAdapter.notifyDataSetChanged()
                    expiredAdapter.setEmptyView(R.layout.list_empty)
                }
            } else {
                it?.data?.run {
                    SL_voucher_layout.finishRefresh()
                    expiredAdapter.loadMoreModule.isEnableLoadMore = true

                    list?.let { listData ->
                        if (this@TicketExpiredInfoFragment.next == 0) {
                            expiredAdapter.setList(listData)
                        } else {
                            expiredAdapter.addData(listData)
                        }
                        // 判断是否是最后一页
                        if (listData.size < 10) {
                            expiredAdapter.loadMoreModule.loadMoreEnd(false)
                        } else {
                            expiredAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }
            }
            // 更新下一次加载的起始位置
            next = it.data?.next ?: 0
        }
    }

    private fun setupViews() {
        RV_Voucher_View.adapter = expiredAdapter

        SL_voucher_layout.setOnRefreshListener {
            // Load-more is turned off while a refresh runs and turned back on by the observer or
            // the offline branch.
            expiredAdapter.loadMoreModule.isEnableLoadMore = false
            loadData(0)
        }

        expiredAdapter.loadMoreModule.setOnLoadMoreListener {
            loadData(next)
        }
    }

    private fun loadData(nextKey: Int = 0) {
        if (!NetworkUtils2.isConnected()) {
            SL_voucher_layout.finishRefresh()
            expiredAdapter.loadMoreModule.isEnableLoadMore = true
            // loadMoreFail is called only if a load-more request was actually in progress.
            if (expiredAdapter.loadMoreModule.isLoading) expiredAdapter.loadMoreModule.loadMoreFail()
            expiredAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.toast_no_net)
            return
        }
        expiredAdapter.setEmptyView(R.layout.list_empty)
        loading?.showWithDelay()
        // 0 或 1 都从第一页开始加载
        if (nextKey == 0 || nextKey == 1) this.next = 0
        request?.apply {
            next = this@TicketExpiredInfoFragment.next
            agentModel.fetchTkExpired(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            AgentViewModel::class.java
        )
        expiredAdapter = TicketCheckExpiredAdapter()
        initData()
        setupViews()
        observeTickets()
    }
}
