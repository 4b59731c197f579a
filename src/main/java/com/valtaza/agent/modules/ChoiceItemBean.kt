/*
 * Holds one chosen entry's name, office name, uid and office id, each nullable.
 */
package com.valtaza.agent.modules

import androidx.annotation.Keep

@Keep
data class ChoiceItemBean(
    var name: String? ,
    var office_name: String?,
    var uid: Int?,
    var office_id: Int?
)
