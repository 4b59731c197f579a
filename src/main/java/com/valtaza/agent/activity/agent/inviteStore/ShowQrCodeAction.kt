/*
 * Opens a PopQrCodeDialog tagged with the activity's simple class name, passing the state's string
 * parsed as an integer. A non-numeric string yields null, which goes through CommonUtils.orDefault
 * first.
 */
package com.valtaza.agent.activity.agent.inviteStore

import androidx.compose.runtime.State
import com.valtaza.agent.view.PopQrCodeDialog
import app.util.CommonUtils

class ShowQrCodeAction(
    private val activity: InviteStoreReviewDetailsActivity,
    private val shopPictureState: State<String>,
) : () -> Unit {

    override fun invoke() {
        PopQrCodeDialog.newInstance(
            CommonUtils.orDefault(shopPictureState.value.toIntOrNull())
        ).showSafely(
            activity.supportFragmentManager,
            activity::class.simpleName
        )
    }
}
