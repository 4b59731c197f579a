/*
 * Carries two nullable integers, office_rid and salesman_buid, which callers may leave null.
 */
package com.valtaza.agent.api.data

data class AnnualBoxDataRequest(
    var office_rid: Int?,
    var salesman_buid: Int?,

    )
