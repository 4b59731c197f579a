/*
 * Builds the state for a visit-management screen with Mavericks. On creation it picks titles, a
 * month time range and a menu of VisitingModel entries from the cached user type. On request it
 * loads terminal and access visit figures and turns them into styled statistics rows.
 * loadByQueryType is the single data path: it calls one or both repository endpoints on the IO
 * dispatcher, waits on each Rx result inside the coroutine, and passes successful payloads to
 * applyStatistics, which writes either the terminal or the access fields. The two select methods
 * change the chosen day type in state and then refresh only the matching half, while navigateTo
 * maps a menu entry's type number to the screen it opens.
 */
package app.evvonor

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.promoting.ui.currentUserLevel
import app.repository.AgentApiRepository
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.AppUtils2
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.attendance.AttendanceManagementActivity
import com.valtaza.agent.activity.kpi.feeReceipt.FeeReceiptSaleListActivity
import com.valtaza.agent.activity.kpi.visit.VisitAssetParentActivity
import com.valtaza.agent.activity.kpi.visit.VisitCustomManagerActivity
import com.valtaza.agent.activity.kpi.visit.VisitHelpManagerActivity
import com.valtaza.agent.activity.kpi.visit.VisitParentActivity
import com.valtaza.agent.activity.kpi.visit.VisitShopExamineActivity
import com.valtaza.agent.activity.kpi.visit.VisitingModel
import com.valtaza.agent.activity.kpi.visit.VisitingStatisticsModel
import com.valtaza.agent.activity.kpi.visit.model.VisitIndexResp
import com.valtaza.agent.activity.calleLio.CalleLioListActivity
import com.valtaza.agent.activity.calleLio.MitVisitActivity
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingActivity
import com.valtaza.agent.activity.someonePromoting.SomeonePromotingBySalespersonActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import com.airbnb.mvrx.MavericksViewModel
import kotlin.coroutines.resume

/**
 * Holds VisitManagerState. The user type, read once from PrefsCache, decides both the menu built
 * at start and which statistics layout applyStatistics produces.
 */
class VisitManagerViewModel(initState: VisitManagerState) : MavericksViewModel<VisitManagerState>(initState) {

