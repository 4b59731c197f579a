/*
 * Shows a paged, pull-to-refresh list of shop feedback entries, each of which can be expanded to
 * show its note and creation time and can dial the shop's mobile number. initView2 wires the
 * action bar, refresh layout and a two-layout adapter, then requests page 0. The observer set up
 * in loadData2 fills or extends the adapter, updates the title and decides whether more pages
 * remain. nextPage is the shared state: the observer stores each result's next value in it, and
 * the load-more listener passes it back to fetchShopList.
 */
package com.valtaza.agent.activity.statistics

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.math.LoadMoreFooterView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ShopFeedBack
import com.valtaza.agent.api.data.ShopFeedBackReset
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.AbnormalShopListViewModel
import com.valtaza.base.view.SimpleActionBar

class AbnormalShopListActivity : AbBaseActivity<AbnormalShopListViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Starts at 0, the same value loadPage uses by default for a first or refreshed load.
     */
    private var nextPage: Int = 0
    private lateinit var mAdapter: BaseMultiItemQuickAdapter<ShopFeedBack,BaseViewHolder>
    override fun getLayoutId(): Int = R.layout.activity_abnormal_shop_list

    override fun initView2() {
        super.initView2()
        CommonUtils.refreshUserPhone(this)
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshLayout ->
            mAdapter.loadMoreModule.isEnableLoadMore = false
            loadPage()
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = LinearLayoutManager(context)
            // Two layouts are registered: item type 0 gets the collapsed row and type 1 the open
            // row, keyed by the item type each entry reports to the multi-item adapter.
            mAdapter = object : BaseMultiItemQuickAdapter<ShopFeedBack, BaseViewHolder>(null), LoadMoreModule {
                init {
                    addItemType(0, R.layout.item_abnormal_shop)
                    addItemType(1, R.layout.item_abnormal_shop_open)
                }

                override fun convert(holder: BaseViewHolder, item: ShopFeedBack) {
                    holder.setText(R.id.textShopName, item.shop_name)
                        .setText(R.id.textShopId, StringUtils.getString(R.string.txt_wlbh,item.shopId))
                        .setText(R.id.textHnBox, StringUtils.getString(R.string.txt_num,item.hnBoxNum))
                        .setText(R.id.textZmBox, StringUtils.getString(R.string.txt_num,item.zmBoxNum))
                        .setText(R.id.textExpenseAccount, StringUtils.getString(R.string.txt_yuan,item.exNum))
                        .setText(R.id.textAddress, item.address)
                    // The note and time are filled in only for expanded entries, which use the
                    // open layout.
                    if (item.type == 1 ){
                        // Each line is a label in appbar_text colour followed by the value in
                        // record_text colour, both at 12sp.
                        SpanUtils.with(holder.getView(R.id.textItemContent1))
                            .append(StringUtils.getString(R.string.text_txt_content))
                            .setForegroundColor(ColorUtils.getColor(R.color.appbar_text))
                            .setFontSize(12, true)
                            .append(item.note)
                            .setForegroundColor(ColorUtils.getColor(R.color.record_text))
                            .setFontSize(12, true)
                            .create()

                        SpanUtils.with(holder.getView(R.id.textItemContent2))
                            .append(StringUtils.getString(R.string.text_txt_time))
                            .setForegroundColor(ColorUtils.getColor(R.color.appbar_text))
                            .setFontSize(12, true)
                            .append(item.create_time)
                            .setForegroundColor(ColorUtils.getColor(R.color.record_text))
                            .setFontSize(12, true)
                            .create()
                    }
                }
            }.apply {
                // Only views registered here make the child-click listener fire.
                addChildClickViewIds(R.id.textCallMobile,R.id.textOpen)
                setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.data[position] as ShopFeedBack
                    if (view.id == R.id.textCallMobile) {
                        callMobile(item.mobile)
                    } else if (view.id == R.id.textOpen) {
                        // Toggles the entry: 0 becomes 1, and any other value becomes 0.
                        // notifyItemChanged then rebinds the row so it can switch layout.
                        if (item.type == 0 )
                            item.type = 1
                        else
                            item.type = 0
                        adapter.notifyItemChanged(position)
                    }
                }
                loadMoreModule.setOnLoadMoreListener {
                    loadPage(nextPage)
                }
                // A first page that does not fill the screen will not trigger loading more on its
                // own.
                loadMoreModule.isEnableLoadMoreIfNotFullPage = false
                loadMoreModule.loadMoreView = LoadMoreFooterView()
            }
            adapter = mAdapter
        }
        loadPage()
    }

    override fun preInit() {
        super.preInit()
        CommonUtils.checkActivity(this)
    }

    override fun loadData2() {
        super.loadData2()
        getViewModel()?.apply {
            getFeedBackReset().observe(this@AbnormalShopListActivity, object : Observer<ShopFeedBackReset?> {
                override fun onChanged(reset: ShopFeedBackReset?) {
                    // The refresh indicator is stopped for every result, including null or empty
                    // ones.
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    if (reset == null) {
                        showEmptyView()
                        return
                    }

                    val list = reset.list
                    if (list == null) {
                        showEmptyView()
                        return
                    }
                    // Re-enabled here because a refresh disabled it; null results leave it off.
                    mAdapter.loadMoreModule.isEnableLoadMore = true

                    // A result whose next is 1 replaces the list; any other value appends. For
                    // example, a refresh result with next 1 replaces the rows, and a later result
                    // with next 2 is appended.
                    if (reset.next == 1) {
                        mAdapter.data.clear()
                        mAdapter.setList(list)
                    } else {
                        mAdapter.addData(list)
                    }
                    if (reset.total == null){
                        findViewById<SimpleActionBar>(R.id.simpleActionBar).setTextTitle(StringUtils.getString(R.string.abnormal_shop))
                    }else{
                        findViewById<SimpleActionBar>(R.id.simpleActionBar).setTextTitle(StringUtils.getString(R.string.abnormal_shop_process,reset.total.total_number))
                    }

                    // Fewer than 10 entries is taken as the last page. With 7 entries, the end
                    // footer is shown and no further loads happen (false keeps the footer
                    // visible). With 10 entries, loading completes and the next scroll can request
                    // more.
                    if (list.size < 10) {
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                    }
                    nextPage = reset.next
                    // Checked after the data is applied, so a first page with an empty list shows
                    // the empty view.
                    if (mAdapter.data.isEmpty()) {
                        showEmptyView()
                    }

                }
            })
        }
    }
    @SuppressLint("MissingPermission")
    fun callMobile(mobile: String?){
        // A null or blank number shows a toast instead of opening the dialer. The dial intent only
        // fills in the number and does not place the call.
        if (mobile == null || mobile.isEmpty()){
            ToastUtils.showShort(StringUtils.getString(R.string.error_mobile))
        }else{
            startActivity(IntentUtils.getDialIntent(mobile))
        }
    }
    /**
     * The default 0 is used for the initial load, pull-to-refresh and the empty-view retry; only
     * load-more passes a stored page.
     */
    fun loadPage(nextPage: Int = 0) {
        getViewModel()?.fetchShopList(nextPage)
    }
    private fun showEmptyView(){
        // The empty layout is shown only while the adapter's data is empty.
        mAdapter.isUseEmpty = true
        val emptyView = ViewUtils.layoutId2View(R.layout.layout_default_empty_view)
        emptyView.findViewById<AppCompatTextView>(R.id.textTitle).text = StringUtils.getString(R.string.txt_feed_back_empty)
        mAdapter.setEmptyView(emptyView)
        // Tapping the empty view reloads from page 0.
        mAdapter.emptyLayout?.apply {
            // tapping the empty view reloads the first page
            onRxClick {
                getViewModel()?.apply {
                    loadPage()
                }
            }
        }
    }
    override fun onBack(view: View) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the watermark is applied again each time the activity becomes
        // visible.
        WaterMarkHelper.addWatermark(this)
    }
}
