/*
 * Handles the store's own situation result. It stores the result through RemoveNd2SpuState and, in
 * some cases, reloads the visit items. It then either starts the co-visit request or reports a
 * null co-visit result.
 */
package app.visit

import app.util.AppUtils2
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult

internal class InitDataResultHandler(
    private val viewModel: StoreVisitViewModel,
    private val state: StoreVisitState,
) : (StoreSituationResult?) -> Unit {
    override fun invoke(result: StoreSituationResult?) {
        LogUtils.i("initData: result == null ${result == null}")
        viewModel.applyStateUpdate(RemoveNd2SpuState(result))
        // A null result fails this check, so the reload runs only for a result whose edit_status
        // is 1.
        if (!AppUtils2.isSpecialCondition(viewModel.readStoreType()) && result?.edit_status == 1) {
            viewModel.loadVisitItems(1)
            viewModel.triggerRedResult()
        }
        // state is the snapshot given at construction, so coVisitId comes from it; a zero or
        // negative id skips the request.
        if (state.coVisitId > 0) {
            viewModel.loadStoreSituation(state.coVisitId, CoResultHandler(viewModel))
        } else {
            viewModel.applyStoreSituation(null)
        }
    }
}
