/*
 * Drives the visit management screen. On creation it fills the state with the current month's
 * range and a role-dependent set of feature entries. loadVisitIndex fetches visit statistics from
 * the repository and turns them into two rows of styled statistic cards, and openFeatureByType
 * opens the activity for a tapped entry. The loading flag is shared between the request and the
 * onPause/onResume overrides: onPause sets it at once, onResume clears it after a short delay, and
 * refreshJob ties the two so that only the latest clear can land. Entry type codes written in
 * initState must match the branches of openFeatureByType.
 */
package app.visit.ui

import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.mvi.ScreenPresenter
import app.repository.AgentApiRepository
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.CommonUtils.firstDayOfMonth
import app.util.formatValue
import app.util.intOrZero
import app.util.CommonUtils.lastDayOfMonth
import app.util.showShortToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils.getString
import com.valtaza.agent.R
import com.valtaza.agent.activity.checkStore.manager.OfflineCustomerReviewActivity
import com.valtaza.agent.activity.kpi.visit.DSVisitCustomManagerActivity
import com.valtaza.agent.activity.kpi.visit.DeliverSalesVisitShopActivity
import com.valtaza.agent.activity.kpi.visit.DeliverSalesVisitShopRecordActivity
import com.valtaza.agent.activity.kpi.visit.VisitingModel
import com.valtaza.agent.activity.kpi.visit.VisitingStatisticsModel
import com.valtaza.agent.activity.kpi.visit.model.VisitIndexResp
import com.valtaza.agent.utils.PrefsCache

/**
 * Suppresses the lint CheckResult warning, which is raised here because the disposable returned by
 * subscribe in loadVisitIndex is not kept.
 */
