/*
 * Lifecycle observer callback that acts only on ON_CREATE. It reads the activity's intent extras
 * and passes them to the presenter's initData, and it ignores every other event.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.lifecycle.Lifecycle
import app.kpi.feereceipt.FeeReceiptPresenter

class OnCreateLoader(
    private val activity: FeeReceiptActivity,
    private val viewModel: FeeReceiptPresenter
) : (Lifecycle.Event) -> Unit {
    override fun invoke(event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            val extras = activity.intent.extras
            // Without extras, initData is never called.
            if (extras != null) {
                val formType = extras.getInt("_form_type", -1)
                val sid = extras.getInt("_key_sid")
                // Missing keys fall back to the defaults given, or to 0 for the sid. A
                // step_visit_id of 57 passes 57, while 0 or -1 pass null.
                val stepVisitId = extras.getInt("step_visit_id", -1)
                // -1 and 0 both mean there is no step visit
                viewModel.initData(
                    activity,
                    formType,
                    sid,
                    stepVisitId.takeIf { it != -1 && it != 0 },
                    extras.getInt("_pro_id", -1),
                    extras.getBoolean("_key_complete", false)
                )
            }
        }
    }
}
