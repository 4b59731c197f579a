/*
 * Carries one mutable integer id as a single-field data class.
 */
package com.valtaza.agent.api.data

data class SFAInfoRequest(
    var id: Int
)
