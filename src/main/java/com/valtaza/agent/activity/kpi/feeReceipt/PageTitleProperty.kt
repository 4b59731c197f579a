/*
 * Property reference to FeeReceiptState.pageTitle, a String; get casts the receiver, so any other
 * receiver type throws ClassCastException.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import app.kpi.feereceipt.FeeReceiptState
import kotlin.jvm.internal.PropertyReference1Impl

object PageTitleProperty : PropertyReference1Impl(
	FeeReceiptState::class.java,
	"pageTitle",
	"getPageTitle()Ljava/lang/String;",
	0
) {
	override fun get(receiver: Any?): Any? = (receiver as FeeReceiptState).pageTitle
}
