/*
 * Shows a ranked list of offices with their marketing, receiving and non-receiving shop counts,
 * plus totals in a header, sortable by one of three column tabs. Each tab view and its indicator
 * image carry an Int tag from 1 to 3; selectTab stores that tag in selectedSort, restyles the tabs
 * and asks the view model for the first page. Results arrive through the view model's result event
 * observed in loadData2, which fills the header and either replaces or appends the adapter's rows
 * depending on isFirstLoad. Tab changes, pull-to-refresh and load-more all end in the same fetch
 * and the same observer, so initView2 must set the tags before its closing selectTab call.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.api.data.OfficeInfoResult
import com.valtaza.agent.api.data.OfficeSituationResult
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.viewmodel.OfficeSituationViewModel
import com.valtaza.base.view.SimpleActionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.math.LoadMoreFooterView
import com.bumptech.glide.request.RequestOptions
import viewext.throttleClick

/**
 * 机构营销情况
 */
class OfficeSituationActivity : AbBaseActivity<OfficeSituationViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * When true, the next result replaces the rows through setList; when false it is appended
     * through addData. loadPage with page 0 and selectTab set it, and the observer clears it when
     * a result or a null arrives.
     */
    private var isFirstLoad = true

    // 排序状态：
    // 1 - 按营销门店数
    // 2 - 按接收门店数
    // 3 - 按未接收门店
    private var selectedSort = -1
    /**
     * Created in initView2; later uses go through ?. or !!, so it is null only before initView2
     * has run.
     */
    private var adapter: BaseQuickAdapter<OfficeInfoResult, BaseViewHolder>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_office_situation
    }

    override fun preInit() {
        super.preInit()
        CommonUtils.checkActivity(this)
    }

    //公共UI 初始化
    override fun initView2() {
        super.initView2()

        CommonUtils.refreshUserPhone(this)

        val actionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        actionBar.setSimpleActionBarListener(this)

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener {
            onRefresh(it)
        }

        // 选择区
        run {
            // These tags link each tab and its indicator image to a sort value; selectTab,
            // updateTabColors and the indicator loop all read them with an Int cast, which throws
            // on an untagged view.
            findViewById<LinearLayoutCompat>(R.id.itemHead2).tag = 1
            findViewById<AppCompatImageView>(R.id.itemHeadSelect2).tag = 1
            findViewById<LinearLayoutCompat>(R.id.itemHead3).tag = 2
            findViewById<AppCompatImageView>(R.id.itemHeadSelect3).tag = 2
            findViewById<LinearLayoutCompat>(R.id.itemHead4).tag = 3
            findViewById<AppCompatImageView>(R.id.itemHeadSelect4).tag = 3
        }

        // All three headers route to selectTab, which ignores a click on the tab that is already
        // selected.
        findViewById<LinearLayoutCompat>(R.id.itemHead2).onRxClick {
            selectTab(findViewById(R.id.itemHead2))
        }

        findViewById<LinearLayoutCompat>(R.id.itemHead3).onRxClick {
            selectTab(findViewById(R.id.itemHead3))
        }

        findViewById<LinearLayoutCompat>(R.id.itemHead4).onRxClick {
            selectTab(findViewById(R.id.itemHead4))
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = object :
            BaseQuickAdapter<OfficeInfoResult, BaseViewHolder>(R.layout.alloction_item),
            LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: OfficeInfoResult) {
                // The position is looked up from the item rather than the holder, and drives both
                // the striping (even rows white, odd rows light grey) and the rank badge.
                val position = getItemPosition(item)

                holder.setBackgroundColor(
                    R.id.container,
                    if (position % 2 == 0) ColorUtils.getColor(R.color.C_FFFFFF) else ColorUtils.getColor(
                        R.color.F6F6F6
                    )
                )

                // The first three rows show a medal image and the rest show a number; the text is
                // position + 1, so the fourth row (position 3) reads "4".
                holder.setVisible(R.id.itemState, position <= 2)
                holder.setVisible(R.id.itemUnState, position > 2)
                if (position <= 2) {
                    when (position) {
                        0 -> {
                            holder.setImageResource(R.id.itemState, R.mipmap.icon_bangdan_one)
                        }

                        1 -> {
                            holder.setImageResource(R.id.itemState, R.mipmap.icon_bangdan_two)
                        }

                        2 -> {
                            holder.setImageResource(R.id.itemState, R.mipmap.icon_bangdan_three)
                        }

                        else -> {
                            //nop
                        }
                    }
                } else {
                    holder.setText(R.id.itemUnState, (position + 1).toString())
                }

                // Every row loads the same local drawable, cropped to a circle.
                val appCompatImageView = holder.getView<AppCompatImageView>(R.id.logo)
                Glide.with(this@OfficeSituationActivity)
                    .applyDefaultRequestOptions(
                        RequestOptions.circleCropTransform()
                    )
                    .load(ResourceUtils.getDrawable(R.mipmap.ic_prducer_icon))
                    .into(appCompatImageView)
                holder.setText(R.id.title, item.officeName)
                // Each count column is drawn in the highlight color only when selectedSort matches
                // its sort value (1 for item2, 2 for item3, 3 for item4), mirroring the selected
                // tab.
                holder.setText(R.id.item2, StringUtils.getString(R.string.count, item.shopNum))
                holder.setTextColor(
                    R.id.item2,
                    if (selectedSort == 1) ColorUtils.getColor(R.color.FFFE7240) else ColorUtils.getColor(
                        R.color.C3F3F3F
                    )
                )
                holder.setText(R.id.item3, StringUtils.getString(R.string.count, item.receiveShop))
                holder.setTextColor(
                    R.id.item3,
                    if (selectedSort == 2) ColorUtils.getColor(R.color.FFFE7240) else ColorUtils.getColor(
                        R.color.C3F3F3F
                    )
                )
                holder.setText(
                    R.id.item4,
                    StringUtils.getString(R.string.count, item.noReceiveShop)
                )
                holder.setTextColor(
                    R.id.item4,
                    if (selectedSort == 3) ColorUtils.getColor(R.color.FFFE7240) else ColorUtils.getColor(
                        R.color.C3F3F3F
                    )
                )
            }
        }
        adapter!!.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        // With this false, the load-more footer does not trigger while the loaded rows do not fill
        // the screen.
        adapter!!.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        adapter!!.loadMoreModule.loadMoreView = LoadMoreFooterView()
        // A tap opens the shop list of the tapped office.
        adapter!!.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        recyclerView.adapter = adapter

        // selectedSort starts at -1, so this first call always passes the early return in
        // selectTab, sets sort 1 and loads the first page.
        selectTab(findViewById(R.id.itemHead2))
    }

    override fun loadData2() {
        super.loadData2()
        val viewModel = getViewModel()
        viewModel?.getResultEvent()?.observe(
            this
        ) { result: OfficeSituationResult? ->
            loading?.dismissWithDelay()
            // The observer runs for every fetch, whether from a tab change, a refresh or load
            // more, so the loading dialog and the refresh indicator are closed here in all cases.
            val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            smartRefreshLayout.finishRefresh()
            // A null result keeps the current rows, re-enables load more and marks the footer
            // complete so another scroll can trigger it again; isFirstLoad is cleared, so later
            // data is appended.
            if (result == null) {
                adapter?.apply {
                    loadMoreModule.isEnableLoadMore = true
                    loadMoreModule.loadMoreComplete()
                }
                isFirstLoad = false
            } else {
                // Header totals come only from result.total; when it is null the previous header
                // text stays.
                result.total?.apply {
                    findViewById<AppCompatTextView>(R.id.allocationShopItemHead1).text =
                        StringUtils.getString(R.string.branch_count, officeNum)
                    findViewById<AppCompatTextView>(R.id.allocationShopItemHead2).text =
                        StringUtils.getString(R.string.count, shopNum)
                    findViewById<AppCompatTextView>(R.id.allocationShopItemHead3).text =
                        StringUtils.getString(R.string.count, receiveShop)
                    findViewById<AppCompatTextView>(R.id.allocationShopItemHead4).text =
                        StringUtils.getString(R.string.count, noReceiveShop)
                }
                adapter?.apply {
                    // Load more is re-enabled here because onRefresh turns it off while a refresh
                    // is in flight.
                    loadMoreModule.isEnableLoadMore = true
                    if (isFirstLoad) {
                        isFirstLoad = false
                        setList(result.list)
                    } else {
                        addData(result.list)
                    }
                    // A short page ends paging: with a limit of 20, a response of 12 rows calls
                    // loadMoreEnd, while exactly 20 rows calls loadMoreComplete and allows another
                    // load. An empty or null list ends paging at once.
                    if (result.list.isNullOrEmpty()) {
                        loadMoreModule.loadMoreEnd()
                    } else {
                        if (result.list.size < result.limit) {
                            loadMoreModule.loadMoreEnd()
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                    }
                    // data is the adapter's whole list after setting or appending, so the empty
                    // view appears only when no rows exist at all.
                    if (data.isEmpty()) {
                        showEmptyView()
                    }
                }
            }
        }
    }

    /**
     * The selected tab's text turns red and the others white; the child at index 1, when it is a
     * text view, also gets the checked or unchecked end drawable. Every view passed in must carry
     * an Int tag.
     */
    fun updateTabColors(vararg view: ViewGroup) {
        view.forEach { item ->
            val selected = (item.tag as Int) == selectedSort
            for (i in 0 until item.childCount) {
                val c = item.getChildAt(i)
                if (c is AppCompatTextView) {
                    c.setTextColor(ColorUtils.getColor(if (selected) R.color.C_FF3B30 else R.color.C_FFFFFF))
                    if (i == 1) {
                        c.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ResourceUtils.getDrawable(if (selected) R.mipmap.tuijian_checked else R.mipmap.tuijian_unchecked),
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Load more is disabled during the refresh so a scroll cannot start an append alongside it;
     * page defaults to 0, so the result replaces the list.
     */
    private fun onRefresh(it: RefreshLayout) {
        adapter?.loadMoreModule?.isEnableLoadMore = false
        loadPage(tabIndex = selectedSort)
    }

    /**
     * Requests with only the current sort and leaves isFirstLoad untouched, so the response is
     * appended to the existing rows.
     */
    private fun onLoadMore() {
        loadSort()
    }

    /**
     * The entry at the clicked position is cast to OfficeInfoResult; the title passed on is the
     * office name, a hyphen and the localized shop string.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.data[position] as OfficeInfoResult).also {
            openAllocationShop(it.officeId, it.officeName + "-" + StringUtils.getString(R.string.shop))
        }
    }

    companion object

    fun loadPage(tabIndex: Int, page: Int = 0) {
        // 第一页时替换列表，否则追加
        if (page == 0) {
            isFirstLoad = true
        }
        // The loading dialog shown here is dismissed in the result observer in loadData2.
        loading?.showWithDelay()
        getViewModel()?.fetchPage(tabIndex, page)
    }

    /**
     * Unlike loadPage, this passes no page and does not touch isFirstLoad.
     */
    fun loadSort(tabIndex: Int = selectedSort) {
        loading?.showWithDelay()
        getViewModel()?.fetchPage(tabIndex)
    }

    /**
     * Re-selecting the current tab returns before any restyling or fetching. Otherwise isFirstLoad
     * is set, so rows in the new order replace the old ones rather than being appended.
     */
    private fun selectTab(view: ViewGroup) {
        val sort = view.tag as Int
        if (selectedSort == sort) {
            return
        }
        isFirstLoad = true
        selectedSort = sort
        updateTabColors(
            findViewById(R.id.itemHead2),
            findViewById(R.id.itemHead3),
            findViewById(R.id.itemHead4)
        )
        val linearLayoutSelect = findViewById<LinearLayoutCompat>(R.id.linearLayoutSelect)
        // Only image children of the selector row are toggled; INVISIBLE rather than GONE keeps
        // their space, so the row does not shift when the selection moves.
        for (i in 0 until linearLayoutSelect.childCount) {
            val c = linearLayoutSelect.getChildAt(i)
            if (c is AppCompatImageView) {
                if (c.tag as Int == selectedSort) {
                    c.visibility = View.VISIBLE
                } else {
                    c.visibility = View.INVISIBLE
                }
            }
        }
        loadPage(selectedSort)
    }

    /**
     * Enables the adapter's empty view, with a newly inflated view_empty layout on each call.
     */
    private fun showEmptyView() {
        adapter?.apply {
            isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.view_empty)
            setEmptyView(emptyView)
        }
    }

    //打开-营销门店
    fun openAllocationShop(officeId: Int, title: String, edit: Boolean = false) {
        // Extras use the keys "_title", "_obj" and "_edit"; the item click leaves edit at its
        // default of false.
        val intent = Intent(this, AllocationShopActivity::class.java)
        val bundle = Bundle()
        bundle.putString("_title", title)
        bundle.putInt("_obj", officeId)
        bundle.putBoolean("_edit", edit)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * The watermark is added on every start, not only when the activity is created.
     */
    override fun onStart() {
        super.onStart()
        //添加水印
        WaterMarkHelper.addWatermark(this)
    }

}
