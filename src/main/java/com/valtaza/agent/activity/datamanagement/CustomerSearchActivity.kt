/*
 * Searches customers by the text in the search field and shows the results as a paged list with
 * pull-to-refresh and load-more. A search tap, a pull to refresh and a scroll to the list end all
 * go through loadPage. loadPage checks the network and the query, then asks DataViewModel for a
 * page. observeViewModel receives each response and passes it to updateList, which replaces or
 * appends rows. pageIndex and lastResponse are shared state between these steps, and onCreate must
 * create viewModel and adapter before initView and observeViewModel use them.
 */
package com.valtaza.agent.activity.datamanagement

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.util.CommonUtils
import app.util.LocationDialogHelper
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.adapter.CustomerDataSearchAdapter
import com.valtaza.agent.modules.CustomerResp
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.ListData
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.TotalData
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseActivity
import kotlinx.android.synthetic.main.activity_data_customer_search.*
import network.NetworkUtils2

class CustomerSearchActivity : BaseActivity() {
    private lateinit var viewModel: DataViewModel
    lateinit var adapter: CustomerDataSearchAdapter
    /**
     * Stays 0 in this class and is passed both to the adapter and to every loadCustomers call.
     */
    private  var searchType:Int =0
    /**
     * Latest response applied by updateList; the AllTv click reads its total.
     */
    private var lastResponse: CustomerResp? = null

    companion object Launcher {

        fun start(activity: Context) {
            activity.startActivity(Intent(activity, CustomerSearchActivity::class.java))
        }
    }


    override fun onStart() {
        super.onStart()

        WaterMarkHelper.addWatermark(this)
    }

    /**
     * Shown when there is no network; its button restarts the search from the first page.
     */
    protected fun createEmptyView(): View {
        val emptyView: View = layoutInflater.inflate(R.layout.view_empty_net_status, RV_customer_View, false)
        clickWithTrigger<Button>(emptyView.findViewById<Button>(R.id.Net_status), {
            loadPage(0)

        })
        return emptyView
    }
    private fun observeViewModel() {
        // Both a null wrapper and a wrapper with null data end in failLoad. Otherwise the refresh
        // is finished, load-more is re-enabled after the refresh listener turned it off, and the
        // page is applied.
        viewModel.customer.observe(this, Observer { wrap ->
            loading?.dismissWithDelay()
            if (wrap == null) {
                failLoad()
                return@Observer
            } else {
                // Puts back the normal empty layout in case the offline view was set earlier.
                adapter.setEmptyView(R.layout.layout_empty_view)
            }
            wrap.data?.let {  datas->

                Customer_SmartRL.finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                updateList(datas)

            } ?: run {
                failLoad()
            }
        })
    }

    /** Ends the refresh and fails a running load-more, whose footer then offers a retry. */
    private fun failLoad() {
        Customer_SmartRL.finishRefresh()
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.loadMoreFail()
    }

