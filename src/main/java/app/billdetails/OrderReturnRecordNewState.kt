/*
 * Builds the display model for a payment record detail screen from the fetched payment detail and
 * the payer name. Every body property is computed once, when the instance is created. The sections
 * list groups label and value rows into three cards: transaction, payee and payer. Missing fields
 * go through CommonUtils default helpers, so a null detail still produces every row.
 */
package app.billdetails

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.mvi.ScreenState
import app.theme.ColorPalette
import app.theme.TextSizes
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillDetailsDesModel
import com.valtaza.agent.api.data.QueryPayDetailBean

/**
 * Body properties are not constructor parameters, so they are left out of equals, hashCode,
 * toString and copy. Calling copy recomputes them: copy(userName = "A") rebuilds the payer row
 * with "A".
 */
data class OrderReturnRecordNewState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val detail: QueryPayDetailBean? = null,
    val userName: String? = null,
) : ScreenState {
    // 订单号
    val orderNumber = CommonUtils.stringOrDefault(detail?.appOrderId)

    // 分组样式
    val endAlignedStyle = TextStyle(
        color = ColorPalette.instance.argb4278190104,
        fontSize = TextSizes.instance.sp14,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.End
    )
    /**
     * Same colour and weight as endAlignedStyle but without end alignment. It is passed as the
     * only style to each card's header row, whose value is empty.
     */
    val labelStyle = TextStyle(
        color = ColorPalette.instance.argb4278190104,
        fontSize = TextSizes.instance.sp14,
        fontWeight = FontWeight.Bold
    )
    /**
     * Normal weight in a second colour. Every non-header row gets it as its third argument and
     * endAlignedStyle as its fourth.
     */
    val valueStyle = TextStyle(
        color = ColorPalette.instance.argb4284835173,
        fontSize = TextSizes.instance.sp14,
        fontWeight = FontWeight.Normal
    )

    /**
     * Kotlin initialises body properties top to bottom, so the styles and orderNumber must stay
     * declared above this list, or they would still be null when it is built. Each inner list is
     * one card, and its header row has an empty value.
     */
    val sections = listOf(
        listOf(
            BillDetailsDesModel(StringUtils.getString(R.string.transaction_information), "", labelStyle),
            BillDetailsDesModel(
                StringUtils.getString(R.string.string_dealer_trend_funds),
                "￥${CommonUtils.formatAmount(CommonUtils.toDoubleOrZero(detail?.amount))}",
                valueStyle,
                endAlignedStyle
            ),
            BillDetailsDesModel(
                StringUtils.getString(R.string.amount_words),
                CommonUtils.toChineseCapitalMoney(CommonUtils.toDoubleOrZeroValue(detail?.amount)),
                valueStyle,
                endAlignedStyle
            ),
            BillDetailsDesModel(
                StringUtils.getString(R.string.transaction_type),
                CommonUtils.stringOrDefault(detail?.itemName),
                valueStyle,
                endAlignedStyle
            ),
            BillDetailsDesModel(StringUtils.getString(R.string.order_numbers), orderNumber, valueStyle, endAlignedStyle),
            BillDetailsDesModel(
                StringUtils.getString(R.string.trading_hours),
                CommonUtils.stringOrDefault(detail?.strCreateTime),
                valueStyle,
                endAlignedStyle
            ),
        ),
        listOf(
            BillDetailsDesModel(StringUtils.getString(R.string.payment_information_pay), "", labelStyle),
            BillDetailsDesModel(
                StringUtils.getString(R.string.string_beneficiary),
                CommonUtils.stringOrDefault(detail?.comOrderInfo?.salerName),
                valueStyle,
                endAlignedStyle
            ),
        ),
        listOf(
            BillDetailsDesModel(StringUtils.getString(R.string.payment_information), "", labelStyle),
            BillDetailsDesModel(StringUtils.getString(R.string.payer), userName ?: "", valueStyle, endAlignedStyle),
        )
    )
}
