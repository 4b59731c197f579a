/*
 * Holds the state for the overseer screen and turns raw results into ready-to-draw display data.
 * The two day-type strings and the two results are the only inputs that vary; each body property
 * is derived from them at construction. The terminal section reads result and dayType, and the
 * route section reads accessResult and dayTypeAccess. Changing a day type or storing a new result
 * means building a new instance, usually with copy, so that the sections, the selectable items and
 * the request bodies are rebuilt together.
 */
package overseer

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitingModel
import com.valtaza.agent.activity.kpi.visit.model.SelectBody
import com.valtaza.agent.api.data.OverseerDataAccessResult
import com.valtaza.agent.api.data.OverseerDataResult
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.AppUtils2
import app.evvonor.PeriodType
import app.evvonor.createSelectDayTypeItems
import app.evvonor.VisitType

/**
 * Only the primary-constructor parameters take part in equals, hashCode and copy. The derived
 * lists and bodies below are therefore recomputed on every copy and never compared directly. For
 * example, copy(result = r) rebuilds sections, so the terminal figures then show r's shop_num and
 * shop_count, with "0" passed as the fallback when r or a field is null.
 */
data class OverseerManagerState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val title: String = StringUtils.getString(R.string.overseer_management),
    val result: OverseerDataResult? = null,
    val accessResult: OverseerDataAccessResult? = null,
    val userType: Int? = null,
    val dayType: String = PeriodType.DayPeriod.type,
    val dayTypeAccess: String = PeriodType.DayPeriod.type,
) : ScreenState {

    /**
     * Must stay above sections. Kotlin runs body initializers in declaration order, so sections
     * would otherwise read these lists before they are assigned. The list is rebuilt from dayType,
     * which is how the terminal section's selector follows the chosen period.
     */
    val dayTypeItems = createSelectDayTypeItems(dayType)
    /**
     * Kept separate from dayTypeItems so the route section's period can differ from the terminal
     * section's. It is built from dayTypeAccess, which defaults to the same day period.
     */
    val dayTypeAccessItems = createSelectDayTypeItems(dayTypeAccess)

    // Terminal and route inspection summaries, each with customer count and visit frequency
    val sections = listOf(
        OverseerItemData(
            type = VisitType.ZeroType.type,
            title = StringUtils.getString(R.string.terminal_inspection_data),
            dayTypeList = dayTypeItems,
            titleStyle = TextStyle(
                color = ColorPalette.textColor,
                fontSize = TextSizes.textSize,
                fontWeight = FontWeight.Bold,
            ),
            rangeTimeStyle = TextStyle(
                color = ColorPalette.subTextColor,
                fontSize = TextSizes.textSize,
                fontWeight = FontWeight.Normal,
            ),
            subItems = listOf(
                OverseerItemDataSub(
                    number = AppUtils2.intToStringOr(result?.shop_num, "0"),
                    numberDes = StringUtils.getString(R.string.verified_number_customers),
                    numberUnit = StringUtils.getString(R.string.home_brackets),
                    numberStyle = TextStyle(
                        color = ColorPalette.accentColor,
                        fontSize = TextSizes.numberSize,
                        fontWeight = FontWeight.Bold,
                    )
                ),
                OverseerItemDataSub(
                    number = AppUtils2.intToStringOr(result?.shop_count, "0"),
                    numberDes = StringUtils.getString(R.string.verified_customer_frequency),
                    numberUnit = StringUtils.getString(R.string.times_brackets),
                    numberStyle = TextStyle(
                        color = ColorPalette.numberColor,
                        fontSize = TextSizes.numberSize,
                        fontWeight = FontWeight.Bold,
                    )
                )
            )
        ),
        OverseerItemData(
            type = VisitType.OneType.type,
            title = StringUtils.getString(R.string.route_inspection_data),
            dayTypeList = dayTypeAccessItems,
            titleStyle = TextStyle(
                color = ColorPalette.textColor,
                fontSize = TextSizes.textSize,
                fontWeight = FontWeight.Bold,
            ),
            rangeTimeStyle = TextStyle(
                color = ColorPalette.subTextColor,
                fontSize = TextSizes.textSize,
                fontWeight = FontWeight.Normal,
            ),
            subItems = listOf(
                OverseerItemDataSub(
                    number = AppUtils2.intToStringOr(accessResult?.user_num, "0"),
                    numberDes = StringUtils.getString(R.string.verified_number_customers),
                    numberUnit = StringUtils.getString(R.string.home_brackets),
                    numberStyle = TextStyle(
                        color = ColorPalette.accentColor,
                        fontSize = TextSizes.numberSize,
                        fontWeight = FontWeight.Bold,
                    )
                ),
                OverseerItemDataSub(
                    number = AppUtils2.intToStringOr(accessResult?.user_count, "0"),
                    numberDes = StringUtils.getString(R.string.verified_customer_frequency),
                    numberUnit = StringUtils.getString(R.string.times_brackets),
                    numberStyle = TextStyle(
                        color = ColorPalette.numberColor,
                        fontSize = TextSizes.numberSize,
                        fontWeight = FontWeight.Bold,
                    )
                )
            )
        ),
    )

    // Menu entries of the overseer screen
    val models: List<VisitingModel> = listOf(
        VisitingModel(
            R.mipmap.icon_overseer_administration,
            StringUtils.getString(R.string.overseer_administration),
            OverseerViewType.SummaryType.type,
        ),
        VisitingModel(
            R.mipmap.icon_overseer_record,
            StringUtils.getString(R.string.overseer_record),
            OverseerViewType.DetailType.type,
        ),
        VisitingModel(
            R.mipmap.icon_overseer_near_store,
            StringUtils.getString(R.string.nearby_stores),
            OverseerViewType.ChartType.type,
        ),
        VisitingModel(
            R.mipmap.icon_overseer_check_line,
            StringUtils.getString(R.string.check_line),
            OverseerViewType.ListType.type,
        ),
        VisitingModel(
            R.mipmap.icon_overseer_inspection_report,
            StringUtils.getString(R.string.inspection_report),
            OverseerViewType.TableType.type,
        ),
        VisitingModel(
            R.mipmap.icon_overseer_exception_appeal,
            StringUtils.getString(R.string.exception_appeal),
            OverseerViewType.GridType.type,
        )
    )

    /**
     * Request body carrying the current terminal day type, recomputed on each construction. After
     * copy(dayType = X), this becomes SelectBody(X), while dayTypeAccessBody still wraps the
     * unchanged dayTypeAccess.
     */
    val dayTypeBody = SelectBody(dayType)
    /**
     * Route-side counterpart of dayTypeBody; it changes only when dayTypeAccess does.
     */
    val dayTypeAccessBody = SelectBody(dayTypeAccess)
}
