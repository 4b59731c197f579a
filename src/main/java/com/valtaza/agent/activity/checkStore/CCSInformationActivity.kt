/*
 * Shows a paged, searchable list of checked shops with their type, grade, flags and available
 * settlement amount, and lets the user call a shop's contact. The first page (page 0) comes from
 * loadFirstPage, which runs on start, pull-to-refresh, clearing the search, a new keyword or a tap
 * on the empty view. Later pages come from the adapter's load-more callback using the page cursor
 * kept in nextPage. All responses arrive through one LiveData observer registered in loadData2,
 * where resetList decides whether the list is replaced or appended. Keywords arrive from
 * SearchActivity over the LiveDataBusHelper key "search_keyword_alias".
 */
package com.valtaza.agent.activity.checkStore

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clipboard.loadUrlWithTransform
import app.util.DecimalCalc
import app.util.LiveDataBusHelper
import app.util.LocationDialogHelper
import app.util.formatMoney
import app.util.formatNumber
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.viewModels.CCSInformationViewModel
import com.valtaza.agent.activity.statistics.SearchActivity
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.CheckShopCash
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.base.view.SimpleActionBar
import viewext.throttleClick
import data.table.SearchKeywordAlias as SearchKeyword

/**
 * Also acts as the action bar's back listener, so the bar's back button closes the screen through
 * onBack.
 */
class CCSInformationActivity : AbBaseActivity<CCSInformationViewModel>(), SimpleActionBar.SimpleActionBarBackListener {



    //搜索关键字
    private var searchKeyword: String ? = null

    /**
     * Set by loadFirstPage and cleared by the first non-null response, so the page that follows a
     * reload replaces the adapter data while later pages are appended.
     */
    private var resetList = true

    /**
     * Cursor for the next load-more request, taken from the response's next field; loadFirstPage
     * ignores it and always asks for page 0.
     */
    private var nextPage: Int = 1

    /**
     * Assigned in initView2 before any request is made, so the observer registered in loadData2
     * can use it.
     */
    private lateinit var mAdapterList: BaseQuickAdapter<CheckShopCash, BaseViewHolder>

