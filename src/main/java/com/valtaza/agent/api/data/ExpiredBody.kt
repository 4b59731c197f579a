/*
 * Two request values with defaults, next 0 and limit 20, when not given.
 */
package com.valtaza.agent.api.data

data class ExpiredBody (
        val next : Int = 0,
        val limit : Int = 20
)
