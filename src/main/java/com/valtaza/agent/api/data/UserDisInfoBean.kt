/*
 * Groups a record's id, names, contact details, address parts, coordinates as strings, condition
 * and is_sigin codes with text forms, and nested cash and default user objects.
 */
package com.valtaza.agent.api.data

data class UserDisInfoBean(
    var id: Int,
    var name: String?,
    var picture: String?,
    var contact: String?,
    var mobile: String?,
    var y_name: String?,
    var province: String?,
    var city: String?,
    var area: String?,
    var town: String?,
    var addr: String?,
    var address: String?,
    var lat: String?,
    var lng: String?,
    var condition: Int,
    var cash: CashDisBean?,
    var b_id: Int,
    var default_user: DefaultUser? = null,
    var condition_text: String?,
    var is_sigin: Int,
    var is_sigin_text: String?,
)
