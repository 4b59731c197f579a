/*
 * Checks a typed award-ticket count: the string passes only when it matches the number regex and
 * its decimal value is no greater than the purchase's zm_new_awarded_num.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import com.valtaza.agent.api.data.FeeReceiptPur
import app.util.getNumberRegex
import app.util.nullToDefaultLong
import app.util.parseDecimal
import java.math.BigDecimal

/** 奖券变更过滤器 */
class AwardedNumValidator(
    private val pur: FeeReceiptPur,
) : (String) -> Boolean {
    override fun invoke(value: String): Boolean {
        val newAwardedNum: BigDecimal = value.parseDecimal()
        // A null zm_new_awarded_num falls back to nullToDefaultLong's default before the
        // comparison.
        val total = pur.zm_new_awarded_num.nullToDefaultLong().toBigDecimal()
        // Both tests must hold; the size test is done on BigDecimal values.
        return newAwardedNum <= total && getNumberRegex().matches(value)
    }
}
