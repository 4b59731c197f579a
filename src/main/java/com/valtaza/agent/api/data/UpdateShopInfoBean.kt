/*
 * Holds editable shop details keyed by sid; any of the four text fields may be null.
 */
package com.valtaza.agent.api.data

data class UpdateShopInfoBean(
    var sid: Int,
    var paper_id: Int,
    var shop_name: String?,
    var shop_contact: String?,
    var shop_mobile: String?,
    var shop_address: String?
)
