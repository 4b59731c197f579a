/*
 * Turns one review-details response into screen values: shop header text and two 4-by-5 statistics
 * tables, all computed when the state is constructed. Every derived value reads from result, so a
 * state built without a result still yields complete tables filled with the helpers' defaults. The
 * two tables share the header row and row labels, and differ in which shopData fields they read
 * and in how the purchase row is formatted. The loading flags satisfy ScreenState, and shopID only
 * feeds the request body.
 */
package app.checkstore

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.doubleOrDefault
import app.util.CommonUtils.formatWithPattern
import app.util.maskPhone
import app.util.CommonUtils.stringOrDefault
import app.util.CommonUtils.valueOrDefault
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ReviewDetailsResult
import com.valtaza.agent.api.data.SpecialStoreDetailsBody

/**
 * Properties declared in the class body are outside the primary constructor, so equals, hashCode,
 * toString and copy ignore them, and each copy recomputes them from its own result.
 */
data class ReviewDetailsState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    val shopID: Int = 0,
    val result: ReviewDetailsResult? = null
) : ScreenState {

    /**
     * Each header field goes through an OrDefault helper, so neither a null result nor a missing
     * field hands the UI a null.
     */
    val shopPicture = stringOrDefault(result?.shop_picture)
    val shopName = stringOrDefault(result?.shop_name)
    val shopIDStr = valueOrDefault(result?.shop_id)
    /**
     * Masking runs after defaulting, so maskPhone always receives a non-null string.
     */
    val shopMobile = stringOrDefault(result?.shop_mobile).maskPhone()
    val shopAddress = stringOrDefault(result?.shop_address)
    /**
     * This is null when result or its shop_data is null, and every table cell then falls back to
     * its default value.
     */
    private val shopData = result?.shop_data

    /**
     * The three styles share size and weight and differ only in color: one for labels, one for
     * plain values and one for the highlighted last column.
     */
    private val headerStyle = TextStyle(
        color = ColorPalette.colorStoreHeader,
        fontSize = TextSizes.orderListFsContent1,
        fontWeight = FontWeight.Normal
    )

    private val highlightStyle = TextStyle(
        color = ColorPalette.colorStoreHighlight,
        fontSize = TextSizes.orderListFsContent1,
        fontWeight = FontWeight.Normal
    )

    private val mainColor = TextStyle(
        color = ColorPalette.colorMain,
        fontSize = TextSizes.orderListFsContent1,
        fontWeight = FontWeight.Normal
    )

    /**
     * Row 0 holds the column labels after an empty corner cell. Rows 1 to 3 each start with a
     * label and icon, then three period values and a highlighted total. The purchase row converts
     * values to doubles and applies ###,##0.0, which groups thousands and keeps one decimal, so
     * 1234.56 reads as 1,234.6 and 0 as 0.0.
     */
    val tableHnList = listOf(
        listOf(
            TableItem(""),
            TableItem("近30天", headerStyle),
            TableItem("近60天", headerStyle),
            TableItem("近90天", headerStyle),
            TableItem("累计", highlightStyle)
        ),
        listOf(
            TableItem("开箱(箱)", headerStyle, R.drawable.ic_x1_open_box),
            TableItem(valueOrDefault(shopData?.b_scan_qty_hn_mtd), mainColor),
            TableItem(valueOrDefault(shopData?.b_scan_qty_hn_pre2m), mainColor),
            TableItem(valueOrDefault(shopData?.b_scan_qty_hn_pre3m), mainColor),
            TableItem(valueOrDefault(shopData?.b_scan_qty_hn), highlightStyle)
        ),
        listOf(
            TableItem("兑奖(罐)", headerStyle, R.drawable.ic_x1_prize),
            TableItem(valueOrDefault(shopData?.ex_item_hn_qty_mtd), mainColor),
            TableItem(valueOrDefault(shopData?.ex_item_hn_qty_pre2m), mainColor),
            TableItem(valueOrDefault(shopData?.ex_item_hn_qty_pre3m), mainColor),
            TableItem(valueOrDefault(shopData?.ex_item_hn_qty), highlightStyle)
        ),
        listOf(
            TableItem("进货(箱)", headerStyle, R.drawable.ic_x1_delivery),
            TableItem(
                formatWithPattern(doubleOrDefault(shopData?.buy_qty_hn_mtd_all), "###,##0.0"),
                mainColor
            ),
            TableItem(
                formatWithPattern(
                    doubleOrDefault(shopData?.buy_qty_hn_pre2m_all),
                    "###,##0.0"
                ), mainColor
            ),
            TableItem(
                formatWithPattern(
                    doubleOrDefault(shopData?.buy_qty_hn_pre3m_all),
                    "###,##0.0"
                ), mainColor
            ),
            TableItem(
                formatWithPattern(doubleOrDefault(shopData?.buy_qty_hn), "###,##0.0"),
                highlightStyle
            )
        )
    )

    /**
     * Same layout as tableHnList, but the purchase row shows its values as given, without decimal
     * formatting.
     */
    val tableZmList = listOf(
        listOf(
            TableItem(""),
            TableItem("近30天", headerStyle),
            TableItem("近60天", headerStyle),
            TableItem("近90天", headerStyle),
            TableItem("累计", highlightStyle)
        ),
        listOf(
            TableItem("开箱(箱)", headerStyle, R.drawable.ic_x1_open_box),
            TableItem(valueOrDefault(shopData?.b_scan_qty_zm_mtd), mainColor),
            TableItem(valueOrDefault(shopData?.b_scan_qty_zm_pre2m), mainColor),
            TableItem(valueOrDefault(shopData?.b_scan_qty_zm_pre3m), mainColor),
            TableItem(valueOrDefault(shopData?.b_scan_qty_zm), highlightStyle)
        ),
        listOf(
            TableItem("兑奖(罐)", headerStyle, R.drawable.ic_x1_prize),
            TableItem(valueOrDefault(shopData?.ex_item_zm_qty_mtd), mainColor),
            TableItem(valueOrDefault(shopData?.ex_item_zm_qty_pre2m), mainColor),
            TableItem(valueOrDefault(shopData?.ex_item_zm_qty_pre3m), mainColor),
            TableItem(valueOrDefault(shopData?.ex_item_zm_qty), highlightStyle)
        ),
        listOf(
            TableItem("进货(箱)", headerStyle, R.drawable.ic_x1_delivery),
            TableItem(valueOrDefault(shopData?.zm_buy_num_m), mainColor),
            TableItem(valueOrDefault(shopData?.zm_buy_num_2m), mainColor),
            TableItem(valueOrDefault(shopData?.zm_buy_num_3m), mainColor),
            TableItem(valueOrDefault(shopData?.zm_buy_num), highlightStyle)
        )
    )

    /**
     * This is built from the constructor's shopID rather than result.shop_id, so it exists before
     * any result arrives.
     */
    val specialStoreBody = SpecialStoreDetailsBody(shopID)
}
