/*
 * Forwards each change of the order-remarks text to the view model as ProductEvent.Remarks.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class TextInputHandler(private val activity: ConfirmOrderSalespersonActivity) : Function1<String, Unit> {
    override fun invoke(text: String) {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.Remarks(text))
    }
}
