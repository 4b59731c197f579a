/*
 * Holds the property reference FeeReceiptState::disHeaderList as one lazily created shared value,
 * used to pick that list out of the presenter state.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptState
import app.kpi.feereceipt.HeaderItem

import kotlin.reflect.KProperty1

internal class DisHeaderListProperty private constructor() {

    companion object {
        internal val instance: KProperty1<FeeReceiptState, List<HeaderItem>> by lazy {
            FeeReceiptState::disHeaderList
        }
    }
}
