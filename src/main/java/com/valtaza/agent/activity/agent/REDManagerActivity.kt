/*
 * Shows a paged, searchable list of RED shop entries and sends the tapped entry on to a
 * role-specific screen. Every fetch goes through loadPage, which fills the shared listRequest
 * (keyword and page) and asks ShopDataViewModel to load it. The observer registered in
 * observeRedList receives the result and either replaces or extends the adapter. The search box,
 * month dialog, status spinner, pull-to-refresh and retry view all change listRequest and then
 * reload from page 1.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.text.watcher.SimpleTextWatcher
import app.ui.spinner.SpinnerStateListener
import com.valtaza.network.LiveDataBus as MessageBus
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.REDListReq
import com.valtaza.agent.activity.agent.delAccount.data.REDListResp
import com.valtaza.agent.activity.agent.delAccount.data.REDShopBean
import com.valtaza.agent.activity.agent.delAccount.data.REDShopListAdapter
import com.valtaza.agent.order.bean.OutSpaceRedObj
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.network.ResponWrap
import kotlinx.android.synthetic.main.m_activity_red_manager.*
import network.NetworkUtils2

/**
 * The observer must be registered before the first loadPage call in onCreate, which is why
 * onCreate runs observeRedList before loadPage(1).
 */
class REDManagerActivity : BaseExtendActivity() {

    @JvmField
    var keyword: String = ""
    private lateinit var model: ShopDataViewModel
    private lateinit var redAdapter: REDShopListAdapter
    /**
     * Stays null until loadPage runs while the network is available. Until then, the month and
     * status handlers update only their views, because their listRequest?. assignments do nothing.
     */
    private var listRequest: REDListReq? = null
    private val calendarDays: MutableList<Calendar> = ArrayList()
    private var statusFilter: Int = -1
    private val shopSkuStateMap = LinkedHashMap<String, Int>()
    private var emptyText: String = ""

    /**
     * Holds the page being requested until the response arrives, and then the page the server
     * reports as next. The observer reads it to decide between setList and addData.
     */
    private var nextPage: Int = 1
    private var selectedMonthStart: String? = null
    private var selectedMonthEnd: String? = null

