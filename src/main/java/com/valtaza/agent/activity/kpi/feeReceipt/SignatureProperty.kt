/*
 * Reads signature from a receiver; any receiver other than FeeReceiptState, null included, makes
 * the cast throw.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptState

internal object SignatureProperty {
    fun get(receiver: Any?): String? {
        return (receiver as FeeReceiptState).signature
    }
}
