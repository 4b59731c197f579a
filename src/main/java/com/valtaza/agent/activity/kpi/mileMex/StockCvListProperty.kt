package com.valtaza.agent.activity.kpi.mileMex

import app.visit2.VisitInventoryState
import com.valtaza.agent.api.datamodule.StockModel

/**
 * Selector handed to collectAsState so the screen reads only stockCVList from the state.
 */
internal object StockCvListProperty : (VisitInventoryState) -> List<StockModel> {
    override operator fun invoke(state: VisitInventoryState): List<StockModel> =
        state.stockCVList
}
