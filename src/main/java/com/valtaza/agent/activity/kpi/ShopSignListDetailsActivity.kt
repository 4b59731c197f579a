/*
 * Shows a paged list of shops signed up under one promotion id taken from the launching intent,
 * and opens a contract screen when a row's action label is tapped. Every fetch goes through
 * loadPage, which records the requested page and asks PromotionModule for it. The signDetails
 * observer then ends the refresh or load-more state, replaces the list for page 0 or appends
 * otherwise, and stores the next page the response reports. nextPage is the state shared by both
 * paths, and onLoadMore requests whatever value the last response left in it.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.math.LoadMoreFooterView
import app.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.SignDetailsBean
import com.valtaza.agent.order.bean.SignDetailsResp
import com.valtaza.agent.viewmodel.PromotionModule
import app.clipboard.GlideImageLoader
import network.NetworkUtils2 as NetworkUtils

class ShopSignListDetailsActivity : BaseExtendActivity() {
    companion object {}

    lateinit var adapter: ShopSignAdapter
    var nextPage = 0
    /**
     * Stays 0 when the intent has no extras, and becomes -1 when extras exist but lack "_pro_id";
     * either way it is sent as-is to loadSignDetails.
     */
    var proId = 0
    lateinit var model: PromotionModule
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_sign_list_details_layout)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            PromotionModule::class.java
        )
        adapter = ShopSignAdapter()
        readProId()
        initView()
        setupListeners()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and on every later resume, so the list restarts from page 0 each
        // time the screen comes back to the front.
        loadPage(0)
    }

    class ShopSignAdapter : BaseQuickAdapter<SignDetailsBean, BaseViewHolder>(
        R.layout.shop_sign_list_item_layout
    ), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: SignDetailsBean) {
            // The skip button is always hidden and the action label is fixed, so each row offers
            // only the contract view.
            helper
                .setText(R.id.item_sign_shop_name, item.shop_name ?: "")
                .setText(R.id.item_sign_shop_id, "店铺ID:${item.shop_id}")
                .setText(R.id.item_sign_phone, "电话:${AppUtils.maskPhone(item.mobile)}")
                .setGone(R.id.tv_item_sign_skip, true)
                .setText(R.id.tv_item_sign, "查看协议")
            val picture = item.picture
            if (picture != null) {
                val shopLogo = helper.getView<ImageView>(R.id.item_sign_shop_logo)
                GlideImageLoader.loadRoundedUrlWithDefault(context, picture, shopLogo, 4)
            } else {
                // Through Glide, so a load still pending for the recycled row is cancelled and the
                // default icon shows.
                GlideImageLoader.loadRoundedUrlWithDefault(context, null, helper.getView(R.id.item_sign_shop_logo), 4)
            }
        }

        init {
            // Only views registered here reach the item child click listener set in
            // setupListeners.
            addChildClickViewIds(R.id.tv_item_sign)
        }
    }

    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(
            R.layout.shop_sign_empty_layout,
            findViewById<RecyclerView>(R.id.RV_Shop_Sign_List),
            false
        )
        // The retry button on the offline empty view reloads from page 0.
        view.findViewById<Button>(R.id.tv_empty_button).onRxClick {
            loadPage(0)
        }
        return view
    }

    private fun readProId() {
        val bundle = intent.extras
        if (bundle != null) proId = bundle.getInt("_pro_id", -1)
    }

    private fun setupListeners() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The item is read before the view id check, using the row position the adapter
                // reports.
                val item = adapter.data[position] as SignDetailsBean
                if (view.id == R.id.tv_item_sign) {
                    val intent =
                        Intent(this@ShopSignListDetailsActivity, ElectronicContractActivity::class.java)
                    intent.putExtras(Bundle().apply {
                        putInt("sign_up_id", item.id)
                        putInt("flow_status", item.flow_status)
                        putString("flow_url", item.flow_url)
                        putInt("pro_id", proId)
                        putInt("shop_id", item.shop_id)
                        putString("shop_name", item.shop_name ?: "")
                    })
                    startActivity(intent)
                }
            }
        })
    }

    private fun observeData() {
        model.signDetails.observe(this, object : Observer<SignDetailsResp?> {
            override fun onChanged(t: SignDetailsResp?) {
                loading?.dismissWithDelay()
                val data = t?.list
                // A missing response or list still ends the refresh and marks loading as ended, so
                // the footer stops requesting more; nextPage keeps the page that was requested.
                if (t == null || null == data) {
                    findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    adapter.loadMoreModule.loadMoreEnd()
                    return
                }
                findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                t.total?.let { total ->
                    if (nextPage <= 0) {
                        findViewById<TextView>(R.id.tv_send_shop_value).text =
                            AppUtils.formatWithDefault(total.shop_num.toString())
                    }
                }
                data?.let { list ->
                    if (nextPage == 0) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    // A page with fewer than 10 rows is treated as the last: 7 rows calls
                    // loadMoreEnd, while 10 rows calls loadMoreComplete and lets the next scroll
                    // request t.next.
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // This value is what onLoadMore requests next; a page-0 reload resets it through
                // loadPage before the request.
                nextPage = t.next
            }
        })
    }

    private fun onRefresh() {
        // Load more stays off during a pull refresh so the footer cannot start a second request;
        // the observer or the offline path turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadPage(0)
        LogUtils.d("=====OnRefresh")
    }

    private fun onLoadMore() {
        loadPage(nextPage)
        LogUtils.d("=====OnLoadMore")
    }

    private fun loadPage(page: Int) {
        // When offline, the pending refresh and load-more states are ended here, because no
        // response will reach the observer.
        if (NetworkUtils.isConnected().not()) {
            findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            // loadMoreFail is called only when a load-more is in progress.
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.tips_invalid_net)
            return
        }
        // The loading layout is shown whenever the list is empty while a request is pending.
        adapter.setEmptyView(R.layout.loading_layout)
        //加载进度条没显示的情况下才显示
        if (findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl).isRefreshing.not()) {
            loading?.showWithDelay()
        }
        // Set before the request so the observer's page 0 check picks replace or append to match
        // this call.
        nextPage = page
        model.loadSignDetails(proId, page)
    }

    private fun initView() {
        val rv = findViewById<RecyclerView>(R.id.RV_Shop_Sign_List)
        rv.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.all_sing_batch_srl).setOnRefreshListener {
            onRefresh()
        }
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        // Replaces the adapter's default load-more footer with LoadMoreFooterView.
        adapter.loadMoreModule.loadMoreView = LoadMoreFooterView()
    }
}
