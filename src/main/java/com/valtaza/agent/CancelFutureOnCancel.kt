/*
 * Cancels the wrapped future, without interrupting it, when the awaiting coroutine is cancelled.
 */
package com.valtaza.agent

import com.google.common.util.concurrent.ListenableFuture

class CancelFutureOnCancel(private val future: ListenableFuture<*>) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        future.cancel(false)
    }
}
