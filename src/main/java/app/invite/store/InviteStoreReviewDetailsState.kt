package app.invite.store

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.checkstore.TableItem
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.formatDecimal
import app.util.maskPhone
import app.util.orDefault
import app.util.textOrDefault
import app.util.toDisplayText
import com.valtaza.agent.api.data.ReviewDetailsResult
import com.valtaza.agent.api.data.SpecialStoreDetailsBody
import com.valtaza.agent.R

/**
 * Holds the invite store review screen. Every property in the body is derived from result at
 * construction, and copy() reruns the constructor, so a copy with a new result rebuilds them all.
 * equals and hashCode only compare the four constructor values. Body properties initialize top to
 * bottom, so shopData and the three styles must stay above hnTable and zmTable, or the tables
 * would read them while still null. Each table is four rows of five cells: the header, then the
 * open box, redeem and purchase rows. The columns run 30, 60 and 90 days, then the total. The hn
 * purchase row formats with "###,##0.0", so 1234.5 shows as "1,234.5", and a missing value goes
 * through orDefault first. The zm purchase row uses toDisplayText like the other rows.
 */
data class InviteStoreReviewDetailsState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val shopID: Int = 0,

    val result: ReviewDetailsResult? = null
) : ScreenState {
    /**
     * 门店图
     */
    val shopPicture = result?.shop_picture.textOrDefault()

    /**
     * 门店名
     */
    val shopName = result?.shop_name.textOrDefault()

    /**
     * 门店编号
     */
    val shopIdText = result?.shop_id.toDisplayText()

    /**
     * 门店联系电话
     */
    val shopMobile = result?.shop_mobile.textOrDefault().maskPhone()

    /**
     * 门店地址
     */
    val shopAddress = result?.shop_address.textOrDefault()

    /**
     * 各种明细数据
     */
    private val shopData = result?.shop_data

    /**
     * 标签列样式
     */
    private val labelStyle = TextStyle(
        color = ColorPalette.Grey04,
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Normal,
    )

    /**
     * 合计列样式
     */
    private val totalStyle = TextStyle(
        color = ColorPalette.TotalText,
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Normal,
    )

    /**
     * 值列样式
     */
    private val valueStyle = TextStyle(
        color = ColorPalette.Black,
        fontSize = TextSizes.sp12,
        fontWeight = FontWeight.Normal,
    )

    /**
     * hn 明细表
     */
    val hnTable = listOf(
        // label line
        listOf(
            TableItem(""),
            TableItem("近30天", labelStyle),
            TableItem("近60天", labelStyle),
            TableItem("近90天", labelStyle),
            TableItem("累计", totalStyle)
        ),
        // open box; the third argument is a resource id
        listOf(
            TableItem("开箱(箱)", labelStyle, R.mipmap.icon_kpi_details_open_box),
            TableItem(shopData?.b_scan_qty_hn_mtd.toDisplayText(), valueStyle),
            TableItem(shopData?.b_scan_qty_hn_pre2m.toDisplayText(), valueStyle),
            TableItem(shopData?.b_scan_qty_hn_pre3m.toDisplayText(), valueStyle),
            TableItem(shopData?.b_scan_qty_hn.toDisplayText(), totalStyle)
        ),
        // redeem
        listOf(
            TableItem("兑奖(罐)", labelStyle, R.mipmap.icon_exchange_month),
            TableItem(shopData?.ex_item_hn_qty_mtd.toDisplayText(), valueStyle),
            TableItem(shopData?.ex_item_hn_qty_pre2m.toDisplayText(), valueStyle),
            TableItem(shopData?.ex_item_hn_qty_pre3m.toDisplayText(), valueStyle),
            TableItem(shopData?.ex_item_hn_qty.toDisplayText(), totalStyle)
        ),
        // purchase
        listOf(
            TableItem("进货(箱)", labelStyle, R.mipmap.icon_shop_data_jin),
            TableItem(shopData?.buy_qty_hn_mtd_all.orDefault().formatDecimal("###,##0.0"), valueStyle),
            TableItem(shopData?.buy_qty_hn_pre2m_all.orDefault().formatDecimal("###,##0.0"), valueStyle),
            TableItem(shopData?.buy_qty_hn_pre3m_all.orDefault().formatDecimal("###,##0.0"), valueStyle),
            TableItem(shopData?.buy_qty_hn.orDefault().formatDecimal("###,##0.0"), totalStyle)
        )
    )

    /**
     * zm 明细表
     */
    val zmTable = listOf(
        // label line
        listOf(
            TableItem(""),
            TableItem("近30天", labelStyle),
            TableItem("近60天", labelStyle),
            TableItem("近90天", labelStyle),
            TableItem("累计", totalStyle)
        ),
        // open box
        listOf(
            TableItem("开箱(箱)", labelStyle, R.mipmap.icon_kpi_details_open_box),
            TableItem(shopData?.b_scan_qty_zm_mtd.toDisplayText(), valueStyle),
            TableItem(shopData?.b_scan_qty_zm_pre2m.toDisplayText(), valueStyle),
            TableItem(shopData?.b_scan_qty_zm_pre3m.toDisplayText(), valueStyle),
            TableItem(shopData?.b_scan_qty_zm.toDisplayText(), totalStyle)
        ),
        // redeem
        listOf(
            TableItem("兑奖(罐)", labelStyle, R.mipmap.icon_exchange_month),
            TableItem(shopData?.ex_item_zm_qty_mtd.toDisplayText(), valueStyle),
            TableItem(shopData?.ex_item_zm_qty_pre2m.toDisplayText(), valueStyle),
            TableItem(shopData?.ex_item_zm_qty_pre3m.toDisplayText(), valueStyle),
            TableItem(shopData?.ex_item_zm_qty.toDisplayText(), totalStyle)
        ),
        // purchase
        listOf(
            TableItem("进货(箱)", labelStyle, R.mipmap.icon_shop_data_jin),
            TableItem(shopData?.zm_buy_num_m.toDisplayText(), valueStyle),
            TableItem(shopData?.zm_buy_num_2m.toDisplayText(), valueStyle),
            TableItem(shopData?.zm_buy_num_3m.toDisplayText(), valueStyle),
            TableItem(shopData?.zm_buy_num.toDisplayText(), totalStyle)
        )
    )

    /**
     * Built from the constructor shopID rather than result.shop_id, so the request can be made
     * before any result arrives.
     */
    val storeDetailsBody = SpecialStoreDetailsBody(id = shopID)

}
