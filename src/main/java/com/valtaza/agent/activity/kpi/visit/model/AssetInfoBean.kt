package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One asset (freezer, shelf ...) as the asset lists, the scan and the asset screens pass it on.
 * status 0 is pending; check_status 1 passed, 2 refused, 3 waiting; is_apply 1 an application.
 */
@Parcelize
data class AssetInfoBean(
    var asset_id: Int? = null,
    var asset_code: String? = null,
    var asset_name: String? = null,
    var type: Int? = null,
    var type_name: String? = null,
    var y_name: String? = null,
    var office_id: Int? = null,
    var office_name: String? = null,
    var shop_name: String? = null,
    var sid: Int? = null,
    var b_uid: Int? = null,
    var b_name: String? = null,
    var b_address: String? = null,
    var binding_time: String? = null,
    var amount: String? = null,
    var img_url: String? = null,
    var status: Int? = null,
    var is_apply: Int? = null,
    var check_status: Int? = null,
    var check_status_name: String? = null,
    var reason: String? = null,
    var way: Int? = null,
    var way_name: String? = null,
    var note: String? = null,
) : Parcelable