    /**
     * Read lazily on first use and then kept for the ViewModel's lifetime, so a user type changed
     * in PrefsCache afterwards is not seen here. NONE means the lazy value is computed without
     * locking.
     */
    private val userType: Int by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getUserType()
    }

    /**
     * Initializers run in declaration order, so the repository delegate below does not exist yet
     * when this block runs; loadInitData must not touch repository.
     */
    init {
        loadInitData()
    }

    /**
     * Singleton from AgentApiRepository.getInstance, created on the first loadByQueryType call
     * rather than at construction.
     */
    private val repository: AgentApiRepository by lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    /**
     * Everything is computed inside one reducer, so titles, time range and menu list reach state
     * together. The menu is the base list for the user type, then an MIT entry, then a promoting
     * entry. Example: userType 0 gives the six base entries, then type 13 from the else branch,
     * then type 12 labelled someone_promoting, eight entries in all.
     */
    private fun loadInitData() = setState {
        val firstDayOfMonth = AppUtils2.firstDayOfMonth("MM.dd")
        // Despite its name this holds the value from lastDayOfMonth, not the current date, and it
        // becomes the end of the displayed time range.
        val today = AppUtils2.lastDayOfMonth("MM.dd")
        // Only 7, 8, 81 and 82 take the help and freight strings below. Every other value,
        // including 47 and 481, takes the store strings, and applyStatistics uses the same four
        // values for its one-row layout.
        val isFreight = when (userType) {
            7, 8, 81, 82 -> true
            else -> false
        }
        val title = StringUtils.getString(if (isFreight) R.string.string_help_visit_manager else R.string.tv_visit_store_manager2)
        val subTitle = StringUtils.getString(if (isFreight) R.string.tv_freight_title else R.string.tv_visit_access_title2)
        val subAccessTitle =
            StringUtils.getString(if (isFreight) R.string.tv_freight_access_title else R.string.tv_visit_access_terminal_title2)
        // Types with no branch here, such as 5, 47 and 481, start from an empty list and end up
        // with only the entries appended further down.
        val baseList = when (userType) {
            0, 4 -> listOf(
                VisitingModel(
                    R.drawable.ic_visit_store_manager,
                    StringUtils.getString(R.string.string_custom_visit),
                    1
                ),
                VisitingModel(
                    R.drawable.ic_visit_access_manager,
                    StringUtils.getString(R.string.string_custom_visit_record),
                    3
                ),
                VisitingModel(
                    R.drawable.ic_visit_attendance,
                    StringUtils.getString(R.string.attendance_management),
                    8
                ),
                VisitingModel(
                    R.drawable.ic_visit_customer_manager,
                    StringUtils.getString(R.string.customer_management),
                    2
                ),
                VisitingModel(
                    R.drawable.ic_visit_custom_manager_pink,
                    StringUtils.getString(R.string.fee_receipt),
                    9
                ),
                VisitingModel(
                    R.drawable.ic_visit_asset_manager,
                    StringUtils.getString(R.string.asset_manager),
                    10
                )
            )

            // Both 7 and 81 get the same six entries, in the order the menu shows them.
            7, 81 -> listOf(
                VisitingModel(
                    R.drawable.ic_visit_store_manager,
                    StringUtils.getString(R.string.string_help_visit_manager),
                    4
                ),
                VisitingModel(
                    R.drawable.ic_visit_access_manager,
                    StringUtils.getString(R.string.string_help_visit_record),
                    5
                ),
                VisitingModel(
                    R.drawable.ic_visit_customer_review,
                    StringUtils.getString(R.string.customer_review),
                    6
                ),
                VisitingModel(
                    R.drawable.ic_visit_nearby_stores,
                    StringUtils.getString(R.string.nearby_stores),
                    7
                ),
                VisitingModel(
                    R.drawable.ic_visit_custom_manager_pink,
                    StringUtils.getString(R.string.fee_receipt),
                    9
                ),
                VisitingModel(
                    R.drawable.ic_visit_asset_manager,
                    StringUtils.getString(R.string.asset_manager),
                    10
                )
            )

            // Same as the 7 and 81 list minus the customer review entry (type 6).
            8 -> listOf(
                VisitingModel(
                    R.drawable.ic_visit_store_manager,
                    StringUtils.getString(R.string.string_help_visit_manager),
                    4
                ),
                VisitingModel(
                    R.drawable.ic_visit_access_manager,
                    StringUtils.getString(R.string.string_help_visit_record),
                    5
                ),
                VisitingModel(
                    R.drawable.ic_visit_nearby_stores,
                    StringUtils.getString(R.string.nearby_stores),
                    7
                ),
                VisitingModel(
                    R.drawable.ic_visit_custom_manager_pink,
                    StringUtils.getString(R.string.fee_receipt),
                    9
                ),
                VisitingModel(
                    R.drawable.ic_visit_asset_manager,
                    StringUtils.getString(R.string.asset_manager),
                    10
                )
            )

            // Only the three help-visit entries; fee receipt (9) and asset manager (10) are left
            // out for this type.
            82 -> listOf(
                VisitingModel(
                    R.drawable.ic_visit_store_manager,
                    StringUtils.getString(R.string.string_help_visit_manager),
                    4
                ),
                VisitingModel(
                    R.drawable.ic_visit_access_manager,
                    StringUtils.getString(R.string.string_help_visit_record),
                    5
                ),
                VisitingModel(
                    R.drawable.ic_visit_nearby_stores,
                    StringUtils.getString(R.string.nearby_stores),
                    7
                )
            )

            else -> listOf()
        }
        // Logged after the base list is chosen, so the log shows which type drove the menu.
        LogUtils.d("VisitManagerViewModel=>loadingInitData: userType = $userType")
        // Copied into a mutable list because the two when blocks below append to it.
        val visitingModelList = baseList.toMutableList()
        // 8 is the only type that gets no MIT entry. 7, 81 and 481 get MIT team (11), and every
        // other type, including 82, gets MIT visit (13).
        when (userType) {
            7, 81, 481 -> visitingModelList.add(
                VisitingModel(
                    R.drawable.ic_mit_team,
                    StringUtils.getString(R.string.mit_team),
                    11
                )
            )

            8 -> {
            }

            else -> {
                visitingModelList.add(
                    VisitingModel(
                        R.drawable.ic_mit_visit,
                        StringUtils.getString(R.string.mit_visit),
                        13
                    )
                )
            }
        }
        // Type 12 is added with one of two labels. Types outside both lists, such as 8 and 82, get
        // no promoting entry. navigateTo chooses the screen for 12 from currentUserLevel, not from
        // this user type.
        when (userType) {
            7, 47, 81, 481 -> visitingModelList.add(
                VisitingModel(
                    R.drawable.ic_visit_mit_custom,
                    StringUtils.getString(R.string.someone_promoting_team),
                    12
                )
            )

            0, 4, 5 -> visitingModelList.add(
                VisitingModel(
                    R.drawable.ic_visit_mit_custom,
                    StringUtils.getString(R.string.someone_promoting),
                    12
                )
            )
        }
        // timeRange fills the tv_visit_time_range format with the two MM.dd strings, start first.
        copy(
            title = title,
            subTitle = subTitle,
            timeRange = StringUtils.getString(R.string.tv_visit_time_range, firstDayOfMonth, today),
            subAccessTitle = subAccessTitle,
            list = visitingModelList
        )
    }

    /**
     * A null resp leaves state untouched, and the trailing ?: Unit gives the expression the type
     * Unit either way. statistics is a list of rows, each row a list of cells. The terminal call
     * writes visitingStatisticsList and notVisitedInMonth, and the access call writes the Access
     * fields, so neither result overwrites the other.
     */
    private fun applyStatistics(resp: VisitIndexResp?, isAccess: Boolean = false) = resp?.let {
        setState {
            // keyNumber is the highlighted figure style and blackNumber is the same in black. unit
            // styles the % suffix. lessUnit is hintStyle at sp10 instead of sp12 and is used for
            // unit captions.
            val keyNumber =
                SpanStyle(color = ColorPalette.argb4278237075, fontSize = TextSizes.sp18, fontWeight = FontWeight.Bold)
            val blackNumber = keyNumber.copy(color = Color.Black)
            val unit = SpanStyle(color = ColorPalette.argb4288914088, fontSize = TextSizes.sp14)
            val hintStyle = TextStyle(color = ColorPalette.argb4288914088, fontSize = TextSizes.sp12)
            val lessUnit = hintStyle.copy(fontSize = TextSizes.sp10)
            val statistics = mutableListOf<List<VisitingStatisticsModel>>()
            // The layout depends only on the user type, not on isAccess, so terminal and access
            // rows have the same shape. A type matching neither branch leaves statistics empty but
            // still updates the not-visited count.
            when (userType) {
                // Two rows of three cells. The first row shows custom count, shop count and visit
                // rate; the second shows num, order count and order rate. Counts go through
                // formatCount on their string form. The rates are shown as the server sends them
                // with a % suffix, or as an empty number when null.
                0, 4 -> {
                    listOf(
                        VisitingStatisticsModel(
                            number = AppUtils2.formatCount(it.visit_total_custom_num.toString()),
                            numberTextStyle = keyNumber.copy(color = Color.Black),
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_visit_custom_count), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_visit_count), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_unit_loc), lessUnit)
                            )
                        ),
                        VisitingStatisticsModel(
                            number = AppUtils2.formatCount(it.shop_num.toString()),
                            numberTextStyle = keyNumber,
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_store_count), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_visit_company), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_unit_loc), lessUnit)
                            )
                        ),
                        VisitingStatisticsModel(
                            number = it.visit_rate ?: "",
                            numberTextStyle = keyNumber,
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_visit_rate), hintStyle)
                            ),
                            numberSuffix = "%",
                            numberSuffixTextStyle = unit
                        )
                    ).let {
                        // Inside this let, it is the row just built and shadows the response, so
                        // response fields cannot be read here.
                        statistics.add(it)
                    }
                    // The second row has the same cell styles as the first, but different figures:
                    // num, order_num and order_rate.
                    listOf(
                        VisitingStatisticsModel(
                            number = AppUtils2.formatCount(it.num.toString()),
                            numberTextStyle = keyNumber.copy(color = Color.Black),
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_store_count), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_visit_num), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_visit_mit_visit_count), lessUnit)
                            )
                        ),
                        VisitingStatisticsModel(
                            number = AppUtils2.formatCount(it.order_num.toString()),
                            numberTextStyle = keyNumber,
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_visit_order_count), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_visit_company), hintStyle),
                                Pair(StringUtils.getString(R.string.tv_unit_loc), lessUnit)
                            )
                        ),

                        VisitingStatisticsModel(
                            number = it.order_rate ?: "",
                            numberTextStyle = keyNumber,
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_visit_order_rate), hintStyle)
                            ),
                            numberSuffix = "%",
                            numberSuffixTextStyle = unit
                        )
                    ).let {
                        // Again it is the freshly built row, not the response.
                        statistics.add(it)
                    }
                }

                // One row of two enlarged cells at sp24: shop_num highlighted and num in black.
                7, 8, 81, 82 -> {
                    // leave1 and leave2 each raise a caption style by one step, from sp12 to sp14
                    // and from sp10 to sp12, to match the larger figures.
                    val leave1 = hintStyle.copy(fontSize = TextSizes.sp14)
                    val leave2 = lessUnit.copy(fontSize = TextSizes.sp12)
                    listOf(
                        VisitingStatisticsModel(
                            number = AppUtils2.formatCount(it.shop_num.toString()),
                            numberTextStyle = keyNumber.copy(fontSize = TextSizes.sp24),
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_must_visit_terminal), leave1),
                                Pair(StringUtils.getString(R.string.tv_visit_company), leave1),
                                Pair(StringUtils.getString(R.string.tv_unit_loc), leave2)
                            )
                        ),
                        VisitingStatisticsModel(
                            number = AppUtils2.formatCount(it.num.toString()),
                            numberTextStyle = blackNumber.copy(fontSize = TextSizes.sp24),
                            list = listOf(
                                Pair(StringUtils.getString(R.string.tv_must_visit_terminal), leave1),
                                Pair(StringUtils.getString(R.string.tv_visit_num), leave1),
                                Pair(StringUtils.getString(R.string.tv_visit_mit_visit_count), leave2)
                            )
                        )
                    ).let {
                        // it is the two-cell row here, shadowing the response.
                        statistics.add(it)
                    }
                }
            }
            // not_visit_shop_num goes through nullToDefaultInt so a missing value still yields an
            // int for the state field.
            if (isAccess) copy(
                visitingStatisticsListAccess = statistics.toList(),
                notVisitedInMonthAccess = AppUtils2.nullToDefaultInt(it.not_visit_shop_num)
            ) else copy(
                visitingStatisticsList = statistics.toList(),
                notVisitedInMonth = AppUtils2.nullToDefaultInt(it.not_visit_shop_num)
            )
        }
    } ?: Unit

    /**
     * Shows the loading flag, then fetches using the request bodies from the state snapshot that
     * withState provides. TenType, the default, runs the terminal request and then the access
     * request. The flag is cleared both at the ZeroType return and at the end.
     */
    @SuppressLint("CheckResult")
    fun loadByQueryType(queryType: VisitType = VisitType.TenType) {
        setState { copy(loadingDialog = true) }
        withState { state ->
            val apiRepository = repository
            // The requests run one after the other in this coroutine, so the access request starts
            // only after the terminal result has been applied or dropped.
            viewModelScope.launch(Dispatchers.IO) {
                // OneType skips the terminal statistics request
                if (queryType != VisitType.OneType) suspendCancellableCoroutine<ResponWrap<Any>> { coroutine ->
                    apiRepository.getVisitIndex(state.terminalSelectBody).subscribe(
                        { coroutine.resume(it) },
                        {
                            ToastUtils.showShort(it.message ?: it.toString())
                            // An Rx error is shown as a toast and turned into a wrapper with code
                            // "0", so the coroutine always resumes and the code check drops the
                            // result instead of throwing.
                            coroutine.resume(ResponWrap(null, "0", it.message ?: ""))
                        }
                    )
                }.takeIf { it.code == "1" }?.let {
                    // data arrives untyped, so it is serialised back to JSON and parsed as
                    // VisitIndexResp. Only a response with code "1" reaches this point.
                    val resp = GsonUtils.fromJson(GsonUtils.toJson(it.data), VisitIndexResp::class.java)
                    // isAccess stays false here, so this fills the terminal fields.
                    applyStatistics(resp)
                }
                // ZeroType skips the access statistics request
                if (queryType == VisitType.ZeroType) {
                    setState { copy(loadingDialog = false) }
                    return@launch
                }
                // Uses accessSelectBody, which selectSalesDayType's list change does not alter
                // directly; only the snapshot taken by withState is sent.
                val resp = suspendCancellableCoroutine<ResponWrap<Any>> { coroutine ->
                    apiRepository.getDeliveryVisitData(state.accessSelectBody).subscribe(
                        { coroutine.resume(it) },
                        {
                            ToastUtils.showShort(it.message ?: it.toString())
                            coroutine.resume(ResponWrap(null, "0", it.message ?: ""))
                        }
                    )
                }
                // Any other code, including the "0" built on error, leaves the access figures as
                // they were, but the loading flag is still cleared below.
                if (resp.code == "1") {
                    val visitResp = GsonUtils.fromJson(
                        GsonUtils.toJson(resp.data),
                        VisitIndexResp::class.java
                    )
                    // true routes the result into visitingStatisticsListAccess and
                    // notVisitedInMonthAccess.
                    applyStatistics(visitResp, true)
                }
                // Reached after the access branch whether or not it succeeded, so the dialog
                // cannot stay shown on this path.
                setState { copy(loadingDialog = false) }
            }
        }
    }

    /**
     * Example: with entry types [a, b, a] and index 2, entries 0 and 2 become selected and entry 1
     * is cleared.
     */
    fun selectSalesDayType(index: Int) {
        setState {
            // Copied so the list held by the current state is never changed in place; the new list
            // is published through copy.
            val list = this.accessDayTypeList.toMutableList()
            // index must be inside accessDayTypeList, or this throws. Selection is matched by type,
            // so every entry sharing the chosen type becomes selected and all others are cleared.
            val item = list[index]
            // The iterator's set replaces each element as it is visited, keeping positions and
            // order unchanged.
            list.listIterator().run {
                while (hasNext()) {
                    val temp = next()
                    set(temp.copy(isSelect = item.type == temp.type))
                }
            }
            copy(accessDayTypeList = list)
        }
        // Only the access figures depend on accessDayTypeList, so OneType skips the terminal request.
        loadByQueryType(queryType = VisitType.OneType)
    }

    /**
     * Works like selectSalesDayType, but on the terminal day types.
     */
    fun selectVisitDayType(index: Int) {
        setState {
            // Copied so the list held by the current state is never changed in place.
            val list = this.terminalDayTypeList.toMutableList()
            // index must be inside terminalDayTypeList, or this throws. Every entry whose type equals
            // the chosen one is marked selected.
            val item = list[index]
            list.listIterator().run {
                while (hasNext()) {
                    val temp = next()
                    set(temp.copy(isSelect = item.type == temp.type))
                }
            }
            copy(terminalDayTypeList = list)
        }
        // Only the terminal figures depend on terminalDayTypeList, so ZeroType skips the access
        // request.
        loadByQueryType(queryType = VisitType.ZeroType)
    }

    // Opens the screen that belongs to a VisitingModel type
    fun navigateTo(context: Context, type: Int) {
        // Types 3 and 5 open the same screen with argument 2, type 7 opens it with 0 and -100, and
        // type 1 uses its defaults. Any type not listed here, such as 0, does nothing.
        when (type) {
            1 -> VisitParentActivity.launch(context)
            2 -> VisitCustomManagerActivity.start(context)
            3, 5 -> VisitParentActivity.launch(
                context,
                2
            )

            4 -> VisitHelpManagerActivity.launch(context)
            10 -> context.startActivity(
                Intent(context, VisitAssetParentActivity::class.java)
            )

            6 -> context.startActivity(
                Intent(
                    context,
                    VisitShopExamineActivity::class.java
                )
            )

            7 -> VisitParentActivity.launch(context, 0, -100)

            8 -> context.startActivity(
                Intent(
                    context,
                    AttendanceManagementActivity::class.java
                )
            )

            9 -> context.startActivity(
                Intent(
                    context,
                    FeeReceiptSaleListActivity::class.java
                )
            )

            11 -> context.startActivity(Intent(context, CalleLioListActivity::class.java))
            // The screen depends on currentUserLevel when the entry is tapped. Levels 0, 4 and 5
            // open SomeonePromotingBySalespersonActivity, and every other level opens
            // SomeonePromotingActivity.
            12 -> {
                context.startActivity(
                    Intent(
                        context,
                        if (currentUserLevel() in arrayOf(0, 4, 5)) SomeonePromotingBySalespersonActivity::class.java
                        else SomeonePromotingActivity::class.java
                    )
                )
            }

            // Type 13 is the entry appended for every user type except 7, 8, 81 and 481.
            13 -> context.startActivity(Intent(context, MitVisitActivity::class.java))
        }
    }

    companion object
}
