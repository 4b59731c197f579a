/*
 * Property reference to FeeReceiptState.loading; get casts any receiver to FeeReceiptState and
 * returns its boolean.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptState
import kotlin.jvm.internal.PropertyReference1Impl

object LoadingProperty : PropertyReference1Impl(
	FeeReceiptState::class.java,
	"loading",
	"getLoading()Z",
	0
) {
	override fun get(receiver: Any?): Any? = (receiver as FeeReceiptState).loading
}
