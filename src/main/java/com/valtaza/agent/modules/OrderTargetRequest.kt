/*
 * Carries start_time and end_time as non-null strings, with no parsing or validation.
 */
package com.valtaza.agent.modules

data class OrderTargetRequest(
    var start_time: String, var end_time: String
) {
}
