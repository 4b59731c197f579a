/*
 * Property reference to the Boolean isShowInputEmail of QuarterlyDataState. Its get casts the
 * receiver and returns the flag boxed as Any?.
 */
package com.valtaza.agent.activity.quarterly

import app.quarterly.QuarterlyDataState
import kotlin.jvm.internal.PropertyReference1Impl

public object IsShowInputEmailPropertyRef : PropertyReference1Impl(QuarterlyDataState::class.java, "isShowInputEmail", "isShowInputEmail()Z", 0) {
  public override fun get(receiver: Any?): Any? {
    return ((receiver as QuarterlyDataState).isShowInputEmail)
  }
}
