/*
 * Posts a Bundle under the event_bus_visit_step key, holding the store id, the visit id and a true
 * visit flag, then calls onDone.
 */
package app.visit

import android.os.Bundle
import app.util.AppUtils2
import app.util.LiveDataBusHelper as BusObserveHelper

internal suspend fun saveVisitStepSuspend(
    onDone: () -> Unit,
    state: StoreVisitState,
    viewModel: StoreVisitViewModel
) {
    BusObserveHelper.postKeyValue("event_bus_visit_step", Bundle::class.java, Bundle().apply {
        putInt("_key_sid", state.storeId)
        putInt("step_visit_id", state.visitId)
        // The co-visit id is added only when AppUtils2.isExtendedCondition accepts the store type.
        if (AppUtils2.isExtendedCondition(viewModel.readStoreType)) putInt("step_visit_office_id", state.coVisitId)
        putBoolean("_visit_situation", true)
    })
    onDone()
}
