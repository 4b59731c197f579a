/*
 * Carries shop, contact, address and binding details, all nullable and defaulting to null, and
 * implements Serializable so instances can go through Java serialization.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class ScanShopCodeResp(
    var sid: Int? = null,
    var paper_id: Int? = null,
    var shop_name: String? = null,
    var shop_contact: String? = null,
    var shop_mobile: String? = null,
    var shop_address: String? = null,
    var bind_name: String? = null,
    var bind_mobile: String? = null,
    var bind_time: String? = null,
) : Serializable
