/*
 * Lists the agent's shops in a paged, pull-to-refresh RecyclerView and acts on taps inside each
 * row. openActivity stores the launch mode in companion fields before starting the screen, and
 * onCreate builds the list, wires refresh, load-more and search to loadShops, and observes the
 * view model's shop list. Every request goes through loadShops, which asks AllOrderViewModel for a
 * page using the shared nextPage counter and the search box text. observeShops then writes the
 * result into the adapter and stores the next page number. When the screen is opened for picking a
 * shop, a tapped shop is handed back through LiveDataBus and the screen closes.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.click.DebounceItemClickListener
import app.clipboard.ClipboardHelper
import network.NetworkUtils2
import app.math.LoadMoreFooterView
import app.util.CommonUtils
import app.util.LocationDialogHelper
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.KpiShopDetailsActivity
import com.valtaza.agent.activity.kpi.KpiShopDetailsNonCitationActivity
import com.valtaza.agent.adapter.ShopAutoListAdapter
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.modules.ShopListBean
import com.valtaza.agent.view.PopQrCodeDialog
import com.valtaza.agent.viewmodel.AllOrderViewModel
import com.valtaza.network.LiveDataBus
import kotlinx.android.synthetic.main.activity_shop_authority_list.*

class ShopAuthorityListActivity : BaseExtendActivity() {
    private lateinit var shopAdapter: ShopAutoListAdapter
    // Page number for the next request. loadShops resets it to 0 for a fresh load, and
    // observeShops overwrites it with the server's next value; 0 means the first page, so the
    // observer replaces rows instead of appending.
    private var nextPage = 0
    private lateinit var viewModel: AllOrderViewModel
    // These fields live in the companion, so they are shared by every instance and outlive the
    // activity. openActivity's default arguments put them back to 0 and 1 on each normal launch.
    companion object ShopAuthorityLauncher {
        var joType = 0 //0:正常   1 从代操作入口选择商家
        var actingOrderType = 1 //1:下单    0:立即办理

        /**
         * The mode is passed through static fields rather than Intent extras, so it must be set
         * here before startActivity; the new instance reads the fields only when a row is tapped.
         */
        fun openActivity(activity: Context, joType: Int = 0, actingOrderType: Int = 1) {
            ShopAuthorityLauncher.joType = joType
            ShopAuthorityLauncher.actingOrderType = actingOrderType
            val intent = Intent(activity, ShopAuthorityListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_authority_list)

        // NewInstanceFactory creates AllOrderViewModel through its no-argument constructor, scoped
        // to this activity.
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AllOrderViewModel::class.java]

        initView()
        observeShops()
    }

    private fun initView() {
        mBackLayout.clickWithDebounce {
            KeyboardUtils.hideSoftInput(this)  //关闭键盘
            finish()
        }

        shopAdapter = ShopAutoListAdapter()

        shop_auto_RV.layoutManager = LinearLayoutManager(this@ShopAuthorityListActivity)
        shop_auto_RV.adapter = shopAdapter
        setupRefresh()
        setupLoadMore()

        // All row buttons share one debounced child-click listener and are told apart by view id.
        shopAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean: ShopBean = adapter.data[position] as ShopBean
                val id: Int = view.id
                when (id) {
                    R.id.TVAddShopId -> {
                        ClipboardHelper.copyText(this@ShopAuthorityListActivity, bean.shop_id.toString())
                        ToastUtils.showLong("\u5e97\u94faID\u590d\u5236\u6210\u529f")
                    }
                    R.id.shop2Qrcode, R.id.shop2Qrcode_Imp -> {
                        // Shops with leave equal to 1 get no QR code and no tracking event.
                        if (bean.leave == 1) {
                            return
                        }
                        trackEvent("shop_second_code")
                        showShopQrCode(bean.shop_id)
                    }

                    R.id.call_phone, R.id.filter_phone -> {
                        val phoneNumber = bean.mobile
                        // A shop without a mobile number ignores the tap; otherwise the dial
                        // dialog also gets this shop's id for the virtual-number model.
                        if (phoneNumber != null) {
                            LocationDialogHelper().apply {
                                dialPhoneVia(
                                    context = this@ShopAuthorityListActivity,
                                    supportFragmentManager = supportFragmentManager,
                                    telPhone = phoneNumber,
                                    virtual = DialogVirtualModel(PrivateMobileParameter(null, bean.shop_id), true)
                                )
                            }
                        }
                    }

                    // Mode 0 opens the shop's KPI details, while mode 1 picks the shop for the
                    // caller. Any other mode does nothing.
                    R.id.shopPortrait -> when (joType) {
                        0 -> {
                            //自己的业绩 kpi 直接跳转
                            val saveMode = CommonUtils.isOfflineMode()
                            // Offline mode chooses the details screen; both screens receive the
                            // shop id under the same key "shop_id".
                            if (saveMode) {
                                val intent =
                                    Intent(
                                        this@ShopAuthorityListActivity,
                                        KpiShopDetailsNonCitationActivity::class.java
                                    )
                                val bundle = Bundle()
                                bundle.putInt("shop_id", bean.shop_id)
                                intent.putExtras(bundle)  //传参
                                startActivity(intent)
                            } else {
                                val intent =
                                    Intent(this@ShopAuthorityListActivity, KpiShopDetailsActivity::class.java)
                                val bundle = Bundle()
                                bundle.putInt("shop_id", bean.shop_id)
                                intent.putExtras(bundle)  //传参
                                startActivity(intent)
                            }
                        }

                        1 -> {

                            when(actingOrderType) {
                                0 -> {
                                    //立即办理
                                    when (bean.bind_status) {
                                        0 -> {
                                            ToastUtils.showLong(StringUtils.getString(R.string.agent_immediate_processing_5))
                                            return
                                        }
                                        1 -> {
                                            // The listener of the acting_merchant_search channel
                                            // receives the chosen ShopBean; finish then returns to
                                            // it.
                                            LiveDataBus.getInstance()
                                                .with(
                                                    "acting_merchant_search",
                                                    ShopBean::class.java
                                                )
                                                .setValue(bean)
                                            finish()
                                        }
                                        2 -> {
                                            if (bean.store_type == 1) {
                                                ToastUtils.showLong(StringUtils.getString(R.string.agent_immediate_processing_6))
                                            } else {
                                                ToastUtils.showLong(StringUtils.getString(R.string.agent_immediate_processing_7))
                                            }
                                            return
                                        }
                                    }
                                }

                                // For placing an order the bind status is not checked, and any
                                // shop is handed back.
                                1 -> {
                                    //下单
                                    LiveDataBus.getInstance()
                                        .with(
                                            "acting_merchant_search",
                                            ShopBean::class.java
                                        )
                                        .setValue(bean)
                                    finish()
                                    return
                                }
                            }

                        }

                        else -> return
                    }
                }
            }
        })

        shopAdapter.loadMoreModule.loadMoreView = LoadMoreFooterView()

        // The search ignores taps while a refresh is running. It passes page 0, and loadShops
        // reads the query from search_Edt, not from the empty s argument.
        order_list_search_bt.clickWithDebounce {
            if (!shop_auto_SmartRL.isRefreshing) {
                loadShops(s = "", mNextPage = 0)
                KeyboardUtils.hideSoftInput(this)
            }
        }

    }

    private fun showShopQrCode(shopId: Int) {
        val dialog = PopQrCodeDialog.newInstance(shopId)
        dialog.showSafely(
            manager = supportFragmentManager,
            tag = "init_qr_code"
        )
    }

    // The inflated view is used as the empty view when there is no network; its button retries the
    // first page.
    private fun createEmptyView(): View {
        val emptyLayout = layoutInflater.inflate(
            R.layout.shop_agent_order_auth_layout,
            shop_auto_RV,
            false
        )
        emptyLayout.findViewById<Button>(R.id.add_address_Tv).clickWithDebounce {
            loadShops(s = "", mNextPage = 0)
        }
        return emptyLayout
    }

    private fun observeShops() {
        viewModel.getShopListData().observe(this, Observer { shopExtendBean: ShopListBean? ->
            loading?.dismissWithDelay()
            // With an empty or null result on a later page, load-more is ended without a "no more"
            // footer. On page 0, all rows are cleared. The early return leaves nextPage unchanged.
            if (shopExtendBean?.list.isNullOrEmpty()) {//数据为空时会有/或者开启之前下拉刷新结束
                shop_auto_SmartRL.finishRefresh()
                shopAdapter.loadMoreModule.isEnableLoadMore = true
                if (nextPage != 0) {
                    shopAdapter.loadMoreModule.loadMoreEnd(false)
                } else {
                    //代表空数据
                    shopAdapter.data.clear()
                    shopAdapter.notifyDataSetChanged()
                }
                return@Observer
            }

            shopExtendBean?.let { shopBean ->
                shop_auto_SmartRL.finishRefresh()
                shopAdapter.loadMoreModule.isEnableLoadMore = true
                shopBean.list?.also { list ->
                    if (nextPage == 0) {
                        shopAdapter.setList(list)
                    } else {
                        shopAdapter.addData(list)
                    }
                    // Fewer than 10 rows is taken as the last page. For example, page 0 returning
                    // 10 rows with next 2 calls loadMoreComplete and stores 2; a later page of 4
                    // rows is appended and calls loadMoreEnd.
                    if (list.size < 10) {
                        shopAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        shopAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            // A missing next value falls back to 0, so the next load-more requests the first page
            // again.
            nextPage = shopExtendBean?.next ?: 0
        })
    }

    private fun setupLoadMore() {
        shopAdapter.loadMoreModule.setOnLoadMoreListener {
            // The listener requests the stored nextPage; passing a nonzero value keeps loadShops
            // from resetting it.
            loadShops(s = "", mNextPage = nextPage)
        }
    }

    private fun setupRefresh() {
        shop_auto_SmartRL.setOnRefreshListener {
            refreshShops()
        }
    }

    private fun refreshShops() {
        // Load-more stays off until observeShops turns it back on, so a footer request cannot run
        // during the refresh.
        shopAdapter.loadMoreModule.isEnableLoadMore = false
        // Clearing the box first means a pull-to-refresh always loads the unfiltered list.
        search_Edt.text.clear()
        loadShops(s = "", mNextPage = 0)
    }

    private fun loadShops(s: String, mNextPage: Int) {
        val network = NetworkUtils2.isNetworkAvailable()
        // Without a network, no request is sent. The spinner is stopped and the retry layout
        // becomes the empty view.
        if (!network) {
            shop_auto_SmartRL.finishRefresh()
            shopAdapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.network_no_available)
            return
        }
        // Before a real request the common empty view replaces any retry layout, so an empty
        // result shows that view.
        shopAdapter.setEmptyView(R.layout.empty_common_view)
        loading?.showWithDelay()
        val trimEdit = search_Edt.text.toString().trim()
        if (mNextPage == 0) nextPage = 0
        // The second argument is always 0 here, and the query is the trimmed search text.
        viewModel.loadShopList(nextPage, 0, trimEdit)
    }

}
