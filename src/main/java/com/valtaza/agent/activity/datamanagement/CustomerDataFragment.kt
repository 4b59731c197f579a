/*
 * Shows a paged list of per-shop customer statistics for one type, loaded through DataViewModel
 * into a CustomerDataAdapter inside a pull-to-refresh layout. loadData asks the view model for a
 * page, observeData receives each response, and showResponse either replaces the list with a
 * summary row in front (first page) or appends to it, then stores the server's next page number.
 * The latest response is kept so the total chart can be opened later. Item child clicks dial the
 * shop, open navigation, open a per-shop or total pie chart chosen by type, or open
 * CustomerDataExActivity.
 */
package com.valtaza.agent.activity.datamanagement

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CustomerDataAdapter
import com.valtaza.agent.modules.CustomerResp
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.ListData
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.TotalData
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.ResponWrap
import kotlinx.android.synthetic.main.fragment_customer_data.*
import network.NetworkUtils2

/**
 * 用户统计数据
 */
class CustomerDataFragment(type:Int = 0) : BaseFragment() {
    // Kept in the arguments, which the system hands back to the instance it recreates with no
    // arguments after a restart.
    val type: Int get() = requireArguments().getInt("type")
    init { arguments = bundleOf("type" to type) }
    private lateinit var viewModel: DataViewModel
    private lateinit var adapter: CustomerDataAdapter
    /**
     * Page sent with the next request; loadData(0) resets it to 1 and every non-null response
     * overwrites it with response.next, even when that response has no list.
     */
    var nextPage = 1
    //最近一次的响应，用于打开汇总图表
    private var response : CustomerResp? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_customer_data
    }

    /**
     * The first page is loaded only once the fragment is first shown, not when its view is
     * created.
     */
    override fun onFirstVisible() {
        loadData(0)
    }


    /**
     * Empty view used only when offline; its retry button reloads from the first page.
     */
    private fun createEmptyView() : View{
        val view = layoutInflater.inflate(R.layout.vh_transfer_empty_view,RV_customer_View, false)
        view.findViewById<Button>(R.id.bt_toNet).onRxClick {
            loadData(0)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment rather than its view, so the model and its LiveData outlive a
        // view rebuild.
        viewModel =ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[DataViewModel::class.java]
        adapter = CustomerDataAdapter(type)
        setupRecyclerView()
        observeData()
    }

    private fun observeData(){
        viewModel.customer.observe(viewLifecycleOwner, object : Observer<ResponWrap<CustomerResp>?> {
            override fun onChanged(t: ResponWrap<CustomerResp>?) {
                // Closes the loading indicator that loadData may have opened, whatever the
                // outcome.
                loading?.dismissWithDelay()
                // A null wrapper leaves the list and empty view as they are; only load-more is
                // switched back on, and a running load-more fails.
                if (t==null){
                    Customer_SmartRL.finishRefresh()
                    adapter.loadMoreModule.run { isEnableLoadMore = true; if (isLoading) loadMoreFail() }
                    return
                }
                // Replaces the offline retry view, if one was set, with the normal empty layout.
                adapter.setEmptyView(R.layout.vh_load_empty)
                // Stored even when data is null, so after an empty response the total-chart clicks
                // show the no-data toast instead of an older chart.
                response = t.data
                val data = t.data
                if (data!=null){
                    Customer_SmartRL.finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    showResponse(data)
                } else {
                    Customer_SmartRL.finishRefresh()
                    adapter.loadMoreModule.run { isEnableLoadMore = true; if (isLoading) loadMoreFail() }
                }

            }
        })

    }

    private fun setupRecyclerView() {
        RV_customer_View.adapter = adapter
        RV_customer_View.layoutManager = LinearLayoutManager(requireContext())
        // Starts in the end state so load-more does not fire before the first page arrives;
        // showResponse calls loadMoreComplete once a full page comes back.
        adapter.loadMoreModule.loadMoreEnd(false)
        iv_back_up.onRxClick {
            RV_customer_View.scrollToPosition(0)
        }
        Customer_SmartRL.setOnRefreshListener {
            // Load-more stays off while the first page is reloaded, so a later page cannot be
            // requested on top of it; the observer turns it back on.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadData(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(nextPage)
        }

        adapter.setOnItemChildClickListener(object :
            DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Position 0 of a first page is the summary row that showResponse inserts, so it
                // is cast and handled like any shop row.
                val listData = adapter.data[position] as ListData

                when(view.id){
                    R.id.shop_call -> {
                        //电话拨打
                        if (listData.shop_mobile.isNullOrEmpty()){
                            ToastUtils.showLong("未获取到电话号码")
                            return
                        }
                        val ctx = requireContext()
                        fragmentManager?.let { fm ->
                            LocationDialogHelper().dialPhoneVia(ctx,fm,listData.shop_mobile?:"",
                                DialogVirtualModel(PrivateMobileParameter(null, listData.shop_id),true))
                        }
                    }
                    R.id.tv_store_addr -> {
                        //导航
                        val laode = "${listData.lng}"
                        val lasmap = "${listData.lat}"
                        val addrfss = listData.shop_address?:""
                        context?.let { ctx->
                            fragmentManager?.let {fm->

                                LocationDialogHelper().showNavigationDialog(ctx,fm,addrfss,laode,lasmap)
                            }
                        }
                    }
                    R.id.tv_scan_name_number -> {
                        // Each type opens its own per-shop chart: 0 the all-scans chart, 1 the
                        // RedBull chart, 2 the WarHorse chart; any other type ignores the click.
                        when(type){
                            0 -> {
                                if (listData.scan_number==0){
                                    ToastUtils.showLong("暂无数据")
                                    return
                                }
                                AllPieChartsActivity.launch(requireContext(),TotalData(listData.scan_number,listData.scan_list.orEmpty(),listData.shop_name))
                            }
                           1 -> {

                               // Counts as empty only when all four counts are zero; for example
                               // scan 0 and ticket 3 still opens the chart.
                               if (listData.scan_number==0 && listData.ticket_number==0 && listData.ex_ticket_number_3==0 && listData.ex_ticket_number_4==0){
                                   ToastUtils.showLong("暂无数据")
                                   return
                               }
                               RedBullPieChartsActivity.start(requireContext(),TotalData(listData.scan_number,listData.scan_list.orEmpty(),listData.shop_name,listData.ticket_number,listData.ex_ticket_number,listData.no_ticket_number,listData.ex_ticket_number_3,listData.ex_ticket_number_4))
                            }
                            2->{
                                if (listData.scan_number==0){
                                    ToastUtils.showLong("暂无数据")
                                    return
                                }
                                WarHorsePieChartActivity.open(requireContext(),TotalData(listData.scan_number,listData.scan_list.orEmpty(),listData.shop_name))
                            }
                            else ->{

                            }
                        }
                    }
                    // Opens the chart for the totals of the last response, using the same
                    // type-to-chart mapping as the per-shop click.
                    R.id.tv_more_6_date -> {
                        when(type){
                            //总扫码
                            0 ->{
                                if (response?.total !=null){
                                    context?.let { con->
                                        response?.total?.let { total->
                                            AllPieChartsActivity.launch(con,total)
                                        }
                                    }
                                }else{
                                    ToastUtils.showLong("暂无数据")
                                }
                            }
                            //红牛
                            1 ->{
                                if (response?.total !=null){
                                    context?.let { con->
                                        response?.total?.let { total->
                                            RedBullPieChartsActivity.start(con,total)
                                        }
                                    }
                                }else{
                                    ToastUtils.showLong("暂无数据")
                                }
                            }
                            2->{
                                if (response?.total !=null){
                                    context?.let { con->
                                        response?.total?.let { total->
                                            WarHorsePieChartActivity.open(con,total)
                                        }
                                    }
                                }else{
                                    ToastUtils.showLong("暂无数据")
                                }
                            }
                            else -> {

                            }
                        }

                    }
                    R.id.tv_area_statistics ->{
                        CustomerDataExActivity.start(requireContext())
                    }
                    else ->{

                    }
                }

            }
        })



    }

    /**
     * A next of 0 restarts from page 1; any other value only triggers a request, and the page sent
     * is always nextPage, not the argument.
     */
    private fun loadData(next:Int){
        // Offline: refresh stops and the retry view is shown, but load-more is left in whatever
        // state it was.
        if (!NetworkUtils2.isConnected()){
            Customer_SmartRL.finishRefresh()
            adapter.setEmptyView(createEmptyView())
            return
        }
        adapter.setEmptyView(R.layout.vh_load_empty)
        // A pull-to-refresh already shows its own indicator, so the loading dialog is only used
        // for other loads.
        if (!Customer_SmartRL.isRefreshing){
            loading?.showWithDelay()
        }
        if (next==0){
            nextPage = 1
        }
        viewModel.loadCustomers(type,nextPage)
    }

    private fun showResponse(response: CustomerResp){
        val listData = response.list
        if (listData!=null){
           // nextPage still holds the page just requested here, since it is overwritten only at
           // the end of this method.
           if (nextPage==1){
               // The summary row is built from the totals, with 0 where they are missing, and is
               // added to the response's own list before it is shown.
               listData.add(0, ListData(1,response.total?.shop_number?:0,response.total?.scan_number?:0))
               adapter.setList(listData)
           } else{
               adapter.addData(listData)
           }
            // A page under 10 rows ends paging. The summary row is counted, so a first page with 9
            // shops gives 10 rows and still allows load-more.
            if (listData.size<10){
                adapter.loadMoreModule.loadMoreEnd(false)
            }else{
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
        // The next page always comes from the server, not from counting locally.
        nextPage = response.next

    }
}
