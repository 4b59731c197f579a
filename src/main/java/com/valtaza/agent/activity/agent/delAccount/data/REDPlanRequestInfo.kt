/*
 * Mutable pair of a nullable name and a non-null integer num.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class REDPlanRequestInfo(
    var name: String?,

    var num: Int
) {

}
