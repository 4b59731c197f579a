package com.valtaza.agent.modules

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A store in the review lists: its record id and shop_id, names (y_name the dealer's), address,
 * when it applied (apply_time, open_apply_time for business permission) and its store scans over
 * the last three months, store_type (1 new, 0 old), picture, create_time and the review note.
 * selectStatus is the row's check box, set on the screen only.
 */
@Parcelize
data class CheckShop(
    var id: Int? = null,
    var shop_id: Int? = null,
    var shop_name: String? = null,
    var name: String? = null,
    var y_name: String? = null,
    var address: String? = null,
    var apply_time: String? = null,
    var open_apply_time: String? = null,
    var b_scan_qty_pre3m_all: Int? = null,
    var store_type: Int? = null,
    var picture: String? = null,
    var create_time: String? = null,
    var note: String? = null,
    var selectStatus: Boolean = false,
) : Parcelable
