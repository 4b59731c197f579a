/*
 * Pairs an integer pur_id with a pur_name that may be null.
 */
package com.valtaza.agent.api.data

data class PurRequired(
    var pur_id: Int,
    var pur_name: String?
)
