/*
 * Callable that finishes the given MileMexTakeSituationActivity when it is invoked.
 */
package com.valtaza.agent.activity.kpi.mileMex

class MileMexTakeSituationFinishAction(private val activity: MileMexTakeSituationActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
