/*
 * Shows an arrow icon only while the verification's isEnable is true; otherwise nothing is drawn.
 * The caller passes revealed on each composition, and it sets the arrow's rotation.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.valtaza.agent.R
import app.overseer.TerminalVerification

class RotatingIconContent(private val verification: TerminalVerification) {

    @Composable
    operator fun invoke(revealed: Boolean) {
        if (verification.isEnable) {
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_bold),
                contentDescription = "",
                modifier =
                    Modifier.rotate(
                        if (revealed) {
                            0f
                        } else {
                            // Not revealed turns the arrow half a turn, so it points the opposite
                            // way from the revealed position at 0 degrees.
                            180f
                        },
                    ),
            )
        }
    }
}
