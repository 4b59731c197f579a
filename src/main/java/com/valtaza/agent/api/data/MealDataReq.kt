/*
 * Data class wrapping a single mutable integer, pro_id, for a request.
 */
package com.valtaza.agent.api.data

data class MealDataReq(
    var pro_id: Int
)
