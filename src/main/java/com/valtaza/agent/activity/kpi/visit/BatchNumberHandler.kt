/*
 * Stores a typed batch number on one product row, then either starts a lookup by batch and SKU or
 * clears that row's distributor and organisation fields.
 */
package com.valtaza.agent.activity.kpi.visit

import android.widget.TextView
import app.util.nullToEmpty
import app.util.orZero
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean

class BatchNumberHandler(
    private val model: SupProductBean,
    private val activity: VisitSupAgentInfoActivity,
    private val position: Int,
    private val distributorV: TextView,
    private val orgV: TextView
) : (String?) -> Unit {

    override fun invoke(batchNumber: String?) {
        model.batch_number = batchNumber
        // Only a batch number of at least 13 characters is looked up
        if (batchNumber?.length.orZero() >= 13) {
            activity.selectedIndex = position
            activity.queryProductByBatch(batchNumber, model.sku.nullToEmpty())
        } else {
            // A null or shorter batch number, such as 12 characters, clears both text views and
            // the stored distributor and branch name, so no earlier lookup result stays on the
            // row.
            distributorV.text = ""
            orgV.text = ""
            model.distributor = ""
            model.branch_name = ""
        }
    }
}
