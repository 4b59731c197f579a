/*
 * Wraps one year value, kept as a String rather than a number.
 */
package com.valtaza.agent.api.data

data class YearRequest(
    var year: String,
)
