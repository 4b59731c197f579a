/*
 * Holds one ranked entry; picture and name may be null, rank cannot.
 */
package com.valtaza.agent.api.data

data class DataTotalBean(
    var picture: String?,
    var name: String?,
    var rank: Int
)
