/*
 * Pairs a uid and name with a checkFlag that starts false.
 */
package com.valtaza.agent.api.data

data class DeploySalesDate(
    var uid: Int,
    var name: String,
    var checkFlag: Boolean = false
)
