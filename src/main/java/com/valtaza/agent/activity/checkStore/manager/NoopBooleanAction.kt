/*
 * A (Boolean) -> Unit callback that ignores its argument and does nothing.
 */
package com.valtaza.agent.activity.checkStore.manager

val NoopBooleanAction: (Boolean) -> Unit = {}
