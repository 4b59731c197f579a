/*
 * Holds the inventory screen state for one visit as an immutable Mavericks state: stock and
 * competitor lists with their CV counterparts, a competitor dialog model, edit, loading and
 * coStatus flags, and an optional preselected competitor entry. Because it is a data class of
 * vals, updates produce a new copy rather than changing fields.
 */
package visit

import com.valtaza.agent.api.datamodule.CompetModel
import com.valtaza.agent.api.datamodule.CompetitorsModel
import com.valtaza.agent.api.datamodule.StockModel
import com.airbnb.mvrx.MavericksState

/**
 * Every property has a default, so MileMexInventoryState() gives an empty state with no stock
 * or competitor entries, no edit or loading, and catSalespersonRecordRecord at 1.
 */
data class MileMexInventoryState(
    val bUID: Int = 0,
    val visitID: Int = 0,
    val catSalespersonRecordRecord: Int = 1,
    val stockList: List<StockModel> = emptyList(),
    val competitorsList: List<CompetModel> = emptyList(),
    val edit: Boolean = false,
    val coStatus: Boolean = false,
    val competitorsModelDialog: CompetitorsModel = CompetitorsModel(),
    val stockCVList: List<StockModel> = emptyList(),
    val competitorsCVList: List<CompetModel> = emptyList(),
    val loading: Boolean = false,
    val preSelectDateCompetModel: CompetModel? = null
): MavericksState
{
    // Prints every property in declaration order, matching the shape a data class would generate.
    override fun toString(): String {
        // Lists and models are printed through their own toString, so long lists give long output,
        // and an absent preSelectDateCompetModel prints as null.
        return "MileMexInventoryState(bUID=${bUID}, visitID=${visitID}, catSalespersonRecordRecord=${catSalespersonRecordRecord}, " +
                "stockList=${stockList}, competitorsList=${competitorsList}, edit=${edit}, coStatus=${coStatus}, " +
                "competitorsModelDialog=${competitorsModelDialog}, stockCVList=${stockCVList}, " +
                "competitorsCVList=${competitorsCVList}, loading=${loading}, preSelectDateCompetModel=${preSelectDateCompetModel})"
    }
}
