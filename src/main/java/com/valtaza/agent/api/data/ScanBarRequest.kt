/*
 * Single-field holder for a non-null bar_code string, which must be supplied at construction.
 */
package com.valtaza.agent.api.data

data class ScanBarRequest(
        var bar_code: String
)
