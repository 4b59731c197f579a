/*
 * Holds one shop's record: ids, contact and address text, binding fields, and a response code and
 * message that default to empty strings when omitted.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class ShopPaperBean(
    var sid: Int,
    var paper_id: Int,
    var shop_name: String?,
    var shop_contact: String?,
    var shop_mobile: String?,
    var shop_address: String?,
    var msg: String?,
    var bind_name: String?,
    var bind_mobile: String?,
    var is_blacklist: Int,
    var type: Int?,
    var respCode: String = "",
    var respMsg: String = "",
    var isNew: String? = null,
) : Serializable