    override fun getLayoutId() = R.layout.check_ccs_information_activity

    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.bar_ccs_information).setSimpleActionBarListener(this)

        findViewById<LinearLayoutCompat>(R.id.lin_ccs_searchLayout).throttleClick {
            SearchActivity.start(this, 10)
        }
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Load-more is switched off while page 0 is reloading, so a scroll cannot request a
            // page from the old cursor; the observer switches it back on when the response
            // arrives.
            mAdapterList.loadMoreModule.isEnableLoadMore = false
            searchKeyword = null
            findViewById<AppCompatTextView>(R.id.searchEditTv).text = StringUtils.getString(R.string.all_shop)
            loadFirstPage()
        }

        //清除搜索内容
        findViewById<AppCompatImageView>(R.id.delText).throttleClick {
            // Hides the clear icon right away; the text change below would also hide it, because
            // the label becomes the all-shop string.
            it.visibility = View.GONE
            mAdapterList.loadMoreModule.isEnableLoadMore = false
            searchKeyword = null
            findViewById<AppCompatTextView>(R.id.searchEditTv).text = StringUtils.getString(R.string.all_shop)
            loadFirstPage()

        }

        // Only afterTextChanged does work; the watcher keeps the clear icon in step with the
        // search label however that label was set.
        findViewById<AppCompatTextView>(R.id.searchEditTv).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The icon is shown only for non-empty text that differs from the all-shop label,
                // so the default label never offers a clear action.
                findViewById<AppCompatImageView>(R.id.delText).visibility = if (s != null) {
                    if (s.toString() == StringUtils.getString(R.string.all_shop)){
                        View.GONE
                    }else{
                        if (s.isNotEmpty())
                            View.VISIBLE
                        else
                            View.GONE
                    }
                }else{
                    View.GONE
                }
            }
        })

        mAdapterList = object : BaseQuickAdapter<CheckShopCash, BaseViewHolder>(R.layout.check_ccs_information_item_view,null),LoadMoreModule{
            override fun convert(holder: BaseViewHolder, item: CheckShopCash) {

                // No image is loaded when picture is null.
                item.picture?.apply {
                    context.loadUrlWithTransform(this, holder.getView(R.id.iv_ccs_info_icon), 10)
                }
                // Types 1 to 4 each get their own label and background; any other value, including
                // one the server adds later, gets the non_android_store label on the standard
                // background.
                when(item.shop_type){
                    1 -> { //标准店
                        holder.getView<AppCompatTextView>(R.id.tv_ccs_info_category).apply {
                            text = StringUtils.getString(R.string.common_store)
                            setBackgroundResource(R.drawable.check_ccs_store_standard)
                        }
                    }
                    2 -> { //云店
                        holder.getView<AppCompatTextView>(R.id.tv_ccs_info_category).apply {
                            text = StringUtils.getString(R.string.ccs_cloud_store)
                            setBackgroundResource(R.drawable.check_ccs_store_cloud)
                        }
                    }
                    3 -> { //智能云店
                        holder.getView<AppCompatTextView>(R.id.tv_ccs_info_category).apply {
                            text = StringUtils.getString(R.string.ccs_smart_cloud_store)
                            setBackgroundResource(R.drawable.check_ccs_store_cloud_intelligent)
                        }
                    }
                    4 -> { //超级云店
                        holder.getView<AppCompatTextView>(R.id.tv_ccs_info_category).apply {
                            text = StringUtils.getString(R.string.ccs_information)
                            setBackgroundResource(R.drawable.check_ccs_store_cloud_super)
                        }
                    }
                    else -> {
                        holder.getView<AppCompatTextView>(R.id.tv_ccs_info_category).apply {
                            text = StringUtils.getString(R.string.non_android_store)
                            setBackgroundResource(R.drawable.check_ccs_store_standard)
                        }
                    }

                }
                holder.setText(R.id.ccs_store_name,item.shop_name)

                holder.getView<AppCompatTextView>(R.id.ccs_deposit_state).apply {
                    // The deposit and super tags are shown only when their status equals exactly
                    // 1; any other value hides them.
                    visibility = if (item.fee_status == 1) View.VISIBLE else View.GONE
                }

                //超级云店
                holder.getView<AppCompatTextView>(R.id.ccs_super_tag).apply {
                    visibility = if (item.cash_status == 1) View.VISIBLE else View.GONE
                }

                holder.getView<AppCompatTextView>(R.id.tv_ccs_info_grade).apply {
                    // Grades 1 to 3 map to labels; anything else, such as 0, shows the no-grade
                    // text.
                    text = when(item.grade){
                        1 -> StringUtils.getString(R.string.shop_level_a)
                        2 -> StringUtils.getString(R.string.ccs_grade_b)
                        3 -> StringUtils.getString(R.string.ccs_grade_c)
                        else -> StringUtils.getString(R.string.ccs_grade_null)
                    }
                }

                holder.getView<AppCompatTextView>(R.id.commission_txt_money).apply {
                    val cashObj = item.cash
                    // With no cash object the whole settlement line is hidden instead of showing
                    // zero.
                    if (cashObj == null){
                        visibility = View.GONE
                    }else{
                        visibility = View.VISIBLE
                        // The amount shown is balance minus lock_balance, e.g. a balance of 100
                        // with 30 locked shows 70, which formatMoney then formats as money.
                        SpanUtils.with(this)
                            .append(StringUtils.getString(R.string.available_settlement))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_ccs_info_title))
                            .append(StringUtils.getString(R.string.number_money))
                            .setForegroundColor(ColorUtils.getColor(R.color.color_ccs_info_content))
                            .append(DecimalCalc.subtractFloatsToString(cashObj.balance,cashObj.lock_balance).toString().formatMoney())
                            .setFontSize(14, true)
                            .setBold()
                            .setForegroundColor(ColorUtils.getColor(R.color.color_ccs_info_content))
                            .create()
                    }
                }

                holder.setText(R.id.tv_ccs_info_payAccount,item.name)
            }

        }

        // Registers the phone view for child clicks; the listener below reacts to no other view.
        mAdapterList.addChildClickViewIds(R.id.tv_ccs_info_phone)
        mAdapterList.setOnItemChildClickListener{adapter,view,index ->
            val storeInfo = adapter.data[index] as CheckShopCash
            if (view.id == R.id.tv_ccs_info_phone){
                trackEvent("call_phone")
                // Nothing happens when the shop has no mobile number; otherwise the dial helper
                // gets the number plus a model holding the shop_id, with no phone value of its
                // own.
                storeInfo.mobile?.apply{
                    LocationDialogHelper().dialPhoneVia(this@CCSInformationActivity,supportFragmentManager,this,
                        DialogVirtualModel(PrivateMobileParameter(null, storeInfo.shop_id),true))
                }
            }
        }
        mAdapterList.loadMoreModule.setOnLoadMoreListener {
            // Uses the cursor saved from the last response and the current keyword, so later pages
            // stay filtered by the same search.
            requestList(nextPage, searchKeyword)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapterList
        // The first request goes out after the adapter is attached, so the response has a list to
        // fill.
        loadFirstPage()


    }

    override fun loadData2() {
        super.loadData2()

        val data = viewModel?.getCashListResult()
        // Every response, whether from a reload or a load-more, ends the refresh animation and
        // closes the loading dialog before the list is updated.
        data?.observe(this){ response ->
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()

            // On a null response after a load-more, nextPage is kept, so the next load-more asks
            // for the same page again and appends it. After a first-page load, the next load-more
            // asks for page 0 again and replaces the list.
            if (response == null){
                mAdapterList.loadMoreModule.isEnableLoadMore = true
                mAdapterList.loadMoreModule.loadMoreComplete()
                if (resetList) nextPage = 0
            }else{
                // A non-null response always moves the cursor forward, even when its list is
                // empty.
                nextPage = response.next
                mAdapterList.loadMoreModule.isEnableLoadMore = true
                if (resetList){
                    resetList = false
                    mAdapterList.setList(response.list)
                }else{
                    mAdapterList.addData(response.list)
                }

                if (response.list == null || response.list.isEmpty()){
                    mAdapterList.loadMoreModule.loadMoreEnd()
                }else{
                    // A page with fewer than 10 items is taken as the last one, e.g. 7 items end
                    // paging while exactly 10 allow another load-more.
                    if ((response.list.size < 10)){
                        mAdapterList.loadMoreModule.loadMoreEnd()
                    }else{
                        mAdapterList.loadMoreModule.loadMoreComplete()
                    }
                }
                // Checked after adding the new data, so an empty page appended to a list that
                // already has items does not show the empty view.
                if (mAdapterList.data.isEmpty()){
                    showEmptyView()
                }
                // The shop count header is updated only when the response carries a total;
                // otherwise the last count stays.
                response.total?.apply{

                    SpanUtils.with(findViewById(R.id.checkStoreNumberTv))
                        .append(StringUtils.getString(R.string.check_shop_count))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color666666))
                        .append(this.count.toString().formatNumber())
                        .setFontSize(16, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color333))
                        .setBold()
                        .create()
                }


            }

        }

        LiveDataBusHelper.observeKey(this,"search_keyword_alias",SearchKeyword::class.java) {
            // An empty or null keyword shows the all-shop label, but searchKeyword still takes
            // that empty or null value as it is.
            findViewById<AppCompatTextView>(R.id.searchEditTv).text = if (it.keyWord.isNullOrEmpty()){StringUtils.getString(R.string.all_shop)}else{it.keyWord}
            searchKeyword = it.keyWord
            loadFirstPage()
        }
    }

    /**
     * Thin pass-through to the view model; nothing is requested when the view model is null.
     */
    private fun requestList(next: Int = 0, searchStr: String? = null){
        viewModel?.fetchCashList(next, searchStr)
    }

    private fun loadFirstPage() {
        // Must be set before the request so the observer replaces the list instead of appending to
        // it.
        resetList = true
        requestList(0, searchKeyword)
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * The empty view is set again on each empty result, and the tap handler is attached to its
     * layout each time.
     */
    private fun showEmptyView(){
        mAdapterList.apply {
            isUseEmpty = true
            setEmptyView(R.layout.check_search_empty_view)
            emptyLayout?.apply{
                throttleClick {
                    // Reloads page 0 with the current keyword only when a view model exists.
                    if (viewModel != null){
                        loadFirstPage()
                    }
                }
            }
        }
    }

    companion object
}
