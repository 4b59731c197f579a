/*
 * Holds one nullable count, so a missing value stays distinct from zero.
 */
package com.valtaza.agent.api.data

data class CancelTotalBean(

    val count: Int?
)
