/*
 * Mutable promotion record: every field is var, and all but pro_id and type accept null.
 */
package com.valtaza.agent.api.data

data class PromotionBean(
    var id: String?,
    var pro_id: Int,
    var uid: String?,
    var icon: String?,
    var title: String?,
    var content: String?,
    var type: Int,
    var extend: String?,
    var create_time: String?
) {

}