    /**
     * Starts at 1, and after each response holds the server's next value, so a load-more requests
     * exactly that page.
     */
    private var pageIndex: Int = 1
    fun loadPage(next: Int) {
        val status = NetworkUtils2.isNetworkAvailable()
        if (!status) {
            failLoad()
            adapter.setEmptyView(createEmptyView())
            return
        } else {
            adapter.setEmptyView(R.layout.layout_empty_view)
        }
        // a next of 0 restarts from the first page; otherwise the current page index is kept
        if (next == 0) {
            pageIndex = 1
        }
        val shop_name= search_Edt.text.toString().trim()
        // A blank or whitespace-only query shows a prompt, and no request is sent.
        if(shop_name.isEmpty()){
            ToastUtils.showLong("请输入搜索的信息")
            failLoad()
            return
        }
        // A pull-to-refresh already shows its own header, so the loading dialog appears only for
        // searches and load-more.
        if(!Customer_SmartRL.isRefreshing){
            loading?.showWithDelay()
        }
        viewModel.loadCustomers(searchType, pageIndex,shop_name)


    }
    private fun updateList(datas: CustomerResp) {
        datas.apply {

            list?.apply {
                val list = this
                // pageIndex still holds the requested page here because it is overwritten only
                // after this block. Page 1 replaces the rows, and any later page appends them.
                if (pageIndex == 1) {
                    adapter.setList(list)
                } else {
                    adapter.addData(list)
                }

                // A short page counts as the last one. For example, 7 rows call loadMoreEnd and
                // stop further loads, while 10 rows call loadMoreComplete and allow another. A
                // null list skips both calls.
                if (size < 10) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }

        }
        lastResponse = datas
        // This must run after the pageIndex == 1 check above, or a first page would be treated as
        // an appended one.
        pageIndex = datas.next
    }
    fun initView() {
        RV_customer_View.adapter = adapter
        RV_customer_View.layoutManager = LinearLayoutManager(this)

        // Load-more starts disabled so the list end cannot fire a request before the first search.
        adapter.loadMoreModule.loadMoreEnd()
        clickWithTrigger<FrameLayout>(mBackLayout, {
            finish()
        })
        Customer_SmartRL.setOnRefreshListener {
            // Stops a load-more from running alongside the refresh; observeViewModel turns it back
            // on when the response arrives.
            adapter.loadMoreModule.isEnableLoadMore = false
            loadPage(0)
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(pageIndex)

        }
        clickWithTrigger<TextView>(order_list_search_bt, {
            // The search button is ignored while a refresh is in progress.
            if (!Customer_SmartRL.isRefreshing) {
                loadPage(0)
                KeyboardUtils.hideSoftInput(this@CustomerSearchActivity)
            }

        })

        adapter.setOnItemChildClickListener(object :
            DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,

                ) {
                // The cast assumes every row in the adapter is a ListData.
                val model = adapter.data[position] as ListData
                when (view.id) {
                    R.id.open_detail -> {
                        CustomerDataExActivity.start(this@CustomerSearchActivity)
                    }

                    R.id.call_Iv -> { //呼叫
                        // Dials only when the shop has a non-empty mobile number, and passes
                        // shop_id along for the dial dialog.
                        model.shop_mobile?.apply {
                            if(!isNullOrEmpty()){
                                LocationDialogHelper().dialPhoneVia(this@CustomerSearchActivity, supportFragmentManager, model.shop_mobile ?: "", DialogVirtualModel(PrivateMobileParameter(null, model.shop_id), true))

                            }
                        }

                    }
                    R.id.mNavigation -> {//导航
                        val longitude =
                            model.lng.toString()
                        val latitude =
                            model.lat.toString()
                        val address = model.shop_address ?: ""
                       LocationDialogHelper().showNavigationDialog(this@CustomerSearchActivity, supportFragmentManager, address,
                            longitude,
                            latitude)


                    }

                    R.id.detail_preview -> {
                        // A shop with zero scans only shows a toast; any other count opens the
                        // charts for that shop's scan list.
                        if (model.scan_number == 0) {
                            ToastUtils.showLong("暂无数据")
                        }else{
                            AllPieChartsActivity.launch(this@CustomerSearchActivity, TotalData(model.scan_number,model.scan_list.orEmpty(),model.shop_name))
                        }

                    }

                    R.id.AllTv ->{ // 查看全部数据
                        // Uses the total from the latest response. If there was no response yet or
                        // its total is null, a toast is shown instead.
                        lastResponse?.total?.apply {
                            AllPieChartsActivity.launch(this@CustomerSearchActivity, this)
                        }?:ToastUtils.showLong("暂无数据")

                    }

                }
            }

        })


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_data_customer_search)
        // NewInstanceFactory creates the DataViewModel through its no-argument constructor, and
        // the view model is scoped to this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(DataViewModel::class.java)
        // The adapter must exist before initView attaches it and registers its listeners.
        adapter = CustomerDataSearchAdapter(searchType)
        initView()
        observeViewModel()
        CommonUtils.refreshUserPhone(this)
    }
}
