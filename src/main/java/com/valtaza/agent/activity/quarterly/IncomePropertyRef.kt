/*
 * Property reference to QuarterlyDataState.income, whose JVM signature gives its type as Rmb. Its
 * get casts the receiver and returns the value.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object IncomePropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "income", "getIncome()Lcom/valtaza/agent/activity/quarterly/Rmb;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).income
  }
}
