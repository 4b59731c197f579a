/*
 * Prints a failed request's error and passes null to the callback, so failures take the same path
 * as empty results.
 */
package app.visit

import com.valtaza.agent.activity.kpi.visit.model.StoreSituationResult

internal class StoreSituationErrorHandler(
    private val f: (StoreSituationResult?) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.printStackTrace()
        f(null)
    }
}
