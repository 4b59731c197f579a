/*
 * Click handler that shows a QR code dialog for the store ID held in the given state, attached to
 * the activity's fragment manager and tagged with the activity's class name.
 */
package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.runtime.State
import com.valtaza.agent.view.PopQrCodeDialog
import app.util.nullToDefaultInt

class ShowQrCodeAction(
    private val activity: ReviewDetailsActivity,
    private val state: State<String>
) : () -> Unit {
    override fun invoke() {
        // A non-numeric or empty ID is replaced by nullToDefaultInt's default instead of throwing.
        PopQrCodeDialog.newInstance(
            shopId = state.value.toIntOrNull().nullToDefaultInt()
        ).showSafely(
            manager = activity.supportFragmentManager,
            tag = activity::class.simpleName
        )
    }
}
