/*
 * For a non-null request, shows the activity's loading dialog and starts the image deletion; a
 * null request does nothing.
 */
package com.valtaza.agent.activity.kpi.visit

import com.valtaza.agent.api.data.DeleteListImgParOverseer

class ImageDeleteCallback(
    private val activity: VisitSupAgentInfoActivity
) : (DeleteListImgParOverseer?) -> Unit {

    override fun invoke(deleteRequest: DeleteListImgParOverseer?) {
        deleteRequest?.let {
            activity.getLoadingDialog()?.showWithDelay()
            activity.visitViewModel.deleteImages(it)
        }
    }
}
