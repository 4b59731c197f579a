package com.valtaza.agent.api.data

import android.content.Intent

/**
 * For status and required, only 1 counts as true; null or any other number is false.
 */
data class OverseerStep(
    val step: Int? = null,
    val name: String? = null,
    val required: Int? = null,
    val status: Int? = null,
    val mandatorySymbol: String? = null,
    // Set on the phone from the step type, never sent by the server: Gson leaves it alone.
    @Transient val intent: Intent? = null,
) {
    /**
     * 是否完成此步骤
     */
    fun isComplete() = status == 1

    /**
     * 是否为必选
     */
    fun isMandatory() = required == 1
}
