/*
 * Shows a paged list of ticket checking records with removable filter chips above it.
 * onViewCreated creates the ViewModel, reads the "check_used" argument into the adapter mode,
 * wires the list, pull-to-refresh, load-more and filter dialog, then observes tkCheckingResult.
 * requestData writes the page cursor into the shared checkingReq and asks AgentViewModel for a
 * page. The observer replaces or appends rows depending on nextPage, then stores the server's next
 * cursor. Filter changes copy time, sku and brand into checkingReq and reload from the first page;
 * the first page's total is posted on LiveDataBus.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.activity.agent.dialog.TicketSelectDetailsDialog
import com.valtaza.agent.adapter.TicketCheckStateAdapter
import com.valtaza.agent.adapter.TicketDetailsViewAdapter
import com.valtaza.agent.api.data.TKCheckIngBean
import com.valtaza.agent.api.data.TKCheckingReq
import com.valtaza.agent.api.data.TKRecordTotal
import com.valtaza.agent.api.data.TicketBase
import com.valtaza.agent.api.data.getRequestSelectData
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.scwang.smart.refresh.layout.api.RefreshLayout

class TicketRecordCheckingFragment : BaseFragment() {


    @LayoutRes
    override fun getLayoutId() = R.layout.fragment_ticket_record_checking

    private lateinit var agentModel: AgentViewModel
    /**
     * Page cursor sent as checkingReq.next; 0 means the first page, so rows are replaced rather
     * than appended.
     */
    private var nextPage: Int = 0
    private lateinit var ticketTypeAdapter: TicketCheckStateAdapter
    private lateinit var selectAdapter: TicketDetailsViewAdapter
    /**
     * One request object is reused for every call, so filter fields set by the dialog or chip
     * removal stay in effect for refresh and load-more.
     */
    private var checkingReq: TKCheckingReq? = TKCheckingReq()
    /**
     * Taken from the "check_used" argument, 0 when absent, and passed to the adapter as its mode.
     */
    private var checkUsed: Int = 0

    /**
     * ticketTypeAdapter is lateinit, so this must run after the adapter is assigned in
     * onViewCreated.
     */
    private fun initCheckState() {
        checkUsed = arguments?.getInt("check_used") ?: 0
        ticketTypeAdapter.setMode(checkUsed)
    }

    /**
     * Offline empty view. The RecyclerView is passed only for layout params (attach is false), and
     * its retry button requests the first page again.
     */
    private fun createEmptyView(): View {
        return layoutInflater.inflate(
            R.layout.ticket_voucher_data_empty, requireView().findViewById<RecyclerView>(
                R.id.RV_Voucher_View
            ), false
        ).apply {
            val btn = findViewById<Button>(R.id.btn_empty_try_again)
            findViewById<ConstraintLayout>(R.id.layout_empty_view).setBackgroundResource(com.valtaza.network.R.color.white)
            btn.onRxClick {
                requestData()
            }
        }

    }

    override fun onFirstVisible() {
        this.requestData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: the adapter must exist before initCheckState and setupList use it,
        // and the list is wired before results are observed.
        agentModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[AgentViewModel::class.java]
        ticketTypeAdapter = TicketCheckStateAdapter()
        initCheckState()
        setupList()
        observeData()
    }

    private fun observeData() {
        agentModel.tkCheckingResult.observe(viewLifecycleOwner) {
            loading?.dismissWithDelay()
            // A null or empty page ends refresh and load-more. Only on the first page are old rows
            // cleared and the transparent empty view shown. Returning here skips the cursor update
            // below, so nextPage keeps its value.
            if (it?.data?.list.isNullOrEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
                ticketTypeAdapter.loadMoreModule.loadMoreEnd()
                if (nextPage == 0) {
                    ticketTypeAdapter.data.clear()
                    ticketTypeAdapter.notifyDataSetChanged()
                    ticketTypeAdapter.setEmptyView(R.layout.ticket_voucher_data_empty_transparent)
                }
                return@observe
            }

            it?.data?.let { res ->
                requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
                ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
                // The total only comes from a first-page response; later pages don't re-post it.
                if (nextPage == 0) {
                    res.total?.let { it2 ->
                        postTotal(it2)
                    }
                }
                res.list?.let { list ->
                    if (nextPage == 0) {
                        ticketTypeAdapter.setList(list)
                    } else {
                        ticketTypeAdapter.addData(list)
                    }
                    // A page shorter than 10 rows is treated as the last one. For example, 7 rows
                    // end load-more, while 10 rows complete it and allow another request.
                    if (list.size < 10) {
                        ticketTypeAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        ticketTypeAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // Stores the server cursor. If data or next is null it becomes 0, so the next
            // load-more fetches the first page and replaces the list.
            nextPage = it?.data?.next ?: 0
        }
    }

    private fun setupList() {
        setupSelectTimeClick()
        setupSelectList()
        requireView().findViewById<RecyclerView>(R.id.RV_Voucher_View).apply {
            adapter = ticketTypeAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).setOnRefreshListener {
            onRefresh(it)
        }
        ticketTypeAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        // Only the detail label reacts. The item is cast to TKCheckIngBean and its id opens the
        // order details screen.
        ticketTypeAdapter.setOnItemChildClickListener(object : DebounceItemClickListener(){
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
            ) {
                when (view.id) {
                    R.id.tv_check_ing_detail -> {
                        val data = adapter.getItem(position) as TKCheckIngBean
                        OrderNewDetailsActivity.launcher.startActivity(
                            requireContext(),
                            data.id
                        )
                    }
                }
            }

        })
    }

    private fun onRefresh(it: RefreshLayout) {
        // Load-more is disabled while a pull-to-refresh runs; the observer or the offline branch
        // enables it again.
        ticketTypeAdapter.loadMoreModule.isEnableLoadMore = false
        requestData()
    }

    private fun onLoadMore() {
        // Passes the stored cursor. For example, nextPage 3 gives next 3, which is not reset, so
        // checkingReq.next becomes 3.
        requestData(nextPage)
    }

    private fun requestData(next: Int = 0) {
        // Without a connection no request is made. The refresh stops, any running load-more is
        // marked failed, the retry empty view replaces the transparent one, and a toast is shown.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.SL_voucher_layout).finishRefresh()
            if (ticketTypeAdapter.loadMoreModule.isLoading) {
                ticketTypeAdapter.loadMoreModule.loadMoreFail()
            }
            ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
            ticketTypeAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.txt_net_error_toast)
            return
        }
        ticketTypeAdapter.setEmptyView(R.layout.ticket_voucher_data_empty_transparent)
        loading?.showWithDelay()
        // 0 and 1 both restart from the first page
        if (next == 0 || next == 1) nextPage = 0
        checkingReq?.let {
            it.next = nextPage
            agentModel.requestTicketChecking(it)
        }
    }

    /**
     * The total goes out under the "ticket_record_key" key, so any LiveDataBus observer of that
     * key gets the first page's totals.
     */
    private fun postTotal(total: TKRecordTotal) {
        LiveDataBus.setValue("ticket_record_key", TKRecordTotal::class.java, total)
    }

    private fun setupSelectTimeClick() {
        requireView().findViewById<TextView>(R.id.tv_v_select_time).onRxClick {
            openSelectDialog()
        }
    }

    /**
     * The selected filters appear as a horizontal row of chips, each with a close control.
     */
    private fun setupSelectList() {
        // item layout resource
        selectAdapter = TicketDetailsViewAdapter(R.layout.item_ticket_details_view)
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).adapter = selectAdapter
        requireView().findViewById<RecyclerView>(R.id.RV_select_data_view).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        selectAdapter.setOnItemChildClickListener { adapter, view, position ->
            onSelectChildClick(adapter, view, position)
        }
    }

    private fun onSelectChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        when (view.id) {
            R.id.ll_ticket_details_close -> {
                // This is checked before removal, so a size of 1 means the list is about to become
                // empty, and the time selector returns to its unselected style.
                if (adapter.data.size <= 1) {
                    updateSelectCount(0)
                }
                // The remaining chips are fed to getRequestSelectData, whose callback copies time
                // range, sku and brand into checkingReq before the first page is requested again.
                adapter.removeAt(position)
                (adapter.data as List<TicketBase>).getRequestSelectData { p ->
                    checkingReq?.let {
                        it.start_time = p.start_time
                        it.end_time = p.end_time
                        it.sku_no = p.sku_no
                        it.brand = p.brand
                    }
                }
                requestData()
            }
        }
    }

    /**
     * The dialog gets a copy of the current chips. On confirm the chips are replaced, the selector
     * style follows the chosen count, the request filters are rebuilt from the choices, and the
     * list reloads from the first page.
     */
    private fun openSelectDialog() {
        TicketSelectDetailsDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("voucher_data", ArrayList(selectAdapter.data))
                putInt("ticket_out_key", 4)
            }
            setOnConfirmListener {
                updateSelectCount(it.size)
                selectAdapter.setList(it)
                it.getRequestSelectData { p ->
                    checkingReq?.let { req ->
                        req.start_time = p.start_time
                        req.end_time = p.end_time
                        req.sku_no = p.sku_no
                        req.brand = p.brand
                    }
                }
                requestData()
            }
            show(this@TicketRecordCheckingFragment.childFragmentManager, "select")
        }
    }

    private fun updateSelectCount(size: Int) {
        updateSelectTimeStyle(size)
    }


    private fun updateSelectTimeStyle(size: Int) {
        // A non-empty selection shows the expand_less icon in the color_e3001b color; an empty one
        // shows expand_more in gray999999.
        val icon = if (size > 0) {
            AppCompatResources.getDrawable(
                requireContext(), R.mipmap.expand_less
            ).also {
                requireView().findViewById<TextView>(R.id.tv_v_select_time)
                    .setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }
        } else {
            AppCompatResources.getDrawable(
                requireContext(), R.mipmap.expand_more
            ).also {
                requireView().findViewById<TextView>(R.id.tv_v_select_time)
                    .setTextColor(ColorUtils.getColor(R.color.gray999999))
            }
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first, or the icon would not appear.
        icon?.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
        requireView().findViewById<TextView>(R.id.tv_v_select_time)
            .setCompoundDrawables(icon, null, null, null)
    }

    companion object
}
