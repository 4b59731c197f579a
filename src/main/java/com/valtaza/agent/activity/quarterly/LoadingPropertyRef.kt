/*
 * Property reference to the Boolean loading of QuarterlyDataState, whose JVM getter is getLoading.
 * Its get returns the flag boxed.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object LoadingPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "loading", "getLoading()Z", 0) {
  public override fun get(receiver: Any?): Any? {
    return ((receiver as QuarterlyDataState).loading)
  }
}
