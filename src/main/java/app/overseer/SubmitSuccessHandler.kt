/*
 * Handles the submit response. It resumes the view model first, then closes the verification
 * screen when the code is "1". For an appeal resubmission it also posts value 4 on the appeal-list
 * refresh key and closes the review details screen. Any other code shows the response msg in a
 * toast.
 */
package app.overseer

import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.activity.kpi.visit.VisitReviewDetailsActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalVerificationContentActivity
import com.valtaza.network.ResponWrap
import app.util.LiveDataBusHelper
import app.clipboard.ToastHelper

class SubmitSuccessHandler(
        private val viewModel: TerminalVerificationContentViewModel,
        private val terminalVerificationContentState: TerminalVerificationContentState
) : (ResponWrap<Any>) -> Unit {
    override fun invoke(responWrap: ResponWrap<Any>) {
        viewModel.onResume()
        // code is compared as the string "1"; every other value is treated as a failure.
        if (responWrap.code == "1") {
            if (terminalVerificationContentState.rejectAppealEditMode) {
                LiveDataBusHelper.postKeyValue(
                        "event_refresh_appeal_list",
                        Int::class.java,
                        4
                )
                ActivityUtils.finishActivity(VisitReviewDetailsActivity::class.java)
            }
            ActivityUtils.finishActivity(TerminalVerificationContentActivity::class.java)
        } else {
            ToastHelper.showShort(responWrap.msg)
        }
    }
}
