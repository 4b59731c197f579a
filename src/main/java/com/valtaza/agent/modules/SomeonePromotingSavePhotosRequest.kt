/*
 * Bundles photo groups with optional exec_id and shop_id, while the groups list must be given.
 */
package com.valtaza.agent.modules

data class SomeonePromotingSavePhotosRequest(
    val exec_id: Int? = null,
    val shop_id: Int? = null,
    val groups: List<SomeonePromotingSavePhotoGroupRequest>
)