    companion object {}

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m_activity_red_manager)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ShopDataViewModel::class.java]
        redAdapter = REDShopListAdapter()
        initView()
        initFilterViews()
        observeRedList()
        loadPage(1)
    }

    private fun initView() {
        mBackLayout.bindClick {
            finish()
        }
        recyclerView.run {
            adapter = redAdapter
        }

        // Load-more asks for whatever page the last response reported as next.
        redAdapter.loadMoreModule.setOnLoadMoreListener {
            loadPage(nextPage)
        }
        // Load-more is turned off during a refresh so it cannot fire together with it. The
        // observer or the offline path in loadPage turns it back on.
        smartRefreshLayout.setOnRefreshListener {
            redAdapter.loadMoreModule.isEnableLoadMore = false
            resetAllFilters()
            loadPage(1)
        }
        redAdapter.loadMoreModule.loadMoreEnd(false)

        // Ignore repeated search actions within 500 ms
        var lastEditorActionTime = 0L
        // Returning true consumes the search action, even when it is ignored. Any other IME action
        // returns false and falls through to the default handling.
        search_Edt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val now = System.currentTimeMillis()
                if (now - lastEditorActionTime <= 500) {
                    return@setOnEditorActionListener true
                }
                lastEditorActionTime = now
                // A running pull-to-refresh already reloads page 1, so a second request is not
                // started.
                if (smartRefreshLayout.isRefreshing) {
                    return@setOnEditorActionListener true
                }
                loadPage(1)
                KeyboardUtils.hideSoftInput(this@REDManagerActivity)
                return@setOnEditorActionListener true
            }
            false
        }

        search_Edt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (text.isNotEmpty()) {
                    iv_search_delete.visibility = View.VISIBLE
                } else {
                    iv_search_delete.visibility = View.GONE
                }
            }
        })
        iv_search_delete.bindClick {
            clearSearchInput()
            loadPage(1)
        }
        // The chosen text is written in the form year-month, for example 2023-07, both into the
        // label and into listRequest.month.
        search_time.bindClick {
            val dialog = SelectYearDataDialog()
            dialog.setOnYearSelectedListener { year: String, month: String ->
                val txt = "$year-$month"
                search_time.text = txt
                dialog.dismiss()
                listRequest?.month = txt
                loadPage(1)
            }
            dialog.show(this.supportFragmentManager, "yearDate")
        }
        // The bean built for the tapped entry is posted on MessageBus under "red_activity_key"
        // just before the next screen is started. Roles not listed below do nothing on tap.
        redAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val role = PrefsCache.getRole()
            val red = adapter.getItem(position) as REDShopBean
            // If no login bean or user info is cached, the id falls back to 0.
            val uid = PrefsCache.getLoginBean()?.user_info?.id ?: 0

            // The target screen and the ids passed along depend on the user's role
            when (role) {
                7 -> {
                    // Only this branch passes the user's id as officeID. The 0 and 4 branch passes
                    // it as salesmanID.
                    val outSpaceRedObj = OutSpaceRedObj(officeID = uid, redID = red.red_id)
                    MessageBus.post(
                        "red_activity_key",
                        OutSpaceRedObj::class.java,
                        outSpaceRedObj
                    )
                    REDRankListActivity.start(this, 0)
                }

                // These roles send only the RED id and open the rank list with 7 instead of 0.
                8, 81, 82, 83, 84 -> {
                    val outSpaceRedObj = OutSpaceRedObj(redID = red.red_id)
                    MessageBus.post(
                        "red_activity_key",
                        OutSpaceRedObj::class.java,
                        outSpaceRedObj
                    )
                    REDRankListActivity.start(this, 7)
                }

                0, 4 -> {
                    val outSpaceRedObj = OutSpaceRedObj(salesmanID = uid, redID = red.red_id)
                    MessageBus.post(
                        "red_activity_key",
                        OutSpaceRedObj::class.java,
                        outSpaceRedObj
                    )
                    REDDetailsActivity.start(this)
                }

                else -> {}
            }
        }
    }

    private fun initFilterViews() {
        initStatusSpinner()
    }

    /**
     * Labels are kept in a LinkedHashMap, so the spinner positions follow insertion order. The all
     * label maps to 0, and the two following labels map to 1 and 2.
     */
    private fun initStatusSpinner() {
        val statusAll = StringUtils.getString(R.string.str_all)
        shopSkuStateMap[statusAll] = 0
        shopSkuStateMap["执行中"] = 1
        shopSkuStateMap["已结束"] = 2
        spinner_shop_target.setItems(
            shopSkuStateMap.keys.toList(),
            true
        )
        spinner_shop_target.setOnSpinnerItemSelectedListener { parent: NiceSpinner, _: View, position: Int, _: Long ->
            val key = parent.getItemAt(position) as String
            val value = shopSkuStateMap[key] ?: -1
            statusFilter = value
            // A negative value only comes from a label missing in the map. In that case status is
            // sent as null instead.
            listRequest?.status = if (value < 0) null else value
            loadPage(1)
        }
        // Swaps the spinner background while its popup is open and restores it when the popup
        // closes.
        spinner_shop_target.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                spinner_shop_target.background =
                    AppCompatResources.getDrawable(this@REDManagerActivity, R.drawable.spinner_bg_up)
            }

            override fun onSpinnerClosed() {
                spinner_shop_target.background =
                    AppCompatResources.getDrawable(this@REDManagerActivity, R.drawable.spinner_background)
            }
        })
        spinner_shop_target.popupBackG = AppCompatResources.getDrawable(this, R.drawable.ripple)
    }

    private fun clearSearchInput() {
        search_Edt.text.clear()
        keyword = ""
        iv_search_delete.visibility = View.GONE
    }

    private fun resetDateFilter() {
        search_time.text = ""
        selectedMonthStart = null
        selectedMonthEnd = null
        listRequest?.month = null
    }

    private fun resetStatusFilter() {
        // Resetting uses 0, the value of the all entry, rather than the -1 that statusFilter
        // starts with.
        statusFilter = 0
        listRequest?.status = statusFilter
        spinner_shop_target.setText("")
    }

    private fun resetAllFilters() {
        clearSearchInput()
        resetDateFilter()
        resetStatusFilter()
    }

    private fun observeRedList() {
        // Every response first dismisses the loading dialog and ends any refresh, whether or not
        // it carries data.
        model.redList.observe(this, object : Observer<ResponWrap<REDListResp?>?> {
            override fun onChanged(response: ResponWrap<REDListResp?>?) {
                getLoading()?.dismissWithDelay()
                // A missing list ends load-more for this round without clearing the rows that are
                // already shown.
                if (response?.data?.list == null) {
                    redAdapter.loadMoreModule.isEnableLoadMore = true
                    redAdapter.loadMoreModule.loadMoreEnd(false)
                    smartRefreshLayout.finishRefresh()
                    return
                }
                redAdapter.loadMoreModule.isEnableLoadMore = true
                smartRefreshLayout.finishRefresh()
                response.data?.list?.let {
                    // nextPage still holds the requested page at this point, because it is
                    // replaced by response.data.next only further down. For example, a request for
                    // page 1 replaces the rows. If the server then reports next = 2, the following
                    // load-more adds its rows to the end.
                    if (nextPage == 1) {
                        redAdapter.setList(it)
                    } else {
                        redAdapter.addData(it)
                    }
                    // A page with fewer than 10 items is taken as the last one, so load-more
                    // stops. A full page leaves load-more open.
                    if (it.size < 10) {
                        redAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        redAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // If the server sends no next value, nextPage keeps the requested page, so another
                // load-more requests that same page again.
                response.data?.next?.let {
                    nextPage = it
                }
            }
        })
    }

    private fun loadPage(nextPage: Int) {
        // When offline, the retry empty view is shown and no request is made; a pending refresh or
        // load-more is ended so both can be tried again.
        if (NetworkUtils2.isAvailable()) {
            redAdapter.setEmptyView(R.layout.view_empty_data)
        } else {
            redAdapter.setEmptyView(createEmptyRetryView())
            ToastUtils.showShort(R.string.network_error)
            smartRefreshLayout.finishRefresh()
            redAdapter.loadMoreModule.isEnableLoadMore = true
            if (redAdapter.loadMoreModule.isLoading) {
                redAdapter.loadMoreModule.loadMoreFail()
            }
            return
        }
        // The request object is built once and reused, so the month and status set on it remain
        // across reloads until resetAllFilters clears them.
        if (listRequest == null) {
            listRequest = REDListReq(null, null, "", 1, 10)
        }
        // The keyword is read from the text box on every load. Text typed without pressing search
        // is therefore also used by refresh, paging, and filter changes.
        keyword = search_Edt?.text?.let { if (it.isEmpty()) "" else search_Edt.text.toString() } ?: ""
        listRequest?.let { req ->
            getLoading()?.showWithDelay()
            req.keyword = keyword
            // Both 0 and 1 mean the first page, so the observer replaces the list for either
            // value.
            this.nextPage = if (nextPage == 0 || nextPage == 1) 1 else nextPage
            req.next = this.nextPage
            model.loadREDList(req)
        }
    }

    private fun createEmptyRetryView(): View {
        // Inflating with recyclerView as the parent but without attaching it lets the root get
        // layout params matching the list.
        val retryView = layoutInflater.inflate(R.layout.view_empty_retry_data, recyclerView, false)
        val retryButton: Button = retryView.findViewById(R.id.retryAdd)
        retryButton.bindClick {
            // loadPage(1) sets next to 1 as well, but it returns early while still offline, so the
            // request is reset here first.
            listRequest?.next = 1
            loadPage(1)
        }
        return retryView
    }
}
