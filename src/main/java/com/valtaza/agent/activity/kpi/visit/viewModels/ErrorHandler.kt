/*
 * Error callback that posts a null response to the view model, then prints the stack trace.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

class ErrorHandler(private val model: StoreInfoTakePictureViewModel) : ((Throwable) -> Unit) {
    override fun invoke(e: Throwable) {
        model.responseEvent.postValue(null)
        e.printStackTrace()
    }
}
