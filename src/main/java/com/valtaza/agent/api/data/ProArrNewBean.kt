/*
 * Holds the same ids as ProArrBean, but follow is required and there is no parceling.
 */
package com.valtaza.agent.api.data

data class ProArrNewBean(
    var pro_id: Int,
    var type: Int,
    var pur_id: Int,
    var follow: Int
)
