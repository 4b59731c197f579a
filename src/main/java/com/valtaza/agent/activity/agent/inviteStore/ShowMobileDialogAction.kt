/*
 * Opens a phone dial flow for the shop's mobile number through LocationDialogHelper, passing the
 * activity, its fragment manager, the number and a DialogVirtualModel built from the shop ID.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.runtime.State
import com.valtaza.agent.modules.DialogVirtualModel
import com.valtaza.agent.modules.PrivateMobileParameter
import app.util.CommonUtils
import app.util.LocationDialogHelper

internal class ShowMobileDialogAction(
    private val activity: InviteStoreReviewDetailsActivity,
    private val mobileState: State<String>,
    private val shopIdState: State<String>,
) : () -> Unit {
    override fun invoke(): Unit {
        val helper = LocationDialogHelper()
        helper.dialPhoneVia(
            activity,
            activity.supportFragmentManager,
            mobileState.value,
            DialogVirtualModel(
                PrivateMobileParameter(
                    null,
                    CommonUtils.toIntOrDefault(shopIdState.value.toIntOrNull()),
                ),
                true,
            ),
        )
    }
}
