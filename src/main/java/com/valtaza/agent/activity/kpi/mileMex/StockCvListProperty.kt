/*
 * A stateless mapper for collectAsState that picks stockCVList out of the inventory state; as an
 * object, one instance serves every caller.
 */
package com.valtaza.agent.activity.kpi.mileMex

import visit.MileMexInventoryState
import com.valtaza.agent.api.datamodule.StockModel

internal object StockCvListProperty : (MileMexInventoryState) -> List<StockModel> {
    override operator fun invoke(state: MileMexInventoryState): List<StockModel> =
        state.stockCVList
}
