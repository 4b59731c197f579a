/*
 * Groups a page of voucher entries with s_uid, next and limit values.
 */
package com.valtaza.agent.modules

data class ConcessionVoucherEntity (
    var list: MutableList<ConcessionVoucherSubEntity>,
    var s_uid: Int,
    var next: Int,
    var limit: Int)