@SuppressLint("CheckResult")
class VisitManagementViewModel(
    initialState: VisitManagementState
) : ScreenPresenter<VisitManagementState>(
    state = initialState
) {

    /**
     * Read once, on first use, without synchronization, so a role stored later is not seen by this
     * instance. Both initState and openFeatureByType branch on it, so the entries shown and the
     * routes taken agree.
     */
    private val roleType by lazy(LazyThreadSafetyMode.NONE) {
        PrefsCache.getRoleTypeValue()
    }

    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        AgentApiRepository.getInstance()
    }

    /**
     * The pending delayed clear of the loading flag, kept so that onPause or a later onResume can
     * cancel it before it runs.
     */
    private var refreshJob: Job? = null

    init {
        initState()
    }

    private fun initState() {
        setState {
            val firstDay = firstDayOfMonth("MM.dd")
            val lastDay = lastDayOfMonth("MM.dd")
            // Role 305 gets three entries with type codes 1, 3 and 2, in that order on screen, and
            // every other role gets codes 3 and 6. A new entry here needs a matching branch in
            // openFeatureByType, or tapping it does nothing.
            val list = if (roleType == 305) {
                listOf(
                    VisitingModel(
                        R.mipmap.ic_visit_start,
                        getString(R.string.string_custom_visit),
                        1,
                    ),
                    VisitingModel(
                        R.mipmap.ic_visit_record,
                        getString(R.string.string_custom_visit_record),
                        3,
                    ),
                    VisitingModel(
                        R.mipmap.ic_visit_custom_management,
                        getString(R.string.customer_management),
                        2
                    ),
                )
            } else {
                listOf(
                    VisitingModel(
                        R.mipmap.ic_visit_record,
                        getString(R.string.string_custom_visit_record),
                        3,
                    ),
                    VisitingModel(
                        R.mipmap.ic_agent_offline_check,
                        getString(R.string.customer_review),
                        6
                    ),
                )
            }
            // Loading and statistics keep their current values; only the heading, the range built
            // from the two MM.dd dates, and the entries change.
            copy(
                subTitle = getString(R.string.first_month),
                timeRange = getString(R.string.time_brackets, firstDay, lastDay),
                list = list
            )
        }
    }

    /**
     * Builds the statistics grid from a parsed response. A null response returns before setState,
     * so the previous grid and count stay on screen.
     */
    private fun onVisitIndexLoaded(data: VisitIndexResp?) {
        data ?: return
        setState {
            val black = Color.Black
            val red = ColorPalette.highlight
            // The secondary style labels each card; the smaller variant is used only for the
            // third, period label of a card.
            val statisticsTextStyle = TextStyle(color = ColorPalette.textSecondary, fontSize = TextSizes.normal)
            val statisticsTextStyle1 = statisticsTextStyle.copy(fontSize = TextSizes.small)
            // Card numbers share size and weight: the first card in each row is black, the other
            // two use the highlight color, and the gray style is only for the percent sign after a
            // rate.
            val redStyle = SpanStyle(color = red, fontSize = TextSizes.large, fontWeight = FontWeight.Bold)
            val blackStyle = redStyle.copy(color = black)
            val grayStyle = SpanStyle(color = ColorPalette.textSecondary, fontSize = TextSizes.medium)

            // Row one holds visit_total_custom_num, shop_num and the visit rate. A null rate shows
            // as an empty number followed by the percent sign.
            val visitingStatisticsList = mutableListOf<List<VisitingStatisticsModel>>().apply {
                add(
                    listOf(
                        VisitingStatisticsModel(
                            number = data.visit_total_custom_num.toString().formatValue(),
                            list = listOf(
                                getString(R.string.not_back_visit) to statisticsTextStyle,
                                getString(R.string.visit_shop_num) to statisticsTextStyle,
                                getString(R.string.visit_month) to statisticsTextStyle1
                            ),
                            numberTextStyle = blackStyle
                        ), VisitingStatisticsModel(
                            number = data.shop_num.toString().formatValue(),
                            list = listOf(
                                getString(R.string.shop_count) to statisticsTextStyle,
                                getString(R.string.total) to statisticsTextStyle,
                                getString(R.string.visit_month) to statisticsTextStyle1
                            ),
                            numberTextStyle = redStyle
                        ), VisitingStatisticsModel(
                            number = data.visit_rate ?: "",
                            list = listOf(
                                getString(R.string.visit_rate) to statisticsTextStyle
                            ),
                            numberTextStyle = redStyle,
                            numberSuffix = "%",
                            numberSuffixTextStyle = grayStyle
                        )
                    )
                )
                // Row two follows the same layout with num, order_num and order_rate, and the rate
                // again falls back to an empty string with the percent suffix.
                add(
                    listOf(
                        VisitingStatisticsModel(
                            number = data.num.toString().formatValue(),
                            list = listOf(
                                getString(R.string.shop_count) to statisticsTextStyle,
                                getString(R.string.visited_this_month) to statisticsTextStyle,
                                getString(R.string.visit_quarter_max) to statisticsTextStyle1
                            ),
                            numberTextStyle = blackStyle
                        ), VisitingStatisticsModel(
                            number = data.order_num.toString().formatValue(),
                            list = listOf(
                                getString(R.string.order_shop) to statisticsTextStyle,
                                getString(R.string.total) to statisticsTextStyle,
                                getString(R.string.visit_month) to statisticsTextStyle1
                            ),
                            numberTextStyle = redStyle
                        ), VisitingStatisticsModel(
                            number = data.order_rate ?: "",
                            list = listOf(
                                getString(R.string.order_rate) to statisticsTextStyle
                            ),
                            numberTextStyle = redStyle,
                            numberSuffix = "%",
                            numberSuffixTextStyle = grayStyle
                        )
                    )
                )
            }
            // toList copies the builder into a new list, so the state does not hold the mutable
            // instance filled above.
            copy(
                notVisitedInMonth = data.not_visit_shop_num.intOrZero(),
                visitingStatisticsList = visitingStatisticsList.toList()
            )
        }
    }

    /**
     * Maps an entry's type code to its activity. Code 3 opens the same record screen for every
     * role, and a code without a branch for the current role is ignored without any message.
     */
    fun openFeatureByType(context: Context, type: Int) {
        if (roleType == 305) {
            when (type) {
                1 -> {
                    ActivityUtils.startActivity(
                        Intent(
                            context,
                            DeliverSalesVisitShopActivity::class.java
                        )
                    )
                }

                2 -> {
                    ActivityUtils.startActivity(
                        Intent(
                            context,
                            DSVisitCustomManagerActivity::class.java
                        )
                    )
                }

                3 -> {
                    ActivityUtils.startActivity(
                        Intent(
                            context,
                            DeliverSalesVisitShopRecordActivity::class.java
                        )
                    )
                }
            }
        } else {
            when (type) {
                3 -> {
                    ActivityUtils.startActivity(
                        Intent(
                            context,
                            DeliverSalesVisitShopRecordActivity::class.java
                        )
                    )
                }

                6 -> {
                    ActivityUtils.startActivity(
                        Intent(
                            context,
                            OfflineCustomerReviewActivity::class.java
                        )
                    )
                }
            }
        }
    }

    /**
     * Clears loading after a 200 ms delay on the IO dispatcher. Any earlier pending clear is
     * cancelled first, so rapid calls end in one clear, 200 ms after the last call.
     */
    override fun onResume() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            setState {
                copy(
                    loading = false
                )
            }
        }
    }

    /**
     * Cancels a pending clear before setting loading, so a clear scheduled less than 200 ms ago
     * cannot undo this call.
     */
    override fun onPause() {
        refreshJob?.cancel()
        setState {
            copy(loading = true)
        }
    }

    fun loadVisitIndex() {
        // Reuses onPause to switch loading on at once; both callbacks below call onResume, so
        // loading clears 200 ms after either a success or an error.
        onPause()
        repository.queryVisitData()
            .subscribe({
                onResume()
                // Only code "1" counts as success; any other code shows the server's msg as a
                // toast and leaves the grid unchanged.
                if ("1" == it.code) {
                    // it.data is serialized to JSON and parsed again, so Gson maps it onto
                    // VisitIndexResp by field name whatever type the wrapper gives it. A JSON null
                    // yields null, which onVisitIndexLoaded ignores.
                    val data = GsonUtils.fromJson<VisitIndexResp>(
                        GsonUtils.toJson(it.data),
                        VisitIndexResp::class.java
                    )
                    onVisitIndexLoaded(data)
                } else {
                    showShortToast(it.msg)
                }
            }, {
                onResume()
                it.printStackTrace()
                // Falls back to toString when the throwable has no message, so the toast always
                // gets some text.
                showShortToast(it.message ?: it.toString())
            })
    }
}
