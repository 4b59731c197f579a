/*
 * Callback taking a string and passing it, along with the activity's fragment manager, to the view
 * model's showBigPicDialog.
 */
package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitStockViewModel

class OpenCompetLinkB(
    private val visit: VisitStockViewModel,
    private val activity: MileMexInventoryActivity
) : (String) -> Unit {
    override fun invoke(url: String) {
        visit.showBigPicDialog(activity.supportFragmentManager, url)
    }
}
