/*
 * Models one coupon input row, computing remaining credit, redeemability and selection from its
 * raw numeric strings once, at construction.
 */
package app.coupon

import com.blankj.utilcode.util.StringUtils
import java.math.BigDecimal
import textutil.formatLabel
import com.valtaza.agent.R

data class InputData(
    val numberText: String,
    val availableCreditReal: String,
    val title: String,
    val type: Int
) {
    val availableCredit = availableCreditReal.ifEmpty { "0" }.toBigDecimal().toString()
    /**
     * For example, available "5" and typed "2" give "3"; empty text counts as zero.
     */
    val remainingCredit = availableCreditReal.ifEmpty { "0" }.toBigDecimal()
        .subtract(numberText.ifEmpty { "0" }.toBigDecimal())
        .toString()
    val remainingHint = StringUtils.getString(R.string.reward_center_remaining_purchase_jar)
    val displayTitle = "可用兑换${title.formatLabel()}(张)"
    /**
     * Both sides are truncated to Int first, so "2.9" typed against "3" still counts as
     * redeemable.
     */
    val canRedeem = numberText.ifEmpty { "0" }.toBigDecimal().toInt() < availableCreditReal.ifEmpty { "0" }.toBigDecimal().toInt()
    val hasSelection = numberText.ifEmpty { "0" }.toBigDecimal() >= BigDecimal.ONE
}
