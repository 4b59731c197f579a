/*
 * Shows a paged, filterable list of shops loaded through ShopDataViewModel, with summary totals
 * above it, and lets the user change a shop's type or follow it. Arguments fix filterType,
 * listType and statKey once; the radio group and date dialog then set rangeType, startDate and
 * endDate, and every change calls loadShops, which sends all these fields to the view model. The
 * relShop observer draws totals and pages and stores the server's page index for the next
 * load-more. Item clicks record clickedPosition plus followState or shopTypeFilter before calling
 * the model, and the result observers use those same fields to patch that one row.
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.util.AppUtils2
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ShopListAdapter
import com.valtaza.agent.api.data.ListRelData
import com.valtaza.agent.api.data.RelShopResp
import com.valtaza.agent.view.CareOfDialog
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.view.ShopTypeDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap

class RelationShopFragment : BaseFragment() {
    private lateinit var model: ShopDataViewModel
    private lateinit var adapter: ShopListAdapter
    /**
     * Selects which statistic the list is keyed on; initArguments maps 1..4 to a statKey, and any
     * other value keeps the default key.
     */
    private var filterType = 1
    /**
     * Sent to the server as the list type; initArguments turns 0 into null, so 0 sends no list
     * type.
     */
    private var listType: Int? = 0
    /**
     * Null when rb1 is checked and 1 when rb2 is checked; passed unchanged to loadRelShopList.
     */
    private var rangeType: Int? = null
    /**
     * Holds the page index to request next; reset to 1 on a fresh load and then overwritten with
     * the page_index each response returns.
     */
    private var pageIndex = 0
    private var shopResp: RelShopResp? = null
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Follow value sent with the last follow request; the followResult observer writes it into the
     * clicked row, so it must be set before the request is made.
     */
    private var followState = 0
    /**
     * Row index of the last child click, shared with both result observers, which update the row
     * at this index.
     */
    private var clickedPosition = 0
    /**
     * Shop type sent with the last bind request and copied into the row when the bind succeeds.
     */
    private var shopTypeFilter = 1
    private var statKey = "bsbq"
    /**
     * Date range last picked in SelectDataDialog, handed back to the dialog so it reopens with the
     * same selection.
     */
    private val calendars = ArrayList<Calendar>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_relation_shop
    }

    /**
     * The first load waits until the fragment is first visible, not until its view is created.
     */
    override fun onFirstVisible() {
        loadShops(0)
    }

    /**
     * The model and adapter are created before initViews and observeViewModel, which both use
     * them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ShopDataViewModel::class.java]
        adapter = ShopListAdapter()
        initArguments()
        initViews()
        observeViewModel()
        // Cancelling the loading indicator closes the whole host activity, not just this screen.
        loading?.setCancelCallback {
            finishActivity()
        }
    }

    private fun onRefresh() {
        // Load-more stays off during a pull refresh and is turned back on by the relShop observer
        // or by the offline branch of loadShops.
        adapter.loadMoreModule.isEnableLoadMore = false
        loadShops(0)
    }

    /**
     * Requests whatever page index the previous response stored; passing a non-zero value keeps
     * loadShops from resetting it to 1.
     */
    private fun onLoadMore() {
        loadShops(pageIndex)
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    /**
     * Empty view for the offline case, inflated against the list as parent but not attached to it.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.layout_empty_no_network, requireView().findViewById(R.id.RV_st_shop_list), false)
        emptyView.findViewById<Button>(R.id.bt_empty_empty_reload).onRxClick {}
        return emptyView
    }

    private fun initArguments() {
        arguments?.let {
            filterType = it.getInt("filterType", 1)
            listType = it.getInt("type", 0)
        }
        // For example filterType 3 gives the "n2sq" key, which is also the adapter's sort field in
        // loadShops.
        when (filterType) {
            1 -> statKey = "bsbq"
            2 -> statKey = "n1sq"
            3 -> statKey = "n2sq"
            4 -> statKey = "ceiq"
        }
        if (listType == 0) {
            listType = null
        }
    }

    /**
     * Sets the two radio labels and wires the radio group and date picker; with filterType 1 both
     * controls are hidden, so the list is never filtered by range or date.
     */
    private fun setupFilterOptions(text1: String, text2: String, @IdRes defCheckId: Int = R.id.rb1) {
        if (filterType == 1) {
            requireView().findViewById<RadioGroup>(R.id.affiliatedFilterTableLayout).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect).visibility = View.GONE
        }
        requireView().findViewById<RadioButton>(R.id.rb1).text = text1
        requireView().findViewById<RadioButton>(R.id.rb2).text = text2
        requireView().findViewById<RadioGroup>(R.id.affiliatedFilterTableLayout).check(defCheckId)
        // Switching tabs clears the picked dates and range, reloads from page 1 and resets the
        // date label.
        requireView().findViewById<RadioGroup>(R.id.affiliatedFilterTableLayout).setOnCheckedChangeListener { _, checkedId ->
            calendars.clear()
            when(checkedId) {
                R.id.rb1 -> {
                    postBuriedClickEvent("real_rb1" + filterType)
                    requireView().findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect).isEnabled = true
                    rangeType = null
                }
                R.id.rb2 -> {
                    postBuriedClickEvent("real_rb2" + filterType)
                    // The date picker is disabled while rb2 is checked, so a date range is only
                    // set together with rb1.
                    requireView().findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect).isEnabled = false
                    rangeType = 1
                }
            }
            startDate = null
            endDate = null
            loadShops(0)
            requireView().findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect).text = StringUtils.getString(R.string.title_date)
        }

        // Opens the range picker in select mode 1 with the last picked calendars; the callback
        // gets the start, the end and the full list of picked days.
        requireView().findViewById<AppCompatTextView>(R.id.affiliatedTimeSelect).onRxClick {
            val dialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putBoolean("isShowTitle", true)
            bundle.putString(SelectDataDialog.SECOND_TEXT_KEY, "(有开箱、兑奖行为的时间)")
            bundle.putInt("isShowType", 2)
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, "重置")
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            bundle.putSerializable("calendar_list", calendars)
            dialog.arguments = bundle
            dialog.setListCallback { startTime, endTime, list ->
                getCalendars().clear()
                getCalendars().addAll(list)
                // An empty list means the dialog was reset, so the date filter is dropped and the
                // list reloads.
                if (list.isEmpty()) {
                    it.text = StringUtils.getString(R.string.title_date)
                    startDate = null
                    endDate = null
                    loadShops(0)
                } else {
                    val time = "$startTime~$endTime"
                    // A single-day range shows one date instead of "start~end".
                    if (startTime == endTime) {
                        it.text = startTime.toString()
                    } else {
                        it.text = time
                    }
                    startDate = startTime.toString()
                    endDate = endTime.toString()
                    // If rb2 is still checked, rangeType is cleared and rb1 is checked before
                    // loading.
                    if (requireView().findViewById<RadioButton>(R.id.rb2).isChecked) {
                        rangeType = null
                        requireView().findViewById<RadioGroup>(R.id.affiliatedFilterTableLayout).check(R.id.rb1)
                    }
                    loadShops(0)
                }
            }
            dialog.show(childFragmentManager, "date")
        }
    }


    private fun observeViewModel() {
        // Bind result: on code "1" only the clicked row's shopType is changed in memory and that
        // row is redrawn with payload 1; any other code shows the server message if there is one.
        model.shopBindResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<Any>?> {
            override fun onChanged(base: ResponWrap<Any>?) {
                loading?.dismissWithDelay()
                if (base == null) return
                when (base.code) {
                    "1" -> {
                        val list = adapter.data
                        (list[clickedPosition] as ListRelData).shopType = shopTypeFilter
                        adapter.setDiffNewData(list)
                        adapter.notifyItemChanged(clickedPosition, 1)
                    }
                    else -> {
                        if (!base.msg.isNullOrEmpty()) {
                            ToastUtils.showLong(base.msg)
                        }
                    }
                }
            }
        })
        // Follow result: on code "1" a toast matching followState is shown and the clicked row's
        // follow flag is set to followState, then redrawn with payload 2.
        model.followResult.observe(viewLifecycleOwner, object : Observer<ResponWrap<Any>?> {
            override fun onChanged(t: ResponWrap<Any>?) {
                loading?.dismissWithDelay()
                if (t == null) return
                when(t.code) {
                    "1" -> {
                        when(followState) {
                            0 -> ToastUtils.showLong("取消关注成功")
                            1 -> ToastUtils.showLong("关注成功")
                        }
                        val list = adapter.data
                        (list[clickedPosition] as ListRelData).follow = followState
                        adapter.setDiffNewData(list)
                        adapter.notifyItemChanged(clickedPosition, 2)
                    }
                    else -> {
                        if (!t.msg.isNullOrEmpty()) {
                            ToastUtils.showLong(t.msg)
                        }
                    }
                }
            }
        })
        // Handles each list response; a null wrapper only stops the refresh spinner and fails any
        // pending load-more.
        model.relShop.observe(viewLifecycleOwner, object : Observer<ResponWrap<RelShopResp>?> {
            override fun onChanged(base: ResponWrap<RelShopResp>?) {
                loading?.dismissWithDelay()
                if (base == null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL).finishRefresh()
                    adapter.loadMoreModule.isEnableLoadMore = true
                    if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
                    return
                }
                adapter.setEmptyView(R.layout.dialog_loading_empty)
                // Code "0" shows the server message but does not stop the response being drawn if
                // it carries data.
                if (base.code == "0") {
                    if (!base.msg.isNullOrEmpty()) {
                        ToastUtils.showLong(base.msg)
                    }
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL).finishRefresh()
                adapter.loadMoreModule.isEnableLoadMore = true
                if (base.data == null) {
                    if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
                    return
                }
                shopResp = base.data!!
                // Missing totals show as 0; each count is formatted by AppUtils2.formatNumber
                // before display.
                val shopCount = base.data!!.total?.shopCount ?: 0
                val n1sq = base.data!!.total?.n1sq ?: 0
                val n2sq = base.data!!.total?.n2sq ?: 0
                val ceiq = base.data!!.total?.ceiq ?: 0

                requireView().findViewById<TextView>(R.id.tv_st_shop_number).text = AppUtils2.formatNumber(shopCount.toString())
                requireView().findViewById<TextView>(R.id.tv_st_scan_number).text = AppUtils2.formatNumber(n1sq.toString())
                requireView().findViewById<TextView>(R.id.tv_st_horse_number).text = AppUtils2.formatNumber(n2sq.toString())
                requireView().findViewById<TextView>(R.id.tv_st_ticket_number).text = AppUtils2.formatNumber(ceiq.toString())
                requireView().findViewById<TextView>(R.id.tv_st_update_time).text = base.data!!.delay_note.toString()
                // The delay note is also published under "update_time" for other observers of
                // LiveDataBus.
                LiveDataBus.setValue("update_time", String::class.java, base.data!!.delay_note.toString())

                base.data!!.list?.let { list ->
                    if (pageIndex == 1) {
                        adapter.setList(list)
                    } else {
                        adapter.addData(list)
                    }
                    if (list.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }
                // Stored so the next onLoadMore requests the page index the server returned.
                pageIndex = base.data!!.page_index
            }
        })
    }

    private fun initViews() {
        requireView().findViewById<ImageView>(R.id.iv_back_up).onRxClick {
            requireView().findViewById<RecyclerView>(R.id.RV_st_shop_list).scrollToPosition(0)
        }
        requireView().findViewById<RecyclerView>(R.id.RV_st_shop_list).adapter = adapter
        // The diff callback is needed because the result observers update rows through
        // setDiffNewData.
        adapter.setDiffCallback(ShopTypeDiffCallBack())
        requireView().findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL).setOnRefreshListener { onRefresh() }

        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        // Debounced so a fast double tap does not open two dialogs or send two requests for the
        // same row.
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as ListRelData
                clickedPosition = position
                when (view.id) {
                    R.id.type -> {
                        postBuriedClickEvent("shop_type")
                        val dialog = ShopTypeDialog()
                        val bundle = Bundle()
                        bundle.putInt("shop_type", item.shopType)
                        dialog.arguments = bundle
                        dialog.setCallback {
                            loading?.showWithDelay()
                            // Maps the dialog's choice 0..3 to shop types 1..4; any other value
                            // keeps the previous shopTypeFilter.
                            when (it) {
                                0 -> { shopTypeFilter = 1 }
                                1 -> { shopTypeFilter = 2 }
                                2 -> { shopTypeFilter = 3 }
                                3 -> { shopTypeFilter = 4 }
                            }
                            model.setBindResult(item.shopId, shopTypeFilter)
                        }
                        dialog.show(childFragmentManager, "type")
                    }
                    R.id.text_follow -> {
                        postBuriedClickEvent("focus_on")
                        followState = 0
                        // Any follow value other than 1 is followed at once; an already followed
                        // shop is only unfollowed after CareOfDialog returns 0.
                        if (item.follow != 1) {
                            followState = 1
                            model.setFollowResult(item.shopId, 1)
                        } else {
                            val dialog = CareOfDialog()
                            dialog.setResultCallback { result ->
                                when(result) {
                                    0 -> {
                                        if (item.follow == 1) {
                                            followState = 0
                                            model.setFollowResult(item.shopId, 0)
                                        }
                                    }
                                }
                            }
                            dialog.show(childFragmentManager, "care")
                        }
                    }
                }
            }
        })
        // The back-to-top button is updated only when scrolling stops: hidden at position 0 and
        // shown anywhere else.
        requireView().findViewById<RecyclerView>(R.id.RV_st_shop_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停下状态
                    if (firstVisibleItem == 0) {
                        requireView().findViewById<ImageView>(R.id.iv_back_up).visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_back_up).visibility = View.VISIBLE
                    }
                }
            }
        })
        // Radio labels depend on filterType; 1, 3 and unknown values share the default pair.
        val (text1, text2) = when (filterType) {
            2 -> Pair("参与星源27周年开箱店铺", "未参与星源27周年开箱店铺")
            4 -> Pair("参与1元乐享兑奖店铺", "未参与1元乐享兑奖店铺")
            else -> Pair("参与飞驰2022年开箱店铺", "未参与飞驰2022年开箱店铺")
        }

        setupFilterOptions(text1, text2)
    }

    /**
     * A next of 0 starts again from page 1; any other value reuses pageIndex as it stands.
     */
    private fun loadShops(next: Int) {
        // Offline requests are not sent: the spinners are stopped, a pending load-more is failed
        // and the no-network view is shown.
        if (!NetworkUtils2.isConnected()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL).finishRefresh()
            adapter.loadMoreModule.isEnableLoadMore = true
            if (adapter.loadMoreModule.isLoading) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            return
        }
        adapter.setEmptyView(R.layout.dialog_loading_empty)
        // The loading dialog is skipped during a pull refresh, which already shows its own
        // spinner.
        if (!requireView().findViewById<SmartRefreshLayout>(R.id.Customer_SmartRL).isRefreshing) {
            loading?.showWithDelay()
        }
        if (next == 0) {
            pageIndex = 1
        }
        adapter.setSortField(statKey)
        // Page size is fixed at 10, matching the end-of-list check in the relShop observer.
        model.loadRelShopList(statKey, pageIndex, 10, filterType, rangeType, startDate, endDate, null, listType)
    }

    /**
     * Returns the live list rather than a copy, so the date callback's clear and addAll change the
     * list that is handed to the next dialog.
     */
    fun getCalendars(): ArrayList<Calendar> {
        return calendars
    }

    companion object {
        /**
         * Stores filterType and type under the keys initArguments reads.
         */
        fun createWithFilter(filterType: Int, type: Int): RelationShopFragment {
            val fragment = RelationShopFragment()
            val args = Bundle()
            args.putInt("filterType", filterType)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
