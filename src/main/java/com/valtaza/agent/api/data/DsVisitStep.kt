package com.valtaza.agent.api.data

import android.content.Intent

data class DsVisitStep(
    val visit_id: String? = null,
    val shop_id: String? = null,
    val step: Int? = null,
    val status: Int? = null,
    val type: Int? = null,
    val mandatorySymbol: String? = null,
    val title: String? = null,
    // Built on the phone for each step (JalraDexStepListState), never read from the server: Gson
    // leaves it out, as it cannot map an Intent.
    @Transient val intent: Intent? = null
) {
    /**
     * Only a status of exactly 1 counts as complete; null or any other value reads as incomplete.
     */
    val isComplete: Boolean
        get() = status == 1
    fun isMandatory() : Boolean{
        // Any non-empty symbol, even whitespace, marks the step mandatory.
        if (mandatorySymbol == null || mandatorySymbol.isEmpty()){
            return false
        }
        return true
    }
}
