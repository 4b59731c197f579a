/*
 * Carries an optional shop_id, which is null when none is given.
 */
package com.valtaza.agent.api.data

data class StepParameterBody(
    val shop_id: Int? = null
) {
}
