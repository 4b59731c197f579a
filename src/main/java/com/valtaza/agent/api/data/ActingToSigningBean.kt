/*
 * Serializable record pairing a nullable pro_id with a pur_id, a type and a selection flag.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class ActingToSigningBean(
        var pro_id: Int?,
        var pur_id:Int,
        var type:Int,
        // 0未选中 1选中
        var is_selected:Int
) : Serializable
