package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One award (discount good) of a package as shared out among users: its totals (pur_num,
 * pur_allotted_num, pur_signed_num, pur_pending_num), one user's share (user_pur_num and the
 * user_pur_num_change being edited), the allocation counts (num, num_change, allotted_num,
 * lock_num, awarded_num), and the package (pur_id) and product number (p_no) it is allotted under.
 * isRed marks a positive num_change, isNotEmpty that some remains to
 * share out: they are what lets the row's minus and plus buttons work.
 */
@Parcelize
data class Award(
    val name: String? = null,
    val pur_num: Int? = null,
    val pur_allotted_num: Int? = null,
    val pur_signed_num: Int? = null,
    val pur_pending_num: Int? = null,
    val user_pur_num: Int? = null,
    val user_pur_num_change: Int? = null,
    val num: Int? = null,
    val num_change: Int? = null,
    val allotted_num: Int? = null,
    val lock_num: Int? = null,
    val awarded_num: Int? = null,
    val isRed: Boolean? = null,
    val isNotEmpty: Boolean? = null,
    val pur_id: Int? = null,
    val p_no: String? = null,
) : Parcelable {
    val reduceEnable: Boolean? get() = isRed
    val addEnable: Boolean? get() = isNotEmpty
}
