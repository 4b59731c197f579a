/*
 * Fills the amount views and payment caption of an order-list row from an Order or an OrderForm,
 * and supplies the decimal arithmetic and mapping helpers that this needs. For an Order, the user
 * type read from PrefsCache decides masking: for type 304, every amount on an order whose status
 * is not 4 is replaced by setMoneyTextYuan4. isUnpaid decides whether the row shows the amount
 * still due or the amount already paid, and payTypeLabel picks the matching caption. Sums and
 * differences go through BigDecimal built from each number's string form, so 0.1 + 0.2 comes out
 * as 0.3.
 */
package app.math

import app.util.AppUtils2
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.StoreOrderBean
import com.valtaza.agent.modules.Order
import com.valtaza.agent.order.bean.OrderForm
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.MoneyView
import java.math.BigDecimal

object OrderItemBinder {
/**
 * 订单列表 item 的金额展示与付款文案绑定。
 */
fun bindOrderAmounts(h: BaseViewHolder, item: Order) {
    val paymentOrderMode = PrefsCache.getUserType()
    // Market types 1, 2 and 3 show total_amount as the contract amount; every other type shows
    // c_amount.
    val cAmount = if (item.mkt_type == 1
        || item.mkt_type == 2
        || item.mkt_type == 3
    ) {
        item.total_amount
    } else {
        item.c_amount
    }
    val cAmountTv = h.getView<MoneyView>(R.id.c_amount_tv)
    // This check tests total_amount even when cAmount came from c_amount, so an order whose
    // total_amount is 0 shows 0.00 whatever its c_amount is.
    val cAmountStr = if (item.total_amount > 0) {
        "${AppUtils2.formatAmount(cAmount.toString())}"
    } else {
        "0.00"
    }
    if (PrefsCache.getUserType() == 304) {
        if (item.status == 4) {
            cAmountTv.moneyText = cAmountStr
        } else {
            setMoneyTextYuan4(cAmountTv)
        }
    } else {
        cAmountTv.moneyText = cAmountStr
    }

    val dAmountTv = h.getView<MoneyView>(R.id.d_amount_tv)
    val dAmountDouble = item.d_amount
    // The d_title_tv caption is shown only when d_amount is positive; when d_amount is zero or
    // negative the caption is hidden and no text is written to dAmountTv.
    if (dAmountDouble > 0) {
        val dAmountStr = AppUtils2.formatAmount(dAmountDouble.toString())
        h.setGone(R.id.d_title_tv, false)
        if (PrefsCache.getUserType() == 304) {
            if (item.status == 4) {
                dAmountTv.moneyText = dAmountStr
            } else {
                setMoneyTextYuan4(dAmountTv)
            }
        } else {
            dAmountTv.moneyText = dAmountStr
        }
    } else {
        h.setGone(R.id.d_title_tv, true)
    }
    val payAmountTv = h.getView<MoneyView>(R.id.p_amount_tv)
    if (isUnpaid(item)) {
        h.setText(R.id.payment_type_tv, payTypeLabel(item.o_type, paymentOrderMode, toPay = true))
        // The amount due is c_amount minus d_amount, e.g. 100.5 − 20.2 = 80.3, and it is written
        // only when total_amount is positive.
        val difference = differenceAmounts(item.c_amount, item.d_amount)
        if (item.total_amount > 0) {
            payAmountTv.moneyText = AppUtils2.formatAmount(difference.toString())
        }
    } else {
        h.setText(
            R.id.payment_type_tv,
            payTypeLabel(item.o_type, paymentOrderMode, toPay = false)
        )
        if (item.total_amount > 0) {
            // o_type 1 shows p_amount plus b_amount and o_type 2 shows p_amount alone; for any
            // other o_type, payAmountTv gets no text.
            when (item.o_type) {
                1 -> {
                    payAmountTv.moneyText = AppUtils2.formatAmount(sumFloats(item.p_amount, item.b_amount).toString())
                }
                2 -> {
                    payAmountTv.moneyText = AppUtils2.formatAmount(item.p_amount.toString())
                }
            }
        }
    }
    // This runs after both branches, so for type 304 the mask replaces whatever pay amount was
    // just written.
    if (PrefsCache.getUserType() == 304) {
        if (item.status != 4) {
            setMoneyTextYuan4(payAmountTv)
        }
    }

    // A paid order of o_type 2 hides the d_title_tv caption even if the d_amount step above made
    // it visible.
    if (item.o_type == 2 && !isUnpaid(item)) {
        h.setGone(R.id.d_title_tv, true)
    }
}

/**
 * An OrderForm row always hides the d_title_tv caption, labels the pay amount 成交价, shows c_amount
 * in both views and applies no user-type masking.
 */
fun bindOrderFormAmounts(h: BaseViewHolder, item: OrderForm) {
    h.getView<MoneyView>(R.id.c_amount_tv).moneyText = if (item.total_amount > 0) {
        "${AppUtils2.formatAmount(item.c_amount.toString())}"
    } else {
        "0.00"
    }
    h.setGone(R.id.d_title_tv, true)
    val payAmountTv = h.getView<MoneyView>(R.id.p_amount_tv)
    h.setText(R.id.payment_type_tv, "成交价")
    if (item.total_amount > 0) {
        payAmountTv.moneyText = AppUtils2.formatAmount(item.c_amount.toString())
    }
}

/**
 * Building BigDecimal from the decimal text of each value keeps binary floating-point noise out of
 * the sum; the result is converted back to Double and can be rounded again.
 */
fun sumDoubles(a: Double, b: Double): Double =
    BigDecimal(a.toString()).add(BigDecimal(b.toString())).toDouble()

fun sumFloats(a: Float, b: Float): Float =
    BigDecimal(a.toString()).add(BigDecimal(b.toString())).toFloat()

fun differenceDoubles(a: Double, b: Double): Double =
    BigDecimal(a.toString()).subtract(BigDecimal(b.toString())).toDouble()

fun differenceFloats(a: Float, b: Float): Float =
    BigDecimal(a.toString()).subtract(BigDecimal(b.toString())).toFloat()

/** 差额计算 */
fun differenceAmounts(amount1: Double, amount2: Double): Double {
    val bigDecimal1 = BigDecimal(amount1.toString())
    val bigDecimal2 = BigDecimal(amount2.toString())
    return bigDecimal1.subtract(bigDecimal2).toDouble()
}

/**
 * The second argument is the amount due, c_amount − d_amount, and the fifth is total_amount −
 * c_amount; e.g. a total of 120, a contract amount of 100 and a deduction of 15 give 85 and 20.
 */
fun toStoreOrder(oid: Int, order: Order): StoreOrderBean =
    StoreOrderBean(
        oid,
        differenceAmounts(order.c_amount, order.d_amount),
        "",
        order.c_amount.toString(),
        differenceAmounts(order.total_amount, order.c_amount),
        order.d_amount,
        order.avg_price,
        order.spu_num,
        order.sku_num,
        order.buy_num
    )

fun toStoreOrderForm(oid: Int, order: OrderForm): StoreOrderBean =
    StoreOrderBean(
        oid,
        differenceAmounts(order.c_amount, order.d_amount),
        "",
        order.c_amount.toString(),
        differenceAmounts(order.total_amount, order.c_amount),
        order.d_amount,
        order.avg_price,
        order.spu_num,
        order.sku_num,
        order.buy_num
    )

fun Int.isNotTypeOne(): Boolean = this != 1

fun isUnpaid(item: Order): Boolean = item.pay_status != 1

fun isUnpaidForm(item: OrderForm): Boolean = item.pay_status != 1

/** oType 为 1 且 condition 为 1、2、3、6、9 时显示收款文案，否则显示付款文案；toPay 区分应收/应付与实收/实付。 */
fun payTypeLabel(oType: Int, condition: Int, toPay: Boolean): String =
    if (oType == 1 && (condition == 1 || condition == 2 || condition == 3 || condition == 6 || condition == 9)) {
        if (toPay) "应收款" else "实收款"
    } else {
        if (toPay) "应付款" else "实付款"
    }

/**
 * Masks the view: it calls setIsVisible(false), shows asterisks as the text, and sets the yuan and
 * prefix sizes to 12dp and 10dp in pixels.
 */
fun setMoneyTextYuan4(moneyTextView: MoneyView) {
    moneyTextView.setIsVisible(false)
    moneyTextView.moneyText = "***.**"
    moneyTextView.setYuanSize(
        SizeUtils.dp2px(12f)
    )
    moneyTextView.setPrefixSize(
        SizeUtils.dp2px(10f)
    )
}

/**
 * Sets the background and text of title_tv for pay types 0, 1 and 2; any other value leaves the
 * row unchanged.
 */
fun setPayTypeBackground(payType: Int, helper: BaseViewHolder) {
    when (payType) {
        0 -> {
            helper.setBackgroundResource(R.id.title_tv, R.drawable.bg_pay_status_4)
                .setText(R.id.title_tv, StringUtils.getString(R.string.str_not_paid))
        }
        1 -> {
            helper.setBackgroundResource(R.id.title_tv, R.drawable.bg_pay_status_5)
                .setText(R.id.title_tv, StringUtils.getString(R.string.str_complete))
        }
        2 -> {
            helper.setBackgroundResource(R.id.title_tv, R.drawable.bg_pay_status_6)
                .setText(R.id.title_tv, StringUtils.getString(R.string.str_processing))
        }
    }
}
}
