/*
 * String callback that passes each submitted keyword unchanged to the activity's view model as a
 * SearchText event.
 */
package com.valtaza.agent.activity.writeOff

import app.returnflow.ProductEvent

class KeywordSubmitHandler(
    private val activity: ConfirmOrderSalespersonActivity
) : (String) -> Unit {
    override fun invoke(keyword: String) {
        ConfirmOrderSalespersonActivity.getActivityViewModel(activity).dispatch(ProductEvent.SearchText(keyword))
    }
}
