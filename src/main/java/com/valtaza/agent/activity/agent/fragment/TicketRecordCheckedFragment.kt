/*
 * Shows a paged list of checked ticket records with pull-to-refresh, load-more and a horizontal
 * row of removable filter chips. The filter dialog and the chip row both write their filters into
 * one shared TKCheckedReq, and requestPage sends that request through AgentViewModel. The observer
 * on tkCheckedResult either replaces or extends the list, then stores the returned cursor in next
 * for the following load. onViewCreated must create the view model and the list adapter before the
 * views are bound and the observer is attached, and the first request goes out when onFirstVisible
 * fires.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.OrderNewDetailsActivity
import com.valtaza.agent.activity.agent.dialog.TicketSelectDetailsDialog
import com.valtaza.agent.adapter.TicketCheckStateAdapter
import com.valtaza.agent.adapter.TicketDetailsViewAdapter
import com.valtaza.agent.api.data.DialogSelectManType
import com.valtaza.agent.api.data.TKCheckIngBean
import com.valtaza.agent.api.data.TKCheckIngResp
import com.valtaza.agent.api.data.TKCheckedReq
import com.valtaza.agent.api.data.TKFilterDUserBean
import com.valtaza.agent.api.data.TicketBase
import com.valtaza.agent.api.data.getRequestSelectData
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import network.NetworkUtils2
import com.scwang.smart.refresh.layout.api.RefreshLayout

class TicketRecordCheckedFragment : BaseFragment() {
    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById; clearViewCache
     * empties it so views from an earlier view hierarchy are not handed back.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    fun <T : View> getCachedView(id: Int): T? {
        // A cached view is returned first; otherwise the current fragment view is searched and
        // only non-null results are cached, so before the view exists this yields null and caches
        // nothing.
        val v = viewCache[id] ?: view?.findViewById<T>(id)?.also { viewCache[id] = it }
        return v as? T?
    }


    private lateinit var agentModel: AgentViewModel


    lateinit var ticketTypeAdapter: TicketCheckStateAdapter
    lateinit var selectAdapter: TicketDetailsViewAdapter

    /**
     * Paging cursor: 0 means the first page; it is replaced by the response's next after each
     * non-empty result and sent back with the following load-more.
     */
    var next = 0

    /**
     * Shared filter request, changed in place by both the chip row and the dialog, so every later
     * page, refresh or retry reuses the same filters.
     */
    var request: TKCheckedReq? = TKCheckedReq()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ticket_record_checked
    }

    override fun onFirstVisible() {
        requestPage()
    }

    /**
     * Order matters: agentModel and ticketTypeAdapter are lateinit and are read by initViews and
     * observeCheckData, so they must be created first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()

        initData()

        setDefaultCheckState()

        initViews()


        observeCheckData()
    }

    private fun setDefaultCheckState(){
        ticketTypeAdapter.mode = 1
    }


    private fun initViewModel() {
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
    }

    private fun initData() {
        ticketTypeAdapter = TicketCheckStateAdapter()
    }

    private fun initViews() {
        bindSelectTimeClick()

        initSelectAdapter()

        getCachedView<RecyclerView>(R.id.RV_Voucher_View)?.apply {
            adapter = ticketTypeAdapter

            (getCachedView<SmartRefreshLayout>(R.id.SL_voucher_layout) as SmartRefreshLayout).setOnRefreshListener {
                onRefresh(it)
            }

            ticketTypeAdapter.loadMoreModule.setOnLoadMoreListener {
                onLoadMore()
            }

            ticketTypeAdapter.apply {
                setOnItemChildClickListener(object : DebounceItemClickListener() {
                    // A debounced tap on a row's ticket number opens the order details for that
                    // row's oid.
                    override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        when (view.id) {
                            R.id.TV_D_Ticket_No -> {
                                val ticketData = adapter.getItem(position) as TKCheckIngBean
                                OrderNewDetailsActivity.launcher.startActivity(requireContext(), ticketData.oid)
                            }
                        }
                    }
                })
            }
        }
    }

    private fun bindSelectTimeClick() {
        getCachedView<TextView>(R.id.tv_v_select_time)?.onRxClick {
            showSelectDialog()
        }
    }

    private fun initSelectAdapter() {
        selectAdapter = TicketDetailsViewAdapter(R.layout.filter_record_type_selected_item)

        getCachedView<RecyclerView>(R.id.RV_select_data_view)?.apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            selectAdapter.setOnItemChildClickListener { adapter, view, position ->
                onSelectItemChildClick(adapter, view, position)
            }
        }
    }

    private fun onSelectItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.B_delete_data -> {

                // The size is checked before removeAt, so a size of 1 means the row becomes empty
                // and the filter label returns to its unselected style.
                if (adapter.data.size <= 1) refreshSelectTimeStyle(0)

                adapter.removeAt(position)

                // The remaining chips are turned back into request fields, and the ids of type 4
                // entries become s_uid, so removing a chip drops only that filter.
                val data = adapter.data as List<TicketBase>


                data.getRequestSelectData {
                    request?.apply {
                        s_uid = collectManIds(data)
                        start_time = it.start_time
                        end_time = it.end_time
                        sku_no = it.sku_no
                        brand = it.brand
                    }
                }


                // The default argument resets the cursor, so the filtered list starts again at
                // page one.
                requestPage()
            }
        }
    }


    private fun onLoadMore() {
        requestPage(next)
    }

    private fun onRefresh(it: RefreshLayout) {

        // Load-more is turned off while a refresh runs so a scroll cannot start a competing page
        // request; it is turned on again by the observer or by the offline branch.
        ticketTypeAdapter.loadMoreModule.isEnableLoadMore = false

        requestPage()
    }

    fun requestPage(next: Int = 0) {

        // When offline, stop the refresh spinner, turn load-more back on, fail any load-more in
        // progress and show the network error view, whose retry button calls requestPage again.
        if (!NetworkUtils2.isConnected()) {
            (getCachedView<SmartRefreshLayout>(R.id.SL_voucher_layout) as SmartRefreshLayout).finishRefresh()
            ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
            if (ticketTypeAdapter.loadMoreModule.isLoading) ticketTypeAdapter.loadMoreModule.loadMoreFail()
            ticketTypeAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.网络开小差)
            return
        }

        ticketTypeAdapter.setEmptyView(R.layout.empty_view)

        loading?.showWithDelay()

        // The argument only decides whether to reset; the cursor actually sent is always the
        // field. For example, requestPage(1) sends next = 0, and requestPage(7) sends whatever the
        // field already holds.
        if (next == 0 || next == 1) {
            this.next = 0
        }

        request?.apply {
            this.next = this@TicketRecordCheckedFragment.next

            agentModel.submitTkChecked(this)
        }
    }


    private fun observeCheckData() {
        agentModel.tkCheckedResult.observe(viewLifecycleOwner, Observer<ResponWrap<TKCheckIngResp?>?> {
            loading?.dismissWithDelay()


            // An empty or missing list ends load-more. On the first page it also clears the old
            // rows and shows the empty view. The early return skips the cursor update at the
            // bottom, so next keeps its earlier value.
            if (it?.data?.list.isNullOrEmpty()) {
                (getCachedView<SmartRefreshLayout>(R.id.SL_voucher_layout) as SmartRefreshLayout).finishRefresh()
                ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true
                ticketTypeAdapter.loadMoreModule.loadMoreEnd()

                if (next == 0) {
                    ticketTypeAdapter.data.clear()
                    ticketTypeAdapter.notifyDataSetChanged()
                    ticketTypeAdapter.setEmptyView(R.layout.empty_view)
                }
                return@Observer
            }

            it?.data?.apply {
                (getCachedView<SmartRefreshLayout>(R.id.SL_voucher_layout) as SmartRefreshLayout).finishRefresh()
                ticketTypeAdapter.loadMoreModule.isEnableLoadMore = true

                list?.let { ticket ->

                    if (this@TicketRecordCheckedFragment.next == 0) {
                        ticketTypeAdapter.setList(ticket)
                    } else {
                        ticketTypeAdapter.addData(ticket)
                    }

                    // A page shorter than 10 counts as the last one. For example, 7 items end
                    // load-more, while 10 items allow another request.
                    if (ticket.size < 10) {
                        ticketTypeAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        ticketTypeAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }

            // A missing next becomes 0, so the next load-more requests the first page again and
            // replaces the list.
            next = it?.data?.next ?: 0
        })
    }


    private fun showSelectDialog() {
        // The dialog receives the current chips, with user entries folded together by
        // toRequestList.
        val dialog = TicketSelectDetailsDialog().apply {
            val bundle = Bundle()
            bundle.putParcelableArrayList("voucher_data", ArrayList<TicketBase>().apply {
                addAll(selectAdapter.data)

            }.toRequestList())
            bundle.putInt("ticket_out_key", 5)

            arguments = bundle
        }
        // On confirm, the label style follows the number of selected entries, the chips are
        // replaced, the request is rebuilt from the selection and the first page is reloaded.
        dialog.setOnConfirmListener { selected ->

            refreshSelectTimeStyle(selected.size)

            selectAdapter.setList(selected)

            selected.getRequestSelectData {
                request?.apply {
                    s_uid = collectManIds(selected)
                    start_time = it.start_time
                    end_time = it.end_time
                    sku_no = it.sku_no
                    brand = it.brand
                }
            }


            requestPage()
        }
        dialog.show(childFragmentManager, "select")

    }


    private fun createEmptyView(): View {
        // The error layout is inflated against the list without being attached, and its background
        // is set to white.
        return layoutInflater.inflate(R.layout.netword_error_layout, getCachedView<RecyclerView>(R.id.RV_Voucher_View), false).apply {
            val button = findViewById<Button>(R.id.BTN_try_agin)
            val con = findViewById<ConstraintLayout>(R.id.CL_netword_layout_parent)
            con.setBackgroundResource(com.valtaza.network.R.color.white)

            button.onRxClick {
                requestPage()
            }
        }
    }


    // Entries of type 4 are folded into one DialogSelectManType holding all selected users
    private fun List<TicketBase>.toRequestList(): ArrayList<TicketBase> {
        // Entries other than type 4 keep their order, and the folded entry is always added last,
        // even with an empty dIDList. For example, [date, user A, user B] becomes [date, one
        // DialogSelectManType holding 2 users].
        val res = arrayListOf<TicketBase>()
        val manType = arrayListOf<TKFilterDUserBean>()

        forEach {
            if (it.type == 4) {
                val man = it as DialogSelectManType
                manType.add(TKFilterDUserBean(man.id, man.tempStr))
            } else res += it
        }

        res += DialogSelectManType(dIDList = manType)
        return res
    }


    /**
     * Collects the ids of all type 4 entries in list order, or an empty list if there are none.
     * Each such entry is cast to DialogSelectManType.
     */
    private fun collectManIds(list: List<TicketBase>): List<Int> {
        val res = arrayListOf<Int>()
        list.forEach {
            if (it.type == 4) {
                res.add((it as DialogSelectManType).id)
            }
        }
        return res
    }

    private fun updateSelectTimeStyle(validCount: Int) {
        // Any count above zero selects the highlighted icon and text color; zero or below restores
        // the default pair.
        val drawable = if (validCount > 0) {
            AppCompatResources.getDrawable(requireContext(), R.mipmap.select_ymz).also {
                getCachedView<TextView>(R.id.tv_v_select_time)?.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
            }
        } else {
            AppCompatResources.getDrawable(requireContext(), R.mipmap.select_ym).also {
                getCachedView<TextView>(R.id.tv_v_select_time)?.setTextColor(ColorUtils.getColor(R.color.colore003f))
            }
        }

        // setCompoundDrawables draws the drawable only within bounds that are already set, so its
        // intrinsic minimum size is applied first; without this the icon would not appear.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        getCachedView<TextView>(R.id.tv_v_select_time)?.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Public entry point for the label styling; it just forwards the count.
     */
    fun refreshSelectTimeStyle(validCount: Int){
        updateSelectTimeStyle(validCount)
    }



    companion object{

    }
}
