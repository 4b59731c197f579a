/*
 * Groups one A1, one A2 and one A3 value, and only A3 may be null.
 */
package com.valtaza.agent.api.data

data class AdListData(
        var A1: A1,
        var A2: A2,
        var A3: A3?
)
