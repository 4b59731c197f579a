/*
 * Property reference to FeeReceiptState.proList; get casts the receiver and returns the list
 * unchanged as Any.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptState
import kotlin.jvm.internal.PropertyReference1Impl

object ProListProperty : PropertyReference1Impl(
	FeeReceiptState::class.java,
	"proList",
	"getProList()Ljava/util/List;",
	0
) {
	override fun get(receiver: Any?): Any? = (receiver as FeeReceiptState).proList
}
