/*
 * Shows a paged list of cash-coupon records under a summary header, filtered by an optional date
 * range and record type. Every filter change, the header refresh button and pull-to-refresh call
 * loadData, which resets the page and asks the view model for data. Load-more calls loadNextPage,
 * which resends the stored page. The single observer set up in loadData2 handles each result: it
 * fills the header totals, replaces or appends list rows, stores the result's next page and puts
 * the user on the help button's tag for the help popup.
 */
package com.valtaza.agent.activity.agent

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.Calendar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.dialog.MyCashCouponFilterDialog
import com.valtaza.agent.activity.agent.viewModels.MyCashCouponViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.CashList
import com.valtaza.agent.modules.MyCashCouponFilter
import com.valtaza.agent.modules.User
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.base.view.SimpleActionBar
import java.math.BigDecimal
import app.util.formatAmount
import viewext.throttleClick

//我的赠送券
class MyCashCouponActivity : AbBaseActivity<MyCashCouponViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Both stay null until a range is picked, and both are cleared together; every loadCashList
     * call passes them as they stand.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Null means no type filter. The value also picks the filter label and the header colours: 3
     * highlights the accumulated amount and 2 highlights the used amount.
     */
    private var filterType: Int? = null

    /**
     * loadData sets this to the requested page, and the observer then overwrites it with the
     * result's next. loadNextPage sends that value back, and 0 makes the observer replace the list
     * instead of appending.
     */
    private var page = 0

    private var popWindow: CommonPopWindow? = null
    private var adapter: BaseQuickAdapter<CashList, BaseViewHolder>? = null
    /**
     * Holds the dates picked last time so the calendar dialog can reopen with them, and is
     * refilled by each callback.
     */
    private var selectedDates: ArrayList<Calendar> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_mycashcoupon
    }

    /**
     * Wires every header control, pull-to-refresh and the list adapter, then finishes by
     * requesting page 0 with no filters set.
     */
    override fun initView2() {
        super.initView2()
        findViewById<SimpleActionBar>(R.id.simpleActionBar).setSimpleActionBarListener(this)

        // Reloads page 0 with the current filters. Unlike onRefresh, it leaves load-more enabled.
        findViewById<AppCompatTextView>(R.id.headerRefreshTv).throttleClick {
            loadData()
        }

        findViewById<AppCompatTextView>(R.id.headerHowToUseTv).throttleClick { view ->
            val user = if (view.tag is User) view.tag as User else null
            // The popup is rebuilt on every click at full screen width, and is kept in popWindow
            // so its confirm button can dismiss it.
            popWindow = CommonPopWindow.PopupWindowBuilder(this).size(ScreenUtils.getAppScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setView(ViewUtils.layoutId2View(R.layout.popwindow_myaddmoney_howtouse)!!.apply {
                    SpanUtils.with(findViewById(R.id.applicablePlatformView))
                        .append("示例商城APP").setForegroundColor(ColorUtils.getColor(R.color.color_555555)).setFontSize(16, true)
                        .appendSpace(18)
                        .appendImage(ImageUtils.getBitmap(R.drawable.icon_agreen_phone), 2)
                        .create()

                    findViewById<AppCompatTextView>(R.id.contactSalesmanView).apply {
                        // A transparent highlight means tapping the clickable span below shows no
                        // coloured highlight behind it.
                        highlightColor = Color.TRANSPARENT
                    }
                    SpanUtils.with(findViewById(R.id.contactSalesmanView))
                        .append("仅用于业务员代订购商品，可抵扣相应的货款").setForegroundColor(ColorUtils.getColor(R.color.color_555555)).setFontSize(16, true)
                        .apply {
                            // The chat icon and its click span are added only when a user is
                            // known. The click dials that user's mobile through dialMobile, which
                            // shows a toast instead when the number is empty.
                            if (user != null) {
                                appendSpace(18)
                                appendImage(R.drawable.icon_myaddmoney_agreen_chat, 2)
                                setClickSpan(0,false){
                                    dialMobile(user.mobile)
                                }
                            }
                        }
                        .create()


                    findViewById<AppCompatTextView>(R.id.confirm).throttleClick {
                        popWindow?.dismiss()
                    }
                    findViewById<AppCompatTextView>(R.id.callPhone).throttleClick {
                        // The service number comes from a string resource and goes through the
                        // same empty check in dialMobile.
                        dialMobile(StringUtils.getString(R.string.ts_service_phone))
                    }
                })
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.AnimDown)
                .create()
                .showAsDropDown(view)
        }

        // Opens the calendar dialog in range-select mode, with its cancel button labelled as
        // clear.
        findViewById<AppCompatTextView>(R.id.filterTimeTv).throttleClick { textView ->//选择日历
            SelectDataDialog().run {
                var arguments = Bundle()
                arguments.apply {
                    putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
                    putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
                    putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.ts_clear))
                    // Passing the stored list lets the dialog show the range chosen last time.
                    putSerializable("calendar_list", selectedDates)
                }
                this.arguments = arguments
                setListCallback { fromDate, toDate, list ->
                    LogUtils.d("initData: po = $fromDate, p1 = $toDate")
                    // Clearing and refilling keeps the same list object, which later dialogs
                    // receive.
                    selectedDates.clear()
                    selectedDates.addAll(list)
                    // An empty list means the range was cleared. The label is reset and both dates
                    // become null, so the next request sends no dates.
                    if (list.isEmpty()) {
                        textView.text = StringUtils.getString(R.string.ts_choose_date)
                        startDate = null
                        endDate = null
                    } else {
                        textView.text = StringUtils.getString(R.string.ts_from_ymd_to_ymd, fromDate, toDate)
                        startDate = fromDate
                        endDate = toDate
                    }
                    // Every callback reloads from page 0, whether a range was set or cleared.
                    loadData()
                }
                show(supportFragmentManager, this@MyCashCouponActivity.javaClass.simpleName)
            }
        }


        // The callback stores the chosen type, relabels the button and reloads page 0. It returns
        // true to the dialog.
        findViewById<AppCompatTextView>(R.id.filterTypeTv).throttleClick { textView ->//选择类型
            MyCashCouponFilterDialog<MyCashCouponFilter>()
                .create(this, getFilterList(), onClickSelect ={
                    filterType = it
                    when (filterType) {
                        // Label mapping: 3 shows gave, 2 consume, 4 expire and null add. Any other
                        // value, such as 1, shows remain.
                        3 -> {
                            textView.text = StringUtils.getString(R.string.ts_gave)
                        }
                        2 -> {
                            textView.text = StringUtils.getString(R.string.ts_consume)
                        }
                        4 -> {
                            textView.text = StringUtils.getString(R.string.ts_expire)
                        }
                        null -> {
                            textView.text = StringUtils.getString(R.string.ts_add)
                        }
                        else -> {
                            textView.text = StringUtils.getString(R.string.ts_remain)
                        }
                    }
                    loadData()
                    true
                })
                .show(supportFragmentManager, this@MyCashCouponActivity.javaClass.simpleName)
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).run {
            // Goes through onRefresh, which turns off load-more before reloading.
            setOnRefreshListener { onRefresh() }//下拉刷新
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            // The adapter is kept in the activity field so the observer and showEmptyView can
            // reach it.
            this@MyCashCouponActivity.adapter = object : BaseQuickAdapter<CashList, BaseViewHolder>(R.layout.adapter_mycashcoupon), LoadMoreModule {
                override fun convert(holder: BaseViewHolder, item: CashList) {
                    // Looks up the row's index in the adapter data so the divider can be hidden
                    // above the first row only.
                    val itemPosition = getItemPosition(item)

                    holder.setText(R.id.title, item.title)
                        .setGone(R.id.divideView, itemPosition == 0)

                    // The second line depends on status. Statuses 7 and 8 show unique_no with a
                    // copy icon, 9 shows ext_record2 or else unique_no, and all others show
                    // ext_record1. Every branch ends with the creation time.
                    SpanUtils.with(holder.getView(R.id.address))
                        .apply {
                            // Only these two statuses also open the linked order page in
                            // onItemChildClick.
                            if (item.status == 8 || item.status == 7) {
                                if (item.unique_no.isNullOrEmpty().not()) {
                                    append(StringUtils.getString(R.string.ts_order_no, item.unique_no)).setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.color_707070))
                                    appendImage(R.mipmap.icon_mycashcoupon_copy, 2)
                                    appendLine()
                                }
                                appendLine(StringUtils.getString(R.string.ts_make_time, item.create_time)).setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_707070))
                            } else if (item.status == 9) {
                                // Falls back to unique_no when ext_record2 is null or empty. If
                                // both are empty, the order line is left out.
                                val dis = if (item.ext_record2.isNullOrEmpty()) {
                                    item.unique_no
                                } else {
                                    item.ext_record2
                                }

                                if (dis.isNullOrEmpty().not()) {
                                    appendLine(StringUtils.getString(R.string.ts_order_no, dis)).setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.color_707070))
                                }

                                appendLine(StringUtils.getString(R.string.ts_make_time, item.create_time)).setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_707070))
                            } else {
                                if (item.ext_record1.isNullOrEmpty().not()) {
                                    appendLine(StringUtils.getString(R.string.ts_order_no, item.ext_record1)).setFontSize(12, true)
                                        .setForegroundColor(ColorUtils.getColor(R.color.color_707070))
                                }

                                appendLine(StringUtils.getString(R.string.ts_make_time, item.create_time)).setFontSize(12, true)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_707070))
                            }
                        }.create()

                    // The change text decides sign and colour. For example, "12.5" is positive, so
                    // it gets the plus format and colour fd554c, while "-3" or "0" shows the
                    // formatted amount in fa9b31. If parsing throws, the raw text is shown
                    // unformatted.
                    try {
                        val isPlus = item.change.toDouble() > 0
                        val amount = item.change.formatAmount()
                        holder.setText(
                            R.id.money,
                            if (isPlus) {
                                StringUtils.getString(R.string.ts_plus, amount)
                            } else {
                                amount
                            }
                        )
                            .setTextColor(
                                R.id.money,
                                if (isPlus) {
                                    ColorUtils.getColor(R.color.color_fd554c)
                                } else {
                                    ColorUtils.getColor(R.color.color_fa9b31)
                                }
                            )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        holder.setText(R.id.money, item.change)
                    }
                }

            }.apply {
                // Load-more asks for the page stored from the last result's next.
                loadMoreModule.setOnLoadMoreListener { loadNextPage() }
                // Only the address view is registered, so it is the only child whose taps reach
                // onItemChildClick.
                addChildClickViewIds(R.id.address)
                setOnItemChildClickListener { adapter, view, position -> onItemChildClick(adapter, view, position) }
            }



            layoutManager = LinearLayoutManager(this@MyCashCouponActivity)
            // Inside run the receiver is the RecyclerView, so the left side is the RecyclerView's
            // adapter and it receives the activity's adapter field.
            adapter = this@MyCashCouponActivity.adapter
        }

        loadData()
    }

    /**
     * Registers the one observer for cashListLiveData. Results from first loads, refreshes, filter
     * changes and later pages all arrive here.
     */
    override fun loadData2() {
        super.loadData2()
        viewModel?.run {
            cashListLiveData.observe(this@MyCashCouponActivity) { cashListResult ->
                loading?.dismissWithDelay()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // A null result empties the list and returns before page is updated.
                if (cashListResult == null) {
                    showEmptyView()
                    return@observe
                }

                cashListResult.total?.let {
                    findViewById<AppCompatTextView>(R.id.headMoneyTv).text = it.balance.formatAmount()

                    // Base sizes in sp. When use_balance is 100000 or more, both shrink: 22/1.3
                    // gives 16 and 14/1.3 gives 10 after truncation.
                    var baseTextSize = 22
                    var baseMoneySize = 14

                    // The accumulated figure is balance plus use_balance, for example "50" plus
                    // "30" gives 80. If either fails to parse, it stays 0.
                    var remain = BigDecimal(0)
                    try {
                        val fund = BigDecimal(it.use_balance)
                        val value = 100000
                        val compareTo = fund.compareTo(BigDecimal(value))
                        if (compareTo >= 0) {
                            baseTextSize = (baseTextSize / 1.3F).toInt()
                            baseMoneySize = (baseMoneySize / 1.3F).toInt()
                        }
                        remain = BigDecimal(it.balance).add(fund)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    // The accumulated amount turns blue-highlighted only when the "gave" type (3)
                    // is the active filter.
                    val moneyColor =
                        if (filterType == 3) {
                            ColorUtils.getColor(R.color.color_326bff)
                        } else {
                            ColorUtils.getColor(R.color.color_4c70c4)
                        }

                    // This line height is read once and doubled for all three header amount spans.
                    val lineHeight = findViewById<AppCompatTextView>(R.id.accumulativeMoneyTv).lineHeight

                    SpanUtils.with(findViewById(R.id.accumulativeMoneyTv))
                        .append(StringUtils.getString(R.string.ts_money))
                        .setLineHeight(lineHeight * 2,0)
                        .setFontSize(baseMoneySize, true)
                        .setForegroundColor(moneyColor)
                        .append(remain.toString().formatAmount())
                        .setFontSize(baseTextSize, true)
                        .setForegroundColor(moneyColor)
                        .create()

                    findViewById<TextView>(R.id.accumulativeMoneyDesTv).setTextColor(
                        if (filterType == 3) {
                            ColorUtils.getColor(R.color.color_326bff)
                        } else {
                            ColorUtils.getColor(R.color.color_717171)
                        }
                    )

                    // The used amount takes the consume colour only when the consume type (2) is
                    // filtered.
                    val usedMoneyColor =
                        if (filterType == 2) {
                            ColorUtils.getColor(R.color.color_fa9b31)
                        } else {
                            ColorUtils.getColor(R.color.color_4c70c4)
                        }

                    SpanUtils.with(findViewById(R.id.usedMoneyTv))
                        .append(StringUtils.getString(R.string.ts_money))
                        .setLineHeight(lineHeight * 2,0)
                        .setFontSize(baseMoneySize, true)
                        .setForegroundColor(usedMoneyColor)
                        .append(it.use_balance.formatAmount())
                        .setFontSize(baseTextSize, true)
                        .setForegroundColor(usedMoneyColor)
                        .create()

                    findViewById<TextView>(R.id.usedMoneyDesTv).setTextColor(
                        if (filterType == 2) {
                            ColorUtils.getColor(R.color.color_fa9b31)
                        } else {
                            ColorUtils.getColor(R.color.color_717171)
                        }
                    )

                    // A null expired_balance is turned into an empty string before formatting.
                    SpanUtils.with(findViewById(R.id.expiredTv))
                        .append(StringUtils.getString(R.string.ts_money))
                        .setLineHeight(lineHeight * 2,0)
                        .setFontSize(baseMoneySize, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_ff5764))
                        .append((it.expired_balance ?: "").formatAmount())
                        .setFontSize(baseTextSize, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_ff5764))
                        .create()

                    // The allowance row is shown or hidden from wqf_balance.
                    showAllowanceText(it.wqf_balance)
                }

                // A null list empties the view through the elvis branch. Load-more is re-enabled
                // here after onRefresh disabled it.
                cashListResult.list?.let { list ->
                    adapter?.run {
                        loadMoreModule.isEnableLoadMore = true
                        // page still holds the requested page here, because the update happens
                        // below. Requesting page 0 replaces the list. Requesting page 2 with next
                        // 3 appends.
                        if (page == 0 || page == cashListResult.next) {
                            setList(list)
                        } else {
                            addData(list)
                        }
                        // Fewer than 10 rows marks the end. Ten or more lets the footer ask for
                        // the next page.
                        if (list.size < 10) {
                            loadMoreModule.loadMoreEnd(false)
                        } else {
                            loadMoreModule.loadMoreComplete()
                        }
                    }

                    // Even after a non-null list, an adapter with no rows shows the empty layout.
                    if (adapter?.data.isNullOrEmpty()) {
                        showEmptyView()
                    }
                } ?: showEmptyView()

                // Stores the server's next page for the following loadNextPage call.
                page = cashListResult.next

                // Stored on the help button so the popup built on its next click can offer dialing
                // this user.
                cashListResult.user?.let { user ->
                    findViewById<AppCompatTextView>(R.id.headerHowToUseTv).tag = user
                }
            }
        }
    }

    /**
     * Builds a dial intent with the number, and shows a toast telling the user to contact an admin
     * when the number is null or empty.
     */
    @SuppressLint("MissingPermission")
    private fun dialMobile(mobile: String?) {
        if (mobile?.isNotEmpty() == true) {
            startActivity(IntentUtils.getDialIntent(mobile))
        } else {
            ToastUtils.showShort(StringUtils.getString(R.string.ts_contact_admin_to_cpu))
        }
    }

    private fun getFilterList(): MutableList<MyCashCouponFilter> {
        // Returns an empty list when there is no view model.
        return viewModel?.buildFilters()?.toMutableList() ?: mutableListOf()
    }

    //加载数据
    private fun loadData(nextPage: Int = 0) {//nextPage:下一页页码
        // The loading dialog appears only for page 0. Later pages rely on the adapter's load-more
        // footer.
        if (nextPage == 0) {
            loading?.showWithDelay()
        }
        // Set before the request so the observer can compare the requested page with the result's
        // next.
        this.page = nextPage
        viewModel?.loadCashList(page, startDate, endDate, filterType)
    }

    /**
     * Null or empty text becomes "0", and the allowance row is hidden for any amount at or below
     * zero.
     */
    private fun showAllowanceText(text: String?) {
        var balance = text ?: ""
        if (balance.isEmpty()) {
            balance = "0"
        }
        val amount = BigDecimal(balance)
        // compareTo ignores scale, so "0.00" counts as zero here, where BigDecimal equals would
        // not.
        val needZero = amount.compareTo(BigDecimal("0")) <= 0
        if (needZero) {
            findViewById<LinearLayoutCompat>(R.id.allowanceLinearLayoutCompat).isVisible = false
        } else {
            findViewById<LinearLayoutCompat>(R.id.allowanceLinearLayoutCompat).isVisible = true
            SpanUtils.with(findViewById(R.id.allowanceTv))
                .append(StringUtils.getString(R.string.ts_balance2))
                .setFontSize(19, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_ea863e))
                .setBold()
                .append(text ?: "")
                .setFontSize(28, true)
                .setForegroundColor(ColorUtils.getColor(R.color.color_ea863e))
                .setBold()
                .create()
        }
    }

    override fun onBack(view: View) {
        finish()
    }

    /**
     * Clears all rows, shows the empty layout and ends load-more so no further page is requested.
     */
    private fun showEmptyView() {
        adapter?.run {
            setList(null)
            setEmptyView(R.layout.layout_empty)
            loadMoreModule.loadMoreEnd(false)
        }
    }

    /**
     * Turning load-more off stops a page request from running alongside the reload. The observer
     * turns it back on.
     */
    private fun onRefresh() {
        adapter?.loadMoreModule?.isEnableLoadMore = false
        loadData()
    }

    private fun loadNextPage() {
        loadData(this.page)
    }

    /**
     * The adapter is typed with stars, so the row is type-checked first. Only statuses 7 and 8
     * open the order page, with unique_no passed as "_entity"; other rows ignore the tap.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val cash = adapter.data[position]
        if (cash is CashList) {
            if (cash.status == 8 || cash.status == 7) {//查看关联订单
                with(Intent(this@MyCashCouponActivity, OrderPrimaryDisCashActivity::class.java)) {
                    putExtras(Bundle().apply {
                        putString("_entity", cash.unique_no)
                    })
                    startActivity(this)
                }
            }
        }
    }
}
