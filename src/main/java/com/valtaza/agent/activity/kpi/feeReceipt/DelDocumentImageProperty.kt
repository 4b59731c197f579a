/*
 * Property reference to FeeReceiptState.delDocumentImage, usable where a KProperty1 is expected;
 * get casts the receiver and reads the property directly.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptState
import kotlin.jvm.internal.PropertyReference1Impl

object DelDocumentImageProperty : PropertyReference1Impl(
	FeeReceiptState::class.java,
	"delDocumentImage",
	"getDelDocumentImage()Lcom/valtaza/agent/api/data/DelDocumentImage;",
	0
) {
	override fun get(receiver: Any?): Any? = (receiver as FeeReceiptState).delDocumentImage
}
