/*
 * Shows a paged, filterable list of incentive log entries, with summary figures on reward totals
 * above it. initData wires the date dialog, the source dropdown, pull-to-refresh and the load-more
 * adapter, and each of these ends in requestLogs. requestLogs stores the page cursor and asks the
 * view model to fetch. loadData2 observes the view model's logsEvent and fills the filter label,
 * the counters, the two reward panels and the list. The shared firstPage flag decides whether a
 * response replaces the list or is appended to it. onResume calls requestLogs, so the first page
 * is fetched again each time the screen becomes visible.
 */
package com.valtaza.agent.activity.cashCoupon

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.layout.fifteenDp
import app.ui.layout.fiveDp
import app.ui.layout.sixDp
import app.util.CommonUtils.formatValue
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.cashCoupon.viewModel.TradeInIncentiveViewModel
import com.valtaza.agent.api.data.FilterOption
import com.valtaza.agent.api.data.Logs
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.RecycleViewDivider
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.base.view.SimpleActionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout

class TradeInIncentiveActivity : AbBaseActivity<TradeInIncentiveViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    companion object {}

    /**
     * Kept so a tapped dropdown item can dismiss the popup that contains it.
     */
    private var popWindow: CommonPopWindow? = null
    private var listAdapter: BaseQuickAdapter<Logs, BaseViewHolder>? = null
    /**
     * Cursor taken from the response's next field; onLoadMore sends it back to fetch the following
     * page.
     */
    private var nextPage: Int = 0
    /**
     * Both dates are null when no range is chosen, and fetchLogs then receives null for each.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Source filter taken from the tag of the tapped dropdown item; it stays null until the user
     * picks one, and requestLogs uses it as its default source.
     */
    private var typeId: Int? = null
    /**
     * Filled from each response's filter block; the dropdown opens only when this list is non-null
     * and non-empty.
     */
    private var sourceOptions: List<FilterOption>? = null
    /**
     * Handed back to the date dialog on every open so the previous range can show as selected; the
     * dialog callback replaces its contents.
     */
    private val calendars: ArrayList<Calendar> = arrayListOf()
    private var cansNum: String = ""
    /**
     * True after a request with next == 0 until the next response is handled; it chooses setList
     * over addData and allows the empty view on a null response.
     */
    private var firstPage = true

    override fun getLayoutId(): Int = R.layout.activity_trade_in_incentive

    override fun initData() {
        super.initData()

        findViewById<SimpleActionBar>(R.id.simpleActionBar)
            .setSimpleActionBarListener(this)

        // Opens ExchangeCouponComposeActivity; when the user comes back, onResume reloads the
        // first page.
        findViewById<AppCompatTextView>(R.id.tradeInIncentiveDeconvertibilityTextView).bindRxClick(block = {
            startActivity(Intent(this@TradeInIncentiveActivity, ExchangeCouponComposeActivity::class.java))
        })

        findViewById<AppCompatTextView>(R.id.tradeInIncentiveTimeScreeningTitleTextView).apply {
            bindRxClick(block = {
                SelectDataDialog().apply {
                    arguments = Bundle().apply {
                        putInt("isShowType", SelectDataDialog.RANGE_SELECT_TYPE)
                        putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                        putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.all_date))
                        putSerializable("calendar_list", calendars)
                    }
                    // An empty calendar list clears both dates and restores the "all time" label;
                    // otherwise start and end go into the label and into the query. Either way
                    // requestLogs resets to the first page.
                    setListCallback { start, end, calendar ->
                        calendars.clear()
                        calendars.addAll(calendar)
                        if (calendar.isEmpty()) {
                            text = StringUtils.getString(R.string.all_time)
                            startDate = null
                            endDate = null
                        } else {
                            text = StringUtils.getString(R.string.selected_time, start, end)
                            startDate = start
                            endDate = end
                        }
                        requestLogs()
                    }
                }.show(supportFragmentManager, this@TradeInIncentiveActivity.javaClass.simpleName)
            })
        }

        // Builds the dropdown from sourceOptions on every tap, so it always reflects the latest
        // filter block received.
        findViewById<AppCompatTextView>(R.id.tradeInIncentiveTypeFilteringTextView).let { textView ->
            textView.bindRxClick(block = {
                sourceOptions?.takeIf{ it.size > 0 }?.let {
                    // The popup is shown with a y offset of minus this height, so it opens on top
                    // of the text view instead of below it.
                    val height = SizeUtils.getMeasuredHeight(textView)
                    popWindow = CommonPopWindow.PopupWindowBuilder(this@TradeInIncentiveActivity)
                        .setView(ViewUtils.layoutId2View(R.layout.main_filter_view_layout).also { view ->
                            if (view is LinearLayoutCompat) {
                                view.run {
                                    removeAllViews()
                                    // Only the first option gets the trailing icon, whatever the
                                    // current selection is.
                                    it.forEachIndexed { idx, item ->
                                        addView(
                                            createFilterItem(
                                                item.name,
                                                item.source,
                                                if (idx == 0) R.mipmap.select_for_icon else null
                                            ).also { view ->
                                                view.bindRxClick(block = {
                                                    textView.text = view.text
                                                    typeId = view.tag as Int
                                                    requestLogs()
                                                    popWindow?.dismiss()
                                                })
                                            }
                                        )
                                    }
                                }
                            }
                        })
                        .setFocusable(true)
                        .setAnimationStyle(R.style.DropDownPopupWindowShowAnimation)
                        .create()
                        .showAsDropDown(textView, 0, -height)
                }
            })
        }

        // A pull triggers onRefresh, which turns load-more off until the next list arrives.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener(::onRefresh)

        findViewById<RecyclerView>(R.id.recyclerView)
            .run {
                layoutManager = LinearLayoutManager(this@TradeInIncentiveActivity)
                adapter = object :
                    BaseQuickAdapter<Logs, BaseViewHolder>(R.layout.item_exchange_coupon_incentive_issuance),
                    LoadMoreModule {
                    // Binds one log row; every field shown comes from the Logs item.
                    override fun convert(holder: BaseViewHolder, item: Logs) {
                        // The change string is parsed as a BigDecimal and then as a float; "0" and
                        // negative values count as not positive, and a string that is not a number
                        // throws NumberFormatException.
                        val isGt0 = item.change.toBigDecimal().toFloat() > 0
                        holder.setText(R.id.exchangeCouponIncentiveIssuanceTilesTextView, item.title)
                            .setText(
                                R.id.exchangeCouponIncentiveTransactionNumberTextView,
                                if (item.source == 2 || item.source == 4) {
                                    StringUtils.getString(R.string.cooperating_players_bill_no, item.ext_record)
                                } else {
                                    StringUtils.getString(R.string.order_no, item.ext_record)
                                }
                            )
                            .setText(
                                R.id.exchangeCouponIncentiveIssuanceDateTextView, if (item.source == 2 || item.source == 4) {
                                    StringUtils.getString(R.string.issue_date_hc, item.create_time)
                                } else {
                                    StringUtils.getString(R.string.issue_date, item.create_time)
                                }
                            )
                            .run {
                                SpanUtils.with(getView<AppCompatTextView>(R.id.exchangeCouponIncentiveIssuanceNumberTextView))
                                    .apply {
                                        // A positive change gets a leading "+" and the green color
                                        // resource; zero and negative values are shown as
                                        // received, with the other color.
                                        if (isGt0) appendLine("+${item.change}") else append(item.change)
                                    }
                                    .setForegroundColor(ColorUtils.getColor(if (isGt0) R.color.color3CB371 else R.color.color8227E1))
                                    .setFontSize(14, true)
                                    .setBold()
                                    .run {
                                        // Only for sources 1 and 3, ext_id2 and ext_record2 are
                                        // appended in parentheses, in a smaller grey font, after
                                        // the amount.
                                        if (item.source == 1 || item.source == 3) {
                                            append(
                                                StringUtils.getString(R.string.parenthesis_plus, item.ext_id2, item.ext_record2)
                                            )
                                                .setFontSize(12, true)
                                                .setForegroundColor(ColorUtils.getColor(R.color.color_676767))
                                        }
                                        create()
                                    }
                            }
                    }
                }
                    .apply {
                        // When the list nears its end, the adapter calls onLoadMore. With
                        // isEnableLoadMoreIfNotFullPage off, no load-more is triggered while the
                        // first page does not fill the screen.
                        loadMoreModule.run {
                            setOnLoadMoreListener(::onLoadMore)
                            isEnableLoadMoreIfNotFullPage = false
                        }
                        listAdapter = this
                    }
                addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, ResourceUtils.getDrawable(R.drawable.dial_div)))
            }
    }

    override fun loadData2() {
        super.loadData2()
        // Each response updates the view: it stops the refresh spinner and dismisses the loading
        // dialog, then applies the filter, total and list blocks in that order, and finally stores
        // the next cursor.
        viewModel?.logsEvent?.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()

            // A null response ends paging. On a first-page request it also shows the empty view,
            // and nextPage is left as it was.
            if (it == null) {
                listAdapter?.run {
                    loadMoreModule.loadMoreEnd(false)
                    if (firstPage) {
                        firstPage = false
                        showEmptyView()
                    }
                }
                return@observe
            }
            it.filter?.let { filter ->
                sourceOptions = filter.source_options
                findViewById<AppCompatTextView>(R.id.tradeInIncentiveTypeFilteringTextView)
                    .apply {
                        // The label is filled only while it is empty, so a source the user picked
                        // is not overwritten by later responses. If there is no first option or
                        // its name is empty, the "all type" string is used.
                        if (text.isEmpty()) {
                            text = filter.source_options.firstOrNull()?.name.orEmpty().ifEmpty { StringUtils.getString(R.string.all_type) }
                        }
                    }
            }
            // Replaces the counter text; an empty hxjl_cans_num falls back to a descriptive
            // string.
            it.total?.let { total ->
                cansNum = total.hxjl_cans_num
                findViewById<AppCompatTextView>(R.id.tradeInIncentiveNumberTextView)
                    .apply { text = cansNum.ifEmpty { StringUtils.getString(R.string.deconvertibility_number_des) } }
                total.list.orEmpty().let {
                    // The redemption panel is shown only when the total list has entries;
                    // otherwise it is hidden.
                    if (it.isNotEmpty()){
                        findViewById<LinearLayoutCompat>(R.id.redemptionInformationLayout).visibility = View.VISIBLE
                        // The accumulation panel uses the first entry with prizeratetype 10. When
                        // there is none, the first and third fields show a default string and the
                        // middle field shows a wildcard string.
                        val accumulatedRewards = it.indexOfFirst { it.prizeratetype == 10 }
                        if (accumulatedRewards == -1) {
                            renderRewardAccumulation(Triple(
                                StringUtils.getString(R.string.redeem_amount_default_value_hc),
                                StringUtils.getString(R.string.common_activity_wildcard),
                                StringUtils.getString(R.string.redeem_amount_default_value_hc)
                            ))
                        }else{
                            it[accumulatedRewards].run {
                                // Null or empty amounts count as "0", so num "12.5" with an empty
                                // ex_num gives "12.5". The sum is done in BigDecimal to avoid
                                // float rounding, and a string that is not a number throws.
                                val sum = ((num?:"").ifEmpty { "0" }.toBigDecimal().add((ex_num?:"").ifEmpty { "0" }.toBigDecimal())).toString()
                                renderRewardAccumulation(Triple(sum, jl_count.toString(), ex_num?:""))
                            }
                        }
                        // The reward panel uses the first entry with prizeratetype 8, and its
                        // fields and defaults work the same way as the accumulation panel's.
                        val rewards = it.indexOfFirst { it.prizeratetype == 8 }
                        if (rewards == -1){
                            renderReward(Triple(
                                StringUtils.getString(R.string.redeem_amount_default_value_hc),
                                StringUtils.getString(R.string.common_activity_wildcard),
                                StringUtils.getString(R.string.redeem_amount_default_value_hc)
                            ))
                        }else{
                            it[rewards].run {
                                val sum = ((num?:"").ifEmpty { "0" }.toBigDecimal().add((ex_num?:"").ifEmpty { "0" }.toBigDecimal())).toString()
                                renderReward(Triple(sum, jl_count.toString(), ex_num?:""))
                            }
                        }
                    }else{
                        findViewById<LinearLayoutCompat>(R.id.redemptionInformationLayout).visibility = View.GONE
                    }
                }
            }
            it.list?.let { items ->
                listAdapter?.run {
                    // Turns load-more back on, since onRefresh turned it off before the request.
                    loadMoreModule.isEnableLoadMore = true
                    if (firstPage) {
                        firstPage = false
                        setList(items)
                    }else {
                        addData(items)
                    }
                    // A page shorter than the response limit ends paging: with limit 20, 7 items
                    // call loadMoreEnd, while 20 items only complete this load so more can be
                    // requested.
                    if (items.size < it.limit) {
                        loadMoreModule.loadMoreEnd(false)
                    }else{
                        loadMoreModule.loadMoreComplete()
                    }

                    // Checked after the merge, so an empty first page with nothing to append shows
                    // the empty view.
                    if (data.isEmpty()) {
                        showEmptyView()
                    }
                }
            }   ?: run {
                if (firstPage){
                    firstPage = false
                    showEmptyView()
                }
            }
            // Stored even when the list was null, so the next load-more uses the server's cursor.
            nextPage = it.next
        }
    }

    /**
     * Builds one dropdown row; type is stored in the tag and read back as an Int by the click
     * handler.
     */
    private fun createFilterItem(text: String?, type: Int, endIcon: Int?): AppCompatTextView {
        return AppCompatTextView(this).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
            setPadding(fifteenDp, fiveDp, sixDp, fiveDp)
            textSize = 12F
            setTextColor(ColorUtils.getColor(R.color.color333333))
            if (endIcon != null) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, endIcon, 0)
                compoundDrawablePadding = fiveDp
            }
            setText(text)
            tag = type
        }
    }

    /**
     * The source defaults to the selected typeId and the date range comes from the fields, so
     * every caller reuses the current filters. A next of 0 marks a first-page fetch, which makes
     * the response replace the list.
     */
    fun requestLogs(source: Int? = typeId,
                    type: Int = 1,
                    next: Int = 0) {
        nextPage = next
        if (next == 0){
            firstPage = true
        }
        viewModel?.fetchLogs(type, source, startDate, endDate, next)
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * Runs on each resume, so coming back from another screen reloads page one with the current
     * filters.
     */
    override fun onResume() {
        super.onResume()
        requestLogs()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Stops load-more from firing while the list is replaced; the observer turns it back on
        // when a list arrives.
        listAdapter?.loadMoreModule?.isEnableLoadMore = false
        requestLogs()
    }

    private fun onLoadMore() {
        // Passes only the cursor, so source, type and dates keep their defaults from requestLogs
        // and the current fields.
        requestLogs(next = nextPage)
    }

    /**
     * Clears all rows before setting the empty layout and ends paging so that no further load-more
     * is requested.
     */
    private fun showEmptyView() {
        listAdapter?.run {
            isUseEmpty = true
            setList(null)
            setEmptyView(R.layout.empty_view)
            loadMoreModule.loadMoreEnd(false)
        }
    }

    /**
     * Fills the three reward cells, each with a small blue unit label followed by a larger black
     * value; only the third value is passed through formatValue.
     */
    private fun renderReward(data: Triple<String, String, String>) {
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.reward1Tv))
            .append(StringUtils.getString(R.string.reward_unit_first))
            .setFontSize(10, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color059BFF))
            .append(data.first)
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()

        SpanUtils.with(findViewById<AppCompatTextView>(R.id.reward2Tv))
            .append(StringUtils.getString(R.string.reward_unit_second))
            .setFontSize(10, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color059BFF))
            .append(data.second)
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()

        SpanUtils.with(findViewById<AppCompatTextView>(R.id.reward3Tv))
            .append(StringUtils.getString(R.string.reward_unit_third))
            .setFontSize(10, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color059BFF))
            .append(formatValue(data.third))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()
    }

    /**
     * Works like renderReward but fills the accumulation cells; only the first cell's unit label
     * differs.
     */
    private fun renderRewardAccumulation(data: Triple<String, String, String>) {
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.rewardAccumulation1Tv))
            .append(StringUtils.getString(R.string.reward_accumulation_unit))
            .setFontSize(10, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color059BFF))
            .append(data.first)
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()

        SpanUtils.with(findViewById<AppCompatTextView>(R.id.rewardAccumulation2Tv))
            .append(StringUtils.getString(R.string.reward_unit_second))
            .setFontSize(10, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color059BFF))
            .append(data.second)
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()

        SpanUtils.with(findViewById<AppCompatTextView>(R.id.rewardAccumulation3Tv))
            .append(StringUtils.getString(R.string.reward_unit_third))
            .setFontSize(10, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color059BFF))
            .append(formatValue(data.third))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()
    }
}
