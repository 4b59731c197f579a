/*
 * Property reference to QuarterlyDataState.amountList. Its get casts the receiver to that state
 * type and returns the list.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object AmountListPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "amountList", "getAmountList()Ljava/util/List;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).amountList
  }
}
