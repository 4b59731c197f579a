/*
 * Property reference to QuarterlyDataState.emailDialog, whose JVM signature names a
 * BaseDialogResult return type. Its get casts the receiver and returns that value.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object EmailDialogPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "emailDialog", "getEmailDialog()Lcom/valtaza/agent/activity/virtualOrder/BaseDialogResult;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).emailDialog
  }
}
