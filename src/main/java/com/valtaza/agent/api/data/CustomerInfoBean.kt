package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A shop's editable details, handed from the shop pages to the customer-info screens in the order
 * the shop pages build it: picture, name, region and street address, statuses, location, contact,
 * cash ratio, marketing area and channels.
 */
@Parcelize
data class CustomerInfoBean(
    var shop_pic: String?,
    var shop_name: String?,
    var shop_address: String?,
    var shop_details_address: String?,
    var shop_type: Int,
    var cash_status: Int,
    var fee_status: Int,
    var check_status: Int,
    var check_status2: Int,
    var grade: Int,
    var shop_id: Int,
    var note: String?,
    var lat: String,
    var lng: String,
    var contact: String,
    var is_blacklist: Int,
    var cash_ratio: Int,
    var marketing_area: Int?,
    var channel: Int?,
    var channel_name: String,
    var channel2: Int?,
    var channel2_name: String,
    var channel3: Int?,
    var channel3_name: String,
    var open_status: Int,
    var open_check_status: Int,
    var store_type: Int,
    var new_open_status: Int,
    var new_channel_name: String?,
    var marketing_area_name: String? = null,
) : Parcelable
