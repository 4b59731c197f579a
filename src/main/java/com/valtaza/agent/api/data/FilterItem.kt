/*
 * Gson fills name from name or title, and id from id, uid or pro_id.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class FilterItem(
    @SerializedName("name", alternate = ["title"])
    val name: String = "",
    @SerializedName("id", alternate = ["uid", "pro_id"])
    val id: Int? = 0,
)
