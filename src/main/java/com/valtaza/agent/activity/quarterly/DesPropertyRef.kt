/*
 * Property reference to the String property des of QuarterlyDataState, read in get by casting the
 * receiver.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object DesPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "des", "getDes()Ljava/lang/String;", 0) {
  public override fun get(receiver: Any?): Any? {
    return (receiver as QuarterlyDataState).des
  }
}
