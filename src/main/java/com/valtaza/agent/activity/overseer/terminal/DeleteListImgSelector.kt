/*
 * Lets a TerminalVerificationContentState be passed wherever a state-to-DialogResult function is
 * expected, by returning its uploadListImgDeleteData.
 */
package com.valtaza.agent.activity.overseer.terminal

import app.billdetails.DialogResult
import app.overseer.TerminalVerificationContentState
import com.valtaza.agent.api.data.DeleteListImgParOverseer

object DeleteListImgSelector : ((TerminalVerificationContentState) -> DialogResult<DeleteListImgParOverseer>) {

    override fun invoke(state: TerminalVerificationContentState) = state.uploadListImgDeleteData
}
