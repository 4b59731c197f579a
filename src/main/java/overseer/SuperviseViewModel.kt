/*
 * Drives a two-tab supervision report table: it loads filter choices, queries the report for the
 * selected tab, and turns each response into a header row plus labelled data rows. The tab being
 * shown is picked by tableIndex in the shared state, and each tab keeps its own model (filter,
 * dates, header, rows) in modelList. Date picks, filter picks and tab switches each update the
 * current tab's model and then call queryByRefreshLayout(1). That call raises the loading flag
 * through onPause, and every response handler lowers it again through onResume. A click on a data
 * cell reads the cell's field and office_id to build a request and open a detail screen.
 */
package overseer

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.Alignment
import androidx.fragment.app.FragmentManager
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.util.AppUtils2
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.haibin.calendarview.Calendar
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitSupAgentManagerActivity
import com.valtaza.agent.activity.kpi.visit.VisitSupShopManagerActivity
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterPopModel
import com.valtaza.agent.api.data.ReportChannel
import com.valtaza.agent.api.data.ReportResult
import com.valtaza.agent.api.data.SuperviseListResult
import com.valtaza.agent.api.data.ValueType
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectDataDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every subscribe call below discards the handle it returns, so the lint check for unused results
 * is silenced for the whole class.
 */
@SuppressLint("CheckResult")
class SuperviseViewModel(state: OverseerInspectionReportState) :
    ScreenPresenter<OverseerInspectionReportState>(state) {

    /**
     * Holds the one pending coroutine that clears the loading flag. onResume cancels it before
     * starting another, so only the newest 200 ms timer can run.
     */
    private var loadJob: Job? = null
    /**
     * The repository instance is fetched on first use of service, not at construction. NONE mode
     * takes no lock during that first fetch.
     */
    private val serviceLazy: Lazy<AgentApiRepository> = lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.Companion.instance
    }

    /**
     * Delegates to serviceLazy, so every call below reaches the same instance once it has been
     * resolved.
     */
    private val service by serviceLazy

    init {
        // Filter choices are fetched only when the cached role type equals 84. For any other role,
        // each tab's filter stays as the initial state set it, and a null filter stays null in
        // every later copy.
        if (PrefsCache.Companion.getRoleType() == 84) {
            loadSupervise()
        }
    }

    /**
     * Opens a range-pick dialog preset with the current tab's saved dates. The picked range is
     * written back into that tab, and the report is queried again.
     */
    fun showCalendarDialog(fragment: FragmentManager) {
        withState { state ->
            val dialog = SelectDataDialog()
            val bundle = Bundle()
            bundle.putString(SelectDataDialog.CANCEL_TEXT_KEY, StringUtils.getString(R.string.cancel))
            val initialList = arrayListOf<Calendar>()
            // getOrNull and the ?.let guard cover an out-of-range tableIndex and null calendars.
            // In either case the dialog opens with an empty preset list.
            state.modelList.getOrNull(state.tableIndex)?.calendars?.let {
                if (it.isNotEmpty()) initialList.addAll(it)
            }
            // arrayListOf returns a java.util.ArrayList, which is Serializable, so it can be
            // stored with putSerializable.
            bundle.putSerializable("calendar_list", initialList)
            bundle.putInt(SelectDataDialog.SHOW_TYPE_KEY, SelectDataDialog.RANGE_SELECT_TYPE)
            bundle.putInt(SelectDataDialog.SELECT_MODE_KEY, 1)
            // The 31-day cap and the text under the next key go to the dialog together as its
            // range limit and the message tied to it.
            bundle.putInt(SelectDataDialog.MAX_SELECT_DAY_KEY, 31)
            bundle.putString(
                SelectDataDialog.MAX_SELECT_DES_KEY,
                "时间跨度不能超过1个月"
            )
            dialog.arguments = bundle
            // Only the third argument, the selected dates, is used; the holiday and off-work lists
            // are ignored.
            dialog.setListCallback { holiday, offWork, select ->
                setState {
                    copy(
                        modelList = modelList.mapIndexed { index, model ->
                            if (index == state.tableIndex) {
                                model.copy(
                                    calendars = (model.calendars ?: emptyList()).toMutableList().apply {
                                        clear()
                                        addAll(
                                            if (select.isNotEmpty()) {
                                                // Only the two ends of the selection are kept.
                                                // Picking the 3rd through the 7th stores [3rd, 7th].
                                                // Picking one day stores that day twice, because
                                                // first and last return the same element.
                                                listOf(select.first(), select.last())
                                            } else {
                                                // An empty selection falls back to today's default
                                                // list, the same value that actions 0 and 2 reset to
                                                // in queryByRefreshLayout.
                                                CalendarDefaults.todayDateList()
                                            }
                                        )
                                    }
                                )
                            } else {
                                model
                            }
                        }
                    )
                }
                // Action 1 raises the loading flag and queries with the dates just stored. Actions
                // 0 and 2 would overwrite those dates with today's.
                queryByRefreshLayout(1)
            }
            // The fragment tag is this view model's simple class name.
            dialog.show(fragment, this::class.simpleName)
        }
    }

    /**
     * type 0 opens the shop detail screen with a request built from firstReportBody; any other
     * value opens the agent detail screen with one built from secondReportBody. Both requests
     * carry the clicked cell's office_id.
     */
    fun onCellClick(type: Int, item: InspectionItem, channel: Int?) {
        // Label cells and header cells are built without a field, so a click on them does nothing.
        if (item.field.isNullOrEmpty()) return
        withState {
            if (type == 0) {
                // Inside with, uid, start_time and end_time resolve to the report body's
                // properties, so the detail query keeps the user and date range the table was
                // loaded with.
                with(it.firstReportBody) {
                    val intent = Intent(Utils.getApp(), VisitSupShopManagerActivity::class.java)
                    val bundle = Bundle()
                    // At most one flag is set to YES: the one whose name equals item.field, while
                    // the rest stay null. For example, field "sale_price" sends sale_price = YES
                    // plus office_id and category. For field "channels" no flag matches, so
                    // category alone narrows the list.
                    bundle.putParcelable(
                        "_parameter",
                        ReportLogRecordReq(
                            uid = uid,
                            start_time = start_time,
                            end_time = end_time,
                            office_id = item.office_id,
                            category = channel,
                            pro_pur = if ("pro_pur" == item.field) ValueType.YES.type else null,
                            pro_dis = if ("pro_dis" == item.field) ValueType.YES.type else null,
                            pro_pur_dis = if ("pro_pur_dis" == item.field) ValueType.YES.type else null,
                            sale_price = if ("sale_price" == item.field) ValueType.YES.type else null,
                            risk_employee = if ("risk_employee" == item.field) ValueType.YES.type else null,
                            real_shop = if ("real_shop" == item.field) ValueType.YES.type else null,
                            real_display = if ("real_display" == item.field) ValueType.YES.type else null,
                            real_order = if ("real_order" == item.field) ValueType.YES.type else null,
                            loss = if ("loss" == item.field) ValueType.YES.type else null,
                        )
                    )
                    intent.putExtras(bundle)
                    ActivityUtils.startActivity(intent)
                }

            } else {
                with(it.secondReportBody) {
                    val intent = Intent(Utils.getApp(), VisitSupAgentManagerActivity::class.java)
                    val bundle = Bundle()

                    var min: String? = null
                    var max: String? = null
                    // The price cell holds its range only as display text, so the bounds are read
                    // back from that text, not from the response.
                    if ("min_hn_s_price" == item.field) {
                        // For example, if formatRange returns "12.5 ~ 18", splitting on "~" gives
                        // ["12.5 ", " 18"], which trim to min "12.5" and max "18". Text without
                        // "~" gives a single piece, so min and max get the same value.
                        val text = AppUtils2.formatRange(item.text)
                        val textArray = text.split("~")
                        if (textArray.isNotEmpty()) {
                            min = textArray.map { it.trim() }.firstOrNull()
                            max = textArray.map { it.trim() }.lastOrNull()
                        }
                    }

                    bundle.putParcelable(
                        "_parameter",
                        ReportAgentRecordReq(
                            uid = uid,
                            start_time = start_time,
                            end_time = end_time,
                            office_id = item.office_id,
                            handled = if ("handled" == item.field) ValueType.YES.type else {
                                null
                            },
                            signed = if ("signed" == item.field && channel == ValueType.SIGN.type) ValueType.YES.type else {
                                null
                            },
                            not_signed = if ("signed" == item.field && channel == ValueType.NOT_SIGN.type) ValueType.YES.type else {
                                null
                            },
                            min_hn_s_price = min,
                            max_hn_s_price = max,
                            loss = if ("loss" == item.field) ValueType.YES.type else null,
                        )
                    )
                    intent.putExtras(bundle)
                    ActivityUtils.startActivity(intent)
                }
            }
        }
    }

    /**
     * Clears the loading flag 200 ms after being called. Each report response handler calls it, on
     * success and on failure alike.
     */
    override fun onResume() {
        // Cancelling first means repeated calls within 200 ms restart the wait instead of stacking
        // several state updates.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Main) {
            delay(200)
            setState {
                copy(loading = false)
            }
        }
    }

    /**
     * Queries the current tab's report and rebuilds that tab's header and rows. Action 1 raises
     * the loading flag first. Actions 0 and 2 first reset the tab's filter to index 0 and its
     * dates to today. Any other value does neither. onSuccess runs for every response that
     * arrives, before its code is checked, and onError runs only when the call fails.
     */
    override fun queryByRefreshLayout(
        action: Int,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?
    ) {
        if (action == 1) {
            // onPause only sets loading to true here; the response handlers clear it later through
            // onResume.
            onPause()
        }
        if (action == 0 || action == 2) {
            setState {
                // Only the tab at tableIndex is reset. A null filter stays null because the copy
                // is applied through ?.
                copy(modelList = modelList.mapIndexed { index, model ->
                    if (index == tableIndex) model.copy(
                        filter = model.filter?.copy(index = 0),
                        calendars = CalendarDefaults.todayDateList()
                    ) else model
                })
            }
        }
        // The tab index read here chooses both the endpoint and the modelList entry that receives
        // the rebuilt table.
        withState { state ->
            if (state.tableIndex == 0) {
                // Tab 0 is queried with queryReport and firstReportBody; every other index uses
                // queryReportDelivery and secondReportBody further below.
                service.queryReport(state.firstReportBody)
                    .subscribe({
                        // Runs before the code check, so a response with a code other than "1"
                        // still counts as success for the caller.
                        onSuccess?.invoke()
                        // Only code "1" rebuilds the table. Any other code leaves the model as it
                        // was, but the loading flag is still cleared below.
                        if (it.code == "1") {
                            // data is written to JSON and parsed back, which turns whatever type
                            // it was read as into a ReportResult with typed fields.
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                ReportResult::class.java
                            )
                            setState {
                                val model = modelList.mapIndexed { index, model ->
                                    if (index == state.tableIndex) {
                                        // A null list is treated as empty.
                                        val list = result.list ?: emptyList()

                                        // The header is a label cell followed by one cell per
                                        // office, in response order. Three offices give a header
                                        // of four cells.
                                        val header = if (list.isNotEmpty()) {
                                            listOf(
                                                InspectionItem(
                                                    text = StringUtils.getString(R.string.prompt_office_name),
                                                    alignment = Alignment.CenterStart,
                                                    widthDp = CalendarDefaults.defaultWidth
                                                )
                                            ) + list.map {
                                                InspectionItem(
                                                    text = it.office_name,
                                                    alignment = Alignment.Center,
                                                    widthDp = CalendarDefaults.defaultHeight
                                                )
                                            }
                                        } else {
                                            // With no offices the old header is kept but the rows
                                            // are emptied, so the table keeps its column titles
                                            // and shows no data.
                                            model.header
                                        }

                                        // Each row is a TypeTwo label cell followed by one cell
                                        // per office, in the same order as the header. Column n of
                                        // every row therefore belongs to the office in header
                                        // column n. Three offices give ten rows of four cells
                                        // each.
                                        val rows = if (list.isNotEmpty()) {
                                            listOf(
                                                listOf(
                                                    InspectionItem(
                                                        text = "渠道属性(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    // The channel row is TypeZero and carries a list of
                                                    // channel entries instead of text. Its field
                                                    // "channels" matches no flag in onCellClick, so only
                                                    // the clicked channel is passed as category.
                                                    InspectionItem(
                                                        texts = it.channels,
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeZero,
                                                        field = "channels",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "签约进货活动(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    // Each numeric row's field is the name of the
                                                    // ReportLogRecordReq flag that onCellClick sets.
                                                    // These strings must stay equal to the ones compared
                                                    // there, or the click opens an unfiltered list.
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.pro_pur),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "pro_pur",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "签约陈列活动(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.pro_dis),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "pro_dis",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "签约进货+陈列活动(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.pro_pur_dis),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "pro_pur_dis",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "低价销售(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.sale_price),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "sale_price",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "经手货物货款(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.risk_employee),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "risk_employee",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "店铺异常(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.real_shop),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "real_shop",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "陈列异常(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.real_display),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "real_display",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "订单异常(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.real_order),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "real_order",
                                                        office_id = it.office_id
                                                    )
                                                },
                                                listOf(
                                                    InspectionItem(
                                                        text = "失访登记(家)",
                                                        alignment = Alignment.CenterStart,
                                                        widthDp = CalendarDefaults.defaultWidth,
                                                        type = InspectionType.TypeTwo
                                                    )
                                                ) + list.map {
                                                    InspectionItem(
                                                        text = AppUtils2.formatValue(it.loss),
                                                        alignment = Alignment.Center,
                                                        widthDp = CalendarDefaults.defaultHeight,
                                                        type = InspectionType.TypeOne,
                                                        field = "loss",
                                                        office_id = it.office_id
                                                    )
                                                }
                                            )
                                        } else {
                                            emptyList()
                                        }
                                        // Only header and list change; the tab's filter and dates
                                        // are kept.
                                        model.copy(header = header, list = rows)
                                    } else {
                                        model
                                    }
                                }
                                // Only the tab queried is replaced; every other tab keeps its own
                                // table.
                                copy(
                                    modelList = model
                                )
                            }
                        }
                        // Called after every arriving response, so the loading flag drops 200 ms
                        // later whatever the code was.
                        onResume()
                    }, {
                        // On failure the loading flag is cleared first, then onError runs and the
                        // stack trace is printed. The table keeps its previous contents.
                        onResume()
                        onError?.invoke()
                        it.printStackTrace()
                    })
            } else {
                // Any tab other than 0 uses the delivery report. Its rows depend on the signed,
                // not_signed, price, handled and loss fields of each office.
                service.queryReportDelivery(state.secondReportBody)
                    .subscribe({
                        onSuccess?.invoke()
                        // Same rule as tab 0: only code "1" changes the table.
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                ReportResult::class.java
                            )
                            setState {
                                val model = modelList.mapIndexed { index, model ->
                                    if (index == state.tableIndex) {
                                        val list = result.list ?: emptyList()
                                        // Same header shape as tab 0: a label cell followed by one
                                        // cell per office.
                                        val header = if (list.isNotEmpty()) listOf(
                                            InspectionItem(
                                                text = StringUtils.getString(R.string.prompt_office_name),
                                                alignment = Alignment.CenterStart,
                                                widthDp = CalendarDefaults.defaultWidth
                                            )
                                        ) + list.map {
                                            InspectionItem(
                                                text = it.office_name,
                                                alignment = Alignment.Center,
                                                widthDp = CalendarDefaults.defaultHeight
                                            )
                                        } else {
                                            model.header
                                        }
                                        // Four rows of one label cell plus one cell per office.
                                        // Three offices give four rows of four cells, and an empty
                                        // list clears the rows and keeps the header.
                                        val rows = if (list.isNotEmpty()) listOf(
                                            listOf(
                                                InspectionItem(
                                                    text = "客户属性(家)",
                                                    alignment = Alignment.CenterStart,
                                                    widthDp = CalendarDefaults.defaultWidth,
                                                    type = InspectionType.TypeTwo
                                                )
                                            ) + list.map {
                                                // The customer cell holds two entries. Their channel
                                                // values, SIGN and NOT_SIGN, are what onCellClick
                                                // compares to choose signed or not_signed.
                                                InspectionItem(
                                                    texts = listOf(
                                                        ReportChannel(
                                                            name = "签  约",
                                                            num = it.signed,
                                                            channel = ValueType.SIGN.type
                                                        ),
                                                        ReportChannel(
                                                            name = "非签约",
                                                            num = it.not_signed,
                                                            channel = ValueType.NOT_SIGN.type
                                                        )
                                                    ),
                                                    alignment = Alignment.Center,
                                                    widthDp = CalendarDefaults.defaultHeight,
                                                    type = InspectionType.TypeZero,
                                                    field = "signed",
                                                    office_id = it.office_id
                                                )
                                            },

                                            listOf(
                                                InspectionItem(
                                                    text = "出货价元/箱(区间)",
                                                    alignment = Alignment.CenterStart,
                                                    widthDp = CalendarDefaults.defaultWidth,
                                                    type = InspectionType.TypeTwo
                                                )
                                            ) + list.map {
                                                // The two formatted bounds are joined with "~", the
                                                // separator onCellClick splits on. Bounds formatted
                                                // as "12.5" and "18" give "12.5~18".
                                                InspectionItem(
                                                    text = AppUtils2.formatPrice(it.min_hn_s_price) +
                                                            "~" +
                                                            AppUtils2.formatPrice(it.max_hn_s_price),
                                                    alignment = Alignment.Center,
                                                    widthDp = CalendarDefaults.defaultHeight,
                                                    type = InspectionType.TypeOne,
                                                    field = "min_hn_s_price",
                                                    office_id = it.office_id
                                                )
                                            },

                                            listOf(
                                                InspectionItem(
                                                    text = "经手货物货款(家)",
                                                    alignment = Alignment.CenterStart,
                                                    widthDp = CalendarDefaults.defaultWidth,
                                                    type = InspectionType.TypeTwo
                                                )
                                            ) + list.map {
                                                // Field "handled" is the name onCellClick checks to
                                                // set the handled flag on the agent request.
                                                InspectionItem(
                                                    text = AppUtils2.formatValue(it.handled),
                                                    alignment = Alignment.Center,
                                                    widthDp = CalendarDefaults.defaultHeight,
                                                    type = InspectionType.TypeOne,
                                                    field = "handled",
                                                    office_id = it.office_id
                                                )
                                            },

                                            listOf(
                                                InspectionItem(
                                                    text = "失访登记(家)",
                                                    alignment = Alignment.CenterStart,
                                                    widthDp = CalendarDefaults.defaultWidth,
                                                    type = InspectionType.TypeTwo
                                                )
                                            ) + list.map {
                                                InspectionItem(
                                                    text = AppUtils2.formatValue(it.loss),
                                                    alignment = Alignment.Center,
                                                    widthDp = CalendarDefaults.defaultHeight,
                                                    type = InspectionType.TypeOne,
                                                    field = "loss",
                                                    office_id = it.office_id
                                                )
                                            }
                                        ) else emptyList()
                                        // As for tab 0, only header and list are replaced in the
                                        // current tab's model.
                                        model.copy(header = header, list = rows)
                                    } else {
                                        model
                                    }
                                }
                                copy(
                                    modelList = model
                                )
                            }
                        }
                        // Clears the loading flag for any response that arrived, whatever its
                        // code.
                        onResume()
                    }, {
                        // On failure the loading flag is cleared before onError runs, and the
                        // previous table stays in place.
                        onResume()
                        onError?.invoke()
                        it.printStackTrace()
                    })

            }

        }
    }

    /**
     * index is the chosen filter entry. tabPosition is the tab position, and only the current tab is
     * changed. A null filter stays null.
     */
    fun selectFilterItem(index: Int, item: FilterItem) {
        // Only the index changes; the filter's list, hint and styling stay as loadSupervise built
        // them.
        setState {
            copy(
                modelList = modelList.mapIndexed { tabPosition, model ->
                    if (tabPosition == tableIndex) {
                        model.copy(
                            filter = model.filter?.copy(index = index)
                        )
                    } else {
                        model
                    }
                }
            )
        }
        // Action 1 keeps the new index. Actions 0 and 2 would reset it to 0 before querying.
        queryByRefreshLayout(1)
    }

    /**
     * The tab index is stored first, so the query that follows reads the new tab and rebuilds only
     * that tab's table. The tab's own filter and dates are kept.
     */
    fun selectTab(index: Int) {
        setState {
            copy(tableIndex = index)
        }
        queryByRefreshLayout(1)
    }

    /**
     * Raises the loading flag. It stays up until the delayed update started by onResume lowers it.
     */
    override fun onPause() {
        setState {
            copy(loading = true)
        }
    }

    /**
     * Fetches the filter choices once and installs them on every tab, not only the current one.
     */
    private fun loadSupervise() {
        service.helpManagerInfo()
            .subscribe({
                // A code other than "1" leaves every filter as it was, and a failure only prints
                // the stack trace.
                if (it.code == "1") {
                    val result = GsonUtils.fromJson(
                        GsonUtils.toJson(it.data),
                        SuperviseListResult::class.java
                    )
                    setState {
                        // Each tab gets its own filter, starting at index 0, whose list begins
                        // with an "all" entry with a null id. For example, three server entries
                        // give a list of four, and index 0 selects "all".
                        copy(
                            modelList = modelList.mapIndexed { index, model ->
                                model.copy(
                                    filter = FilterPopModel(
                                        index = 0,
                                        hint = StringUtils.getString(R.string.string_industry_select),
                                        list = listOf(
                                            FilterItem(
                                                name = StringUtils.getString(R.string.all),
                                                id = null
                                            )
                                        ) + (result.list ?: emptyList()),
                                        isDivider = true,
                                        border = BorderStroke(
                                            Dimens.instance.dp0_5,
                                            ColorPalette.instance.argb4292203989
                                        ),
                                        clip = ShapeTheme.shape10
                                    )
                                )
                            }
                        )
                    }
                }
            }, {
                // A failed fetch leaves the filters as the initial state set them.
                it.printStackTrace()
            })
    }
}
