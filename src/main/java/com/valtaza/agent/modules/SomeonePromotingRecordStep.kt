/*
 * Carries optional id, exec_id, step number, name, status code and creation-time text.
 */
package com.valtaza.agent.modules

data class SomeonePromotingRecordStep(
    val id: Int? = null,
    val exec_id: Int? = null,
    val step: Int? = null,
    val name: String? = null,
    val status: Int? = null,
    val create_time: String? = null,
)
