/*
 * Parcelable class whose four nullable fields all default to null, so it can be built with no
 * arguments.
 */
package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActBirthResp(
    var act_id: Int? = null,
    var act_name: String? = null,
    var sku_name: String? = null,
    var num: Int? = null
) : Parcelable
