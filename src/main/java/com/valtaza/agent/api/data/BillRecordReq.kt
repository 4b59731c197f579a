/*
 * State and the two times go out as strings under capitalised keys; limit defaults to 10.
 */
package com.valtaza.agent.api.data

import com.google.gson.annotations.SerializedName

data class BillRecordReq(
    @SerializedName("State") var state: String? = null,
    @SerializedName("Time1") var time1: String? = null,
    @SerializedName("Time2") var time2: String? = null,
    var next: Int? = null,
    var limit: Int? = 10,
)
