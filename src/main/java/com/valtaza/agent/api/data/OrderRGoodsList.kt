/*
 * Mutable record with two Int fields and two nullable String fields, Java-serializable as a whole.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class OrderRGoodsList(
        var pur_id: Int,
        var s_icon: String?,
        var num: Int,
        var p_no: String?
) : Serializable
