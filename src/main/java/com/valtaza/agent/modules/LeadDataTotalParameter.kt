/*
 * Parameter holder whose optional pro_id stays null until set.
 */
package com.valtaza.agent.modules

data class LeadDataTotalParameter(
    var pro_id: Int? = null
)
