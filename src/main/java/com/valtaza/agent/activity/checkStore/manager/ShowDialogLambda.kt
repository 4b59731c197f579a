/*
 * Click callback that reads the shop's mobile and id from Compose State at click time, not at
 * construction, and hands them to LocationDialogHelper with the activity's fragment manager.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.runtime.State
import app.util.LocationDialogHelper
import app.util.intOrDefault
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter

// Opens the call dialog for the shop's mobile number, passing the shop id as a virtual-number parameter.
internal class ShowDialogLambda(
    private val activity: ReviewDetailsActivity,
    private val shopMobile: State<String>,
    private val shopId: State<String>,
) : Function0<Unit> {
    override fun invoke() {
        LocationDialogHelper().dialPhoneVia(
            activity,
            activity.supportFragmentManager,
            shopMobile.value,
            DialogVirtualModel(
                PrivateMobileParameter(
                    null,
                    shopId.value.toIntOrNull().intOrDefault()
                ),
                true
            )
        )
    }
}
