/*
 * Wraps one mutable, non-null fatherCode string.
 */
package com.valtaza.agent.api.data

data class FatherMccCodeRequest(
    var fatherCode : String
)
