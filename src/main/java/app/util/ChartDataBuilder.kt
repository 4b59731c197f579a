/*
 * Turns trend records into data for charts. groupTrendByPeriod folds a list of per-date
 * ChartTrendBean rows into weekly or monthly rows, and calls mergeChartData to add two rows
 * together and give the merged row a date-range label. getScanNumber and getShopScanNumber pick
 * one count from a ChartDataBean, chosen by brand, activity and metric index, and return it as a
 * Float. buildRedeemEntries and buildBoxOpenEntries turn a list of RedeemTrendList or
 * ScanDataListBean into MPAndroidChart Entry points, one per element with x equal to its position,
 * using the field chosen by tab, trend type and period. The class has no fields, so its methods
 * share no state and need no call order.
 */
package app.util

import android.os.Build

import com.github.mikephil.charting.data.Entry
import com.valtaza.agent.api.data.ChartDataBean
import com.valtaza.agent.api.data.ChartTrendBean
import com.valtaza.agent.api.datamodule.RedeemTrendList
import com.valtaza.agent.api.datamodule.ScanDataListBean

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * Every method reads only its arguments and returns a new result, so one instance can be shared or
 * a new one made for each call.
 */
class ChartDataBuilder {
    /**
     * type 0 returns the input unchanged, type 1 groups by week of year, and every other value
     * groups by month. For types other than 0 the list must not be empty, because both branches
     * read mBean.list[0] before the loop. Rows are grouped only with their direct neighbour in
     * list order, so the input should already be sorted by date.
     */
    fun groupTrendByPeriod(mBean: ChartTrendBean, type: Int): ChartTrendBean {
        return when (type) {
            // The same instance is returned, not a copy, so later changes made through the result
            // also reach the caller's bean.
            0 -> {
                mBean
            }
            1 -> {
                //按周合并数据
                val mList = ArrayList<ChartDataBean>()
                // Holds the first date of the group being built. mergeChartData takes the range
                // label from it, and it is reset each time a new group starts. It falls back to an
                // empty string when the first date is null.
                var mStringWeek = mBean.list[0].date ?: ""
                // cutOff is the week number of the current group. mIndex is the position in mList
                // of that group's row, and it always points at the last element once the list has
                // one.
                var cutOff = 0
                var mIndex = 0
                // Calendar.getInstance uses the default locale and time zone, so WEEK_OF_YEAR
                // follows the locale's first day of week and minimal days in the first week. The
                // same dates can be split into weeks differently on devices with different
                // locales.
                val firstCalendar = Calendar.getInstance()
                val firstDate = mBean.list[0].date
                if (firstDate != null) {
                    val firstParts = firstDate.split("-").toTypedArray()
                    // Dates are expected as year-month-day joined by '-'. A part starting with '0'
                    // keeps only its second character, so "07" becomes 7. Any other part is parsed
                    // whole, so "12" stays 12. A part with fewer than three '-'-separated fields
                    // throws on the index.
                    val month = if (firstParts[1].startsWith("0")) {
                        firstParts[1].substring(1, 2).toInt()
                    } else {
                        firstParts[1].toInt()
                    }
                    val day = if (firstParts[2].startsWith("0")) {
                        firstParts[2].substring(1, 2).toInt()
                    } else {
                        firstParts[2].toInt()
                    }
                    // Calendar months are zero-based, so the parsed month is lowered by one before
                    // set.
                    firstCalendar.set(firstParts[0].toInt(), month - 1, day)
                    // Seeding cutOff from the first row makes the first loop pass match it and put
                    // that row into the empty list. If the first date is null, cutOff stays 0.
                    cutOff = firstCalendar.get(Calendar.WEEK_OF_YEAR)
                }
                repeat(mBean.list.size) { index ->
                    var cmp = 0
                    val itemCalendar = Calendar.getInstance()
                    val itemDate = mBean.list[index].date
                    if (itemDate != null) {
                        val itemParts = itemDate.split("-").toTypedArray()
                        val itemMonth = if (itemParts[1].startsWith("0")) {
                            itemParts[1].substring(1, 2).toInt()
                        } else {
                            itemParts[1].toInt()
                        }
                        val itemDay = if (itemParts[2].startsWith("0")) {
                            itemParts[2].substring(1, 2).toInt()
                        } else {
                            itemParts[2].toInt()
                        }
                        itemCalendar.set(itemParts[0].toInt(), itemMonth - 1, itemDay)
                        cmp = itemCalendar.get(Calendar.WEEK_OF_YEAR)
                    }
                    when {
                        // Worked example: rows in weeks 10, 10, 11. cutOff starts at 10. Row 0
                        // matches and is added. Row 1 matches and is merged into mList[0]. Row 2
                        // is week 11, so mIndex becomes 1 and the row is added as a second group,
                        // giving two rows.
                        cutOff == cmp -> {
                            // The list is empty only on the very first matching row. Every later
                            // match merges into the row at mIndex.
                            if (mList.size != 0) {
                                mList[mIndex] = mergeChartData(
                                    mList[mIndex],
                                    mBean.list[index],
                                    mStringWeek
                                )
                            } else {
                                // The first row is stored as the same instance. A group that never
                                // takes a second row therefore keeps its original full date
                                // string, while merged rows get the short range label.
                                mList.add(mBean.list[index])
                            }
                        }
                        else -> {
                            // Each group adds exactly one element, so mIndex after the increment
                            // equals mList.size, and add(mIndex, …) appends at the end.
                            mIndex++
                            mStringWeek = mBean.list[index].date.toString()
                            mList.add(mIndex, mBean.list[index])
                            // Only adjacent rows are compared, so two separate runs with the same
                            // week number, such as the same week in two different years, stay as
                            // separate groups unless they sit next to each other.
                            cutOff = cmp
                        }
                    }
                }
                // update_time and date are carried over from the input. Only the list is replaced
                // by the grouped rows.
                ChartTrendBean(mBean.update_time, mBean.date, mList)
            }
            else -> {
                //按月合并数据
                val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                // Monthly grouping uses the same run-building loop as the weekly branch, with
                // Calendar.MONTH (0 to 11) as the key instead of WEEK_OF_YEAR.
                val mList = ArrayList<ChartDataBean>()
                var mStringWeek = mBean.list[0].date ?: ""
                var cutOff = 0
                var mIndex = 0
                // Calendar.Builder is only on API level 26 (O) and above, so older devices fall
                // back to splitting the string by hand as the weekly branch does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The row's date is parsed with the yyyy-MM-dd SimpleDateFormat above, and the
                    // month is read from a Calendar built at that instant. Text that does not fit
                    // the pattern makes parse throw ParseException.
                    cutOff = Calendar.Builder().setInstant(
                        format.parse(mBean.list[0].date)
                    ).build()[Calendar.MONTH]
                } else {
                    // The fallback leaves cutOff at 0 when the first date is null. MONTH 0 is
                    // January, so on this path a null first date groups with following January
                    // rows.
                    val firstCalendar = Calendar.getInstance()
                    val firstDate = mBean.list[0].date
                    if (firstDate != null) {
                        val firstParts = firstDate.split("-").toTypedArray()
                        val month = if (firstParts[1].startsWith("0")) {
                            firstParts[1].substring(1, 2).toInt()
                        } else {
                            firstParts[1].toInt()
                        }
                        val day = if (firstParts[2].startsWith("0")) {
                            firstParts[2].substring(1, 2).toInt()
                        } else {
                            firstParts[2].toInt()
                        }
                        firstCalendar.set(firstParts[0].toInt(), month - 1, day)
                        cutOff = firstCalendar.get(Calendar.MONTH)
                    }
                }
                repeat(mBean.list.size) { index ->
                    var cmp = 0
                    // Each row's month is worked out by the same two paths as the first row, so
                    // both paths give the same zero-based month for a well-formed date.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        cmp = Calendar.Builder().setInstant(
                            format.parse(mBean.list[index].date)
                        ).build()[Calendar.MONTH]
                    } else {
                        // As with cutOff, a null date leaves cmp at 0 here, which equals January,
                        // so a null-dated row can merge into a January group on older devices.
                        val itemCalendar = Calendar.getInstance()
                        val itemDate = mBean.list[index].date
                        if (itemDate != null) {
                            val itemParts = itemDate.split("-").toTypedArray()
                            val itemMonth = if (itemParts[1].startsWith("0")) {
                                itemParts[1].substring(1, 2).toInt()
                            } else {
                                itemParts[1].toInt()
                            }
                            val itemDay = if (itemParts[2].startsWith("0")) {
                                itemParts[2].substring(1, 2).toInt()
                            } else {
                                itemParts[2].toInt()
                            }
                            itemCalendar.set(itemParts[0].toInt(), itemMonth - 1, itemDay)
                            cmp = itemCalendar.get(Calendar.MONTH)
                        }
                    }
                    when {
                        // Only the month number is compared, not the year. A run that ends in one
                        // month stays apart from the same month of a later year only because other
                        // months sit between them in the list.
                        cutOff == cmp -> {
                            if (mList.size != 0) {
                                mList[mIndex] = mergeChartData(
                                    mList[mIndex],
                                    mBean.list[index],
                                    mStringWeek
                                )
                            } else {
                                mList.add(mBean.list[index])
                            }
                        }
                        else -> {
                            // mIndex still equals mList.size after the increment, so this appends
                            // a new monthly row, and mStringWeek now marks the first date of that
                            // month's group.
                            mIndex++
                            mStringWeek = mBean.list[index].date.toString()
                            mList.add(mIndex, mBean.list[index])
                            cutOff = cmp
                        }
                    }
                }
                // The grouped rows are wrapped with the input's update_time and date, as in the
                // weekly branch.
                ChartTrendBean(mBean.update_time, mBean.date, mList)
            }
        }
    }

    /**
     * Reads one count from a ChartDataBean. mBrandIndex 0 has only activity 0. Brand 1 has
     * activities 0 to 3. Brand 2 has only activity 1. mIndex 0 is always the scan count. The
     * branches are disjoint, so their order does not matter. The chosen value goes through a
     * single toFloat at the end.
     */
    fun getScanNumber(mBean: ChartDataBean, mBrandIndex: Int, mActivityIndex: Int, mIndex: Int): Float {
        return when {
            (mBrandIndex == 0) && (mActivityIndex == 0) && (mIndex == 0) -> {
                mBean.scan_number
            }
            (mBrandIndex == 0) && (mActivityIndex == 0) && (mIndex == 1) -> {
                // Brands 0 and 1 both return the shared ticket_number for activity 0 and index 1,
                // not a brand-specific field.
                mBean.ticket_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 0) && (mIndex == 0) -> {
                mBean.hn_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 0) && (mIndex == 1) -> {
                mBean.ticket_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 1) && (mIndex == 0) -> {
                // Brand 1 activities 1, 2 and 3 map index 0 to hn_1_scan_number, hn_2_scan_number
                // and hn_3_scan_number.
                mBean.hn_1_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 0) -> {
                mBean.hn_2_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 0) -> {
                mBean.hn_3_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 1) && (mIndex == 1) -> {
                // Brand 1, activity 1, index 1 is given 0 on purpose, so this metric always draws
                // as zero.
                0
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 1) -> {
                // For brand 1 activities 2 and 3, index 1 is the qsx or xhn ticket count and index
                // 2 the matching user count. No other activity has an index 2.
                mBean.qsx_ticket_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 1) -> {
                mBean.xhn_ticket_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 2) -> {
                mBean.qsx_user_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 2) -> {
                mBean.xhn_user_number
            }
            (mBrandIndex == 2) && (mActivityIndex == 1) && (mIndex == 0) -> {
                // Brand 2 has only its scan count here. Brand 2 with activity 0, or with any index
                // above 0, falls to the default.
                mBean.zm_scan_number
            }
            else -> {
                // Any combination not listed, including out-of-range indices, gives 0 rather than
                // throwing, so a bad index shows as a flat zero line.
                0
            }
        }.toFloat()
    }

    /**
     * Same brand and activity key as getScanNumber, but the metric indices are laid out for the
     * shop view. Index 0 is the scan count and index 1 the shop scan count. For brand 1 activities
     * 2 and 3, index 2 is the shop ticket count, index 3 the ticket count and index 4 the user
     * count.
     */
    fun getShopScanNumber(mBean: ChartDataBean, mBrandIndex: Int, mActivityIndex: Int, mIndex: Int): Float {
        return when {
            (mBrandIndex == 0) && (mActivityIndex == 0) && (mIndex == 0) -> {
                mBean.scan_number
            }
            (mBrandIndex == 0) && (mActivityIndex == 0) && (mIndex == 1) -> {
                // In this view, index 1 is the shop count for brand 0, whereas getScanNumber
                // returns ticket_number at the same index.
                mBean.scan_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 0) && (mIndex == 0) -> {
                mBean.hn_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 0) && (mIndex == 1) -> {
                // For brand 1 activity 0, the shop count comes from the hn field, not from
                // scan_shop_number.
                mBean.hn_scan_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 1) && (mIndex == 0) -> {
                mBean.hn_1_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 0) -> {
                mBean.hn_2_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 0) -> {
                mBean.hn_3_scan_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 1) && (mIndex == 1) -> {
                // Unlike getScanNumber, brand 1 activity 1 index 1 has a real value here:
                // hn_1_scan_shop_number.
                mBean.hn_1_scan_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 1) -> {
                mBean.hn_2_scan_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 1) -> {
                mBean.hn_3_scan_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 2) -> {
                // Tickets sit at index 3 here but at index 1 in getScanNumber, and users at index
                // 4 here but at index 2 there, so callers must pass the index that matches the
                // method they call.
                mBean.qsx_ticket_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 2) -> {
                mBean.xhn_ticket_shop_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 3) -> {
                mBean.qsx_ticket_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 3) -> {
                mBean.xhn_ticket_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 2) && (mIndex == 4) -> {
                mBean.qsx_user_number
            }
            (mBrandIndex == 1) && (mActivityIndex == 3) && (mIndex == 4) -> {
                mBean.xhn_user_number
            }
            (mBrandIndex == 2) && (mActivityIndex == 1) && (mIndex == 0) -> {
                // Brand 2 activity 1 offers scan (index 0) and shop scan (index 1). Every other
                // brand 2 key falls to the default.
                mBean.zm_scan_number
            }
            (mBrandIndex == 2) && (mActivityIndex == 1) && (mIndex == 1) -> {
                mBean.zm_scan_shop_number
            }
            else -> {
                // Combinations not listed give 0.
                0
            }
        }.toFloat()
    }

    /**
     * Returns a new ChartDataBean whose counts are the pairwise sums of the two inputs, passed by
     * position to the constructor. Neither input is changed. mStringWeek is the first date of the
     * group, and mPlusData is the row being folded in.
     */
    fun mergeChartData(mNewBean: ChartDataBean, mPlusData: ChartDataBean, mStringWeek: String): ChartDataBean {
        // Keeps the last five characters. For a ten-character yyyy-MM-dd string, removeRange(0, 5)
        // drops the yyyy- prefix and leaves MM-dd. A string shorter than five characters gives a
        // negative end index, and removeRange then throws.
        val mStringWeekEnd = mStringWeek.removeRange(0, (mStringWeek.length - 5)).toString()
        // The same five-character tail is taken from the incoming row's date. If that date is
        // null, the whole expression is null and toString turns it into the text "null" in the
        // label.
        val mStringWeekStart = (mPlusData.date?.removeRange(0, (mPlusData.date?.length?.minus(5)
            ?: 0))).toString()
        // The label puts the newest row's MM-dd first and the group's first MM-dd after the '~'.
        // It is rebuilt on each merge, so after folding three rows it spans from the third row's
        // date back to the first. Any earlier label on mNewBean is dropped.
        return ChartDataBean(
            "$mStringWeekStart~${mStringWeekEnd}",
            mNewBean.scan_number + mPlusData.scan_number,
            mNewBean.hn_scan_number + mPlusData.hn_scan_number,
            mNewBean.zm_scan_number + mPlusData.zm_scan_number,
            mNewBean.hn_1_scan_number + mPlusData.hn_1_scan_number,
            mNewBean.hn_2_scan_number + mPlusData.hn_2_scan_number,
            mNewBean.hn_3_scan_number + mPlusData.hn_3_scan_number,
            mNewBean.ticket_number + mPlusData.ticket_number,
            mNewBean.qsx_ticket_number + mPlusData.qsx_ticket_number,
            mNewBean.xhn_ticket_number + mPlusData.xhn_ticket_number,
            mNewBean.user_number + mPlusData.user_number,
            mNewBean.qsx_user_number + mPlusData.qsx_user_number,
            mNewBean.xhn_user_number + mPlusData.xhn_user_number,
            mNewBean.scan_shop_number + mPlusData.scan_shop_number,
            mNewBean.hn_scan_shop_number + mPlusData.hn_scan_shop_number,
            mNewBean.zm_scan_shop_number + mPlusData.zm_scan_shop_number,
            mNewBean.hn_1_scan_shop_number + mPlusData.hn_1_scan_shop_number,
            mNewBean.hn_2_scan_shop_number + mPlusData.hn_2_scan_shop_number,
            mNewBean.hn_3_scan_shop_number + mPlusData.hn_3_scan_shop_number,
            mNewBean.ticket_shop_number + mPlusData.ticket_shop_number,
            mNewBean.qsx_ticket_shop_number + mPlusData.qsx_ticket_shop_number,
            mNewBean.xhn_ticket_shop_number + mPlusData.xhn_ticket_shop_number
        )
    }

    /**
     * Builds chart points from redeem rows. tabPosition picks the measure: 0 for can counts, 1 for
     * user counts, 2 for shop counts. trendDataType picks the field group, and periodType (1 or 2)
     * picks between the two field sets inside a group. Each point has x equal to the row's index,
     * y equal to the field with null read as 0, and a "label:=value=unit" string as its data.
     */
    fun buildRedeemEntries(
        mList: List<RedeemTrendList>,
        tabPosition: Int,
        trendDataType: Int,
        periodType: Int,
    ): ArrayList<Entry> {
        // Starts empty and is returned as is when no branch matches. That happens for
        // trendDataType 1, for any periodType other than 1 or 2 where it is used, and for tabs
        // other than 0 to 2.
        val yValues = ArrayList<Entry>()
        when (tabPosition) {
            0 -> {
                when (trendDataType) {
                    // For trendDataType 0, 4, 5 and 6, periodType 1 reads an nd1-style field and
                    // periodType 2 an nd2-style field.
                    0 -> {
                        when (periodType) {
                            // The y value replaces null with 0, but the label puts the raw field
                            // in the string. A null exqtynd1 therefore plots at 0f while its label
                            // reads "null" between the '=' signs.
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd1 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd1}=罐"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd2 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd2}=罐"
                                    )
                                )
                            }
                        }
                    }
                    // trendDataType 2 and 3 read a single field each and ignore periodType, so
                    // they give points even when periodType is 0 or out of range.
                    2 -> repeat(mList.size) { index ->
                        yValues.add(
                            Entry(
                                index.toFloat(),
                                (mList[index].ci2eiq ?: 0).toFloat(),
                                "兑奖罐数:=${mList[index].ci2eiq}=罐"
                            )
                        )
                    }
                    3 -> repeat(mList.size) { index ->
                        yValues.add(
                            Entry(
                                index.toFloat(),
                                (mList[index].ci3eiq ?: 0).toFloat(),
                                "兑奖罐数:=${mList[index].ci3eiq}=罐"
                            )
                        )
                    }
                    // For trendDataType 4, periodType 1 reads ciexiq, while periodType 2 reads the
                    // issue1 field of the nd2 set.
                    4 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].ciexiq ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].ciexiq}=罐"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd2issue1 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd2issue1}=罐"
                                    )
                                )
                            }
                        }
                    }
                    // trendDataType 5 and 6 follow the same pattern: issue6 and issue7 fields for
                    // periodType 1, issue2 and issue4 fields for periodType 2.
                    5 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd1issue6 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd1issue6}=罐"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd2issue2 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd2issue2}=罐"
                                    )
                                )
                            }
                        }
                    }
                    6 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd1issue7 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd1issue7}=罐"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exqtynd2issue4 ?: 0).toFloat(),
                                        "兑奖罐数:=${mList[index].exqtynd2issue4}=罐"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Tab 1 has the same trendDataType and periodType layout as tab 0, using the
            // user-count fields and the person unit in the label.
            1 -> {
                when (trendDataType) {
                    0 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd1 ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].exusernd1}=人"
                                    )
                                )
                            }
                            // Unlike the other branches, this label also applies ?: 0, so a null
                            // exusernd2 shows as 0 in both the y value and the text.
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd2 ?: 0).toFloat(),
                                        "兑奖人数:=${(mList[index].exusernd2 ?: 0)}=人"
                                    )
                                )
                            }
                        }
                    }
                    // Single-field user counts for trendDataType 2 and 3, again ignoring
                    // periodType.
                    2 -> repeat(mList.size) { index ->
                        yValues.add(
                            Entry(
                                index.toFloat(),
                                (mList[index].ci2eu ?: 0).toFloat(),
                                "兑奖人数:=${mList[index].ci2eu}=人"
                            )
                        )
                    }
                    3 -> repeat(mList.size) { index ->
                        yValues.add(
                            Entry(
                                index.toFloat(),
                                (mList[index].ci3eu ?: 0).toFloat(),
                                "兑奖人数:=${mList[index].ci3eu}=人"
                            )
                        )
                    }
                    // As in tab 0, trendDataType 4 switches from the ciexuq field to the nd2
                    // issue1 field by periodType.
                    4 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].ciexuq ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].ciexuq}=人"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd2issue1 ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].exusernd2issue1}=人"
                                    )
                                )
                            }
                        }
                    }
                    5 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd1issue6 ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].exusernd1issue6}=人"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd2issue2 ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].exusernd2issue2}=人"
                                    )
                                )
                            }
                        }
                    }
                    6 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd1issue7 ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].exusernd1issue7}=人"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exusernd2issue4 ?: 0).toFloat(),
                                        "兑奖人数:=${mList[index].exusernd2issue4}=人"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Tab 2 has the same layout again, using the shop-count fields and the shop unit in
            // the label.
            2 -> {
                when (trendDataType) {
                    0 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd1 ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].exshopnd1}=家"
                                    )
                                )
                            }
                            // This label applies ?: 0 as well, so a null exshopnd2 shows as 0 in
                            // the text rather than "null".
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd2 ?: 0).toFloat(),
                                        "兑奖店铺数:=${(mList[index].exshopnd2 ?: 0)}=家"
                                    )
                                )
                            }
                        }
                    }
                    2 -> repeat(mList.size) { index ->
                        yValues.add(
                            Entry(
                                index.toFloat(),
                                (mList[index].ci2es ?: 0).toFloat(),
                                "兑奖店铺数:=${mList[index].ci2es}=家"
                            )
                        )
                    }
                    3 -> repeat(mList.size) { index ->
                        yValues.add(
                            Entry(
                                index.toFloat(),
                                (mList[index].ci3es ?: 0).toFloat(),
                                "兑奖店铺数:=${mList[index].ci3es}=家"
                            )
                        )
                    }
                    4 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].ciexsq ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].ciexsq}=家"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd2issue1 ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].exshopnd2issue1}=家"
                                    )
                                )
                            }
                        }
                    }
                    // trendDataType 6 is listed before 5 here. Because when matches on the value,
                    // the order makes no difference.
                    6 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd1issue7 ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].exshopnd1issue7}=家"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd2issue4 ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].exshopnd2issue4}=家"
                                    )
                                )
                            }
                        }
                    }
                    5 -> {
                        when (periodType) {
                            1 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd1issue6 ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].exshopnd1issue6}=家"
                                    )
                                )
                            }
                            2 -> repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        (mList[index].exshopnd2issue2 ?: 0).toFloat(),
                                        "兑奖店铺数:=${mList[index].exshopnd2issue2}=家"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // The list holds either one point per row, in row order, or nothing.
        return yValues
    }

    /**
     * Builds chart points from box-open rows. tabPosition picks the field prefix: none for tab 0,
     * bn1 for tab 1, bn2 for tab 2. trendDataType 0 gives box counts, and 1 gives shop counts.
     * Here periodType starts at 0 (the overall field) and 1 to 3 pick the i1 to i3 fields, unlike
     * buildRedeemEntries, which uses 1 and 2.
     */
    fun buildBoxOpenEntries(
        mList: List<ScanDataListBean>,
        tabPosition: Int,
        trendDataType: Int,
        periodType: Int,
    ): ArrayList<Entry> {
        // Stays empty for any tab, trendDataType or periodType not handled below.
        val yValues = ArrayList<Entry>()
        when (tabPosition) {
            0 -> {
                when (trendDataType) {
                    // Box counts for tab 0: periodType 0 reads bsbq, and 1 to 3 read bi1sbq,
                    // bi2sbq and bi3sbq.
                    0 -> when (periodType) {
                        0 -> {
                            // These fields are converted with toFloat without any null fallback,
                            // so the label shows exactly the number used as y.
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bsbq.toFloat(),
                                        "开箱数:=${mList[index].bsbq}=箱"
                                    )
                                )
                            }
                        }
                        1 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bi1sbq.toFloat(),
                                        "开箱数:=${mList[index].bi1sbq}=箱"
                                    )
                                )
                            }
                        }
                        2 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bi2sbq.toFloat(),
                                        "开箱数:=${mList[index].bi2sbq}=箱"
                                    )
                                )
                            }
                        }
                        3 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bi3sbq.toFloat(),
                                        "开箱数:=${mList[index].bi3sbq}=箱"
                                    )
                                )
                            }
                        }
                    }
                    // Shop counts for tab 0 use the same periodType mapping, from bsbs through
                    // bi3sbs.
                    1 -> when (periodType) {
                        0 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bsbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bsbs}=家"
                                    )
                                )
                            }
                        }
                        1 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bi1sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bi1sbs}=家"
                                    )
                                )
                            }
                        }
                        2 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bi2sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bi2sbs}=家"
                                    )
                                )
                            }
                        }
                        3 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bi3sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bi3sbs}=家"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Tab 1 mirrors tab 0 with the bn1 prefix on every field.
            1 -> {
                when (trendDataType) {
                    0 -> when (periodType) {
                        0 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1sbq.toFloat(),
                                        "开箱数:=${mList[index].bn1sbq}=箱"
                                    )
                                )
                            }
                        }
                        1 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1i1sbq.toFloat(),
                                        "开箱数:=${mList[index].bn1i1sbq}=箱"
                                    )
                                )
                            }
                        }
                        2 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1i2sbq.toFloat(),
                                        "开箱数:=${mList[index].bn1i2sbq}=箱"
                                    )
                                )
                            }
                        }
                        3 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1i3sbq.toFloat(),
                                        "开箱数:=${mList[index].bn1i3sbq}=箱"
                                    )
                                )
                            }
                        }
                    }
                    // Tab 1 shop counts: periodType 0 reads bn1sbs, and 1 to 3 read bn1i1sbs
                    // through bn1i3sbs.
                    1 -> when (periodType) {
                        0 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bn1sbs}=家"
                                    )
                                )
                            }
                        }
                        1 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1i1sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bn1i1sbs}=家"
                                    )
                                )
                            }
                        }
                        2 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1i2sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bn1i2sbs}=家"
                                    )
                                )
                            }
                        }
                        3 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn1i3sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bn1i3sbs}=家"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // Tab 2 has only two period fields per measure, the overall one and i1.
            2 -> {
                when (trendDataType) {
                    // Tab 2 box counts handle periodType 0 (bn2sbq) and 1 (bn2i1sbq) only.
                    // periodType 2 or 3 gives an empty list.
                    0 -> when (periodType) {
                        0 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn2sbq.toFloat(),
                                        "开箱数:=${mList[index].bn2sbq}=箱"
                                    )
                                )
                            }
                        }
                        1 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn2i1sbq.toFloat(),
                                        "开箱数:=${mList[index].bn2i1sbq}=箱"
                                    )
                                )
                            }
                        }
                    }
                    1 -> when (periodType) {
                        0 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn2sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bn2sbs}=家"
                                    )
                                )
                            }
                        }
                        // As for the box counts above, periodType 1 selects bn2i1sbs; 2 and 3
                        // return an empty list.
                        1 -> {
                            repeat(mList.size) { index ->
                                yValues.add(
                                    Entry(
                                        index.toFloat(),
                                        mList[index].bn2i1sbs.toFloat(),
                                        "开箱店铺数:=${mList[index].bn2i1sbs}=家"
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // The list has one point per row when a branch matched, and no points otherwise.
        return yValues
    }
}
