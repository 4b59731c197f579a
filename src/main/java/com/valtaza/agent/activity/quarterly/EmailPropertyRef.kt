/*
 * Property reference to QuarterlyDataState.email, a String getter. Its get returns the value after
 * casting the receiver to the state type.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object EmailPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "email", "getEmail()Ljava/lang/String;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).email
  }
}
