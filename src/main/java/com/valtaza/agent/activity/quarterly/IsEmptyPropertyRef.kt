/*
 * Property reference to the Boolean isEmpty of QuarterlyDataState, named by its is-prefixed JVM
 * getter. Its get returns the flag boxed.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object IsEmptyPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "isEmpty", "isEmpty()Z", 0) {
  public override fun get(receiver: Any?): Any? {
    return ((receiver as QuarterlyDataState).isEmpty)
  }
}
