/*
 * Shows a warning dialog for the product row's distributors, split at commas from its distributor
 * string, when that string is set.
 */
package com.valtaza.agent.activity.kpi.visit

import android.widget.TextView
import app.util.nullToEmpty
import com.valtaza.agent.activity.kpi.visit.dialogs.VisitWarningDialog
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean

class DistributorWarningHandler(
    private val model: SupProductBean,
    private val activity: VisitSupAgentInfoActivity
) : (TextView) -> Unit {

    override fun invoke(p1: TextView) {
        // A null or empty distributor leaves nothing to warn about, so no dialog opens.
        if (model.distributor.isNullOrEmpty()) return
        VisitWarningDialog().showWarnings(activity, model.distributor.nullToEmpty().split(","))
            .showDialog()
    }
}
