/*
 * Logs whether the co-visit store situation arrived, then passes it to the view model, even when
 * it is null.
 */
package app.visit

import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult

internal class CoResultHandler(
    private val viewModel: StoreVisitViewModel,
) : (StoreSituationResult?) -> Unit {
    override fun invoke(coResult: StoreSituationResult?) {
        LogUtils.i("initData: coResult == null ${coResult == null}")
        viewModel.applyStoreSituation(coResult)
    }
}
