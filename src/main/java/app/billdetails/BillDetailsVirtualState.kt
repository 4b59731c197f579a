/*
 * Holds the bill-details screen state and derives the display rows and the order-cancel result
 * from a fetched pay detail. Every derived member is an initialised property, so it is computed
 * once when an instance is built. Calling copy() with a different payDetail or dialog rebuilds all
 * of them. The row list always starts with the same eight entries and then appends entries that
 * depend on the order state. orderResult pairs the order id with the note taken from the cancel
 * dialog.
 */
package app.billdetails

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.util.formatAmount
import app.util.orEmptyText
import app.util.orZero
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.BillDetailsDesModel
import com.valtaza.agent.api.data.BuildOrderResult
import com.valtaza.agent.api.data.QueryPayDetailBean
import com.valtaza.agent.api.data.QueryPayDetailRequest
import app.theme.ColorPalette
import app.theme.TextSizes
import app.mvi.ScreenState

/**
 * The defaults describe a screen with no pay detail yet, and a cancel dialog created with false
 * and a preset confirmation text.
 */
data class BillDetailsVirtualState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val payDetail: QueryPayDetailBean? = null,
    val orderCancelDialog: DialogResult<DialogDes> = DialogResult(
        false, DialogDes(StringUtils.getString(R.string.are_you_sure_cancel_order))
    ),

    val body: QueryPayDetailRequest? = null,
) : ScreenState {
    companion object

    val hasPayDetail: Boolean = payDetail != null
    /**
     * Read once and reused by pending and by the when block below. It is null when payDetail or
     * comOrderInfo is missing, and then no state-specific rows are added.
     */
    private val state: Int? = payDetail?.comOrderInfo?.state
    val pending: Boolean = state != null && state == 0
    /**
     * Shared by the order-number row and by orderResult, so both carry the same id.
     */
    private val orderId: String = payDetail?.appOrderId.orEmptyText()
    /**
     * Rows are added in display order. The price row and the status row set their own text styles,
     * and the other rows keep the model's default style.
     */
    val details: List<BillDetailsDesModel> = buildList {
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.string_bill_price_title),
                "￥${(payDetail?.amount).orZero().formatAmount()}",
                desStyle = TextStyle(ColorPalette.argb100_100_100(), TextSizes.sp14, FontWeight.Normal),
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.bill_type),
                "${payDetail?.itemName.orEmptyText()}",
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.ordering_brand),
                "${payDetail?.comOrderInfo?.brandName.orEmptyText()}",
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.payee),
                "${payDetail?.comOrderInfo?.salerName.orEmptyText()}",
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.payment_account),
                "${payDetail?.comOrderInfo?.salerPAN.orEmptyText()}",
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.purchase_order_number),
                orderId,
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.order_time, ""),
                "${payDetail?.strCreateTime.orEmptyText()}",
            )
        )
        add(
            BillDetailsDesModel(
                StringUtils.getString(R.string.order_status),
                "${payDetail?.comOrderInfo?.strState.orEmptyText()}",
                desStyle = TextStyle(ColorPalette.argb100_0_200(), TextSizes.sp14, FontWeight.Bold),
            )
        )

        // Extra rows depending on the order state
        when (state) {
            // For example, state 1 gives ten rows: the eight base rows, a confirm-time row, and a
            // receipt row that has no value text but does have an icon and type 1.
            1 -> {
                add(
                    BillDetailsDesModel(
                        StringUtils.getString(R.string.confirm_time),
                        "${payDetail?.comOrderInfo?.strOpeTime.orEmptyText()}",
                    )
                )
                add(
                    BillDetailsDesModel(
                        title = StringUtils.getString(R.string.transaction_receipt),
                        icon = R.drawable.cancel,
                        type = 1
                    )
                )
            }

            // State 2 also gives ten rows, adding the cancel time and the cancel reason, with the
            // reason styled like the status row.
            2 -> {
                add(
                    BillDetailsDesModel(
                        StringUtils.getString(R.string.cancel_time),
                        "${payDetail?.comOrderInfo?.strOpeTime.orEmptyText()}",
                    )
                )
                add(
                    BillDetailsDesModel(
                        StringUtils.getString(R.string.string_refuse_to_reason),
                        "${payDetail?.comOrderInfo?.cancelReason.orEmptyText()}",
                        desStyle = TextStyle(ColorPalette.argb100_0_200(), TextSizes.sp14, FontWeight.Bold),
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * takeUnless turns an empty dialog note into null, so the result carries null rather than an
     * empty string when no note was entered.
     */
    val orderResult: BuildOrderResult = BuildOrderResult(
        orderId,
        orderCancelDialog.data?.note.orEmptyText().takeUnless { it.isEmpty() },
    )
}
