/*
 * Holds one award record's counts (award, pur, allotted, lock, completed, pending), its
 * identifiers and its name; every field is nullable and mutable.
 */
package com.valtaza.agent.api.data

data class AwardListItem(
    var pur_id: Int?,
    var p_no: String?,
    var office_id: Int?,
    var pur_award_num: Int?,
    var pur_num: Int?,
    var pur_allotted_num: Int?,
    var pur_lock_num: Int?,
    var pur_completed_num: Int?,
    var name: String?,
    var pur_pending_num: Int?,

)
