/*
 * Holds one entry's fields as mutable properties; only the split list and the formatted time may
 * be null.
 */
package com.valtaza.agent.modules

data class SpeakerItem(
    var id: Int,
    var sid: Int,
    var a_uid: Int,
    var fMerchantId: String,
    var fPushQrcode: String,
    var fMerchantName: String,
    var signs_url: String,
    var create_time: String,
    var split_fPushQrcode: List<String>?,
    var create_time_format: String?
    )
