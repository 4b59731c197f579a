/*
 * Adapts a plain function into a LiveData Observer by passing each changed value straight to it.
 */
package com.valtaza.agent.activity.newStore

import androidx.lifecycle.Observer

private class FunctionObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) = function.invoke(value)
}
