/*
 * Holds one reg_id string that may be null.
 */
package com.valtaza.agent.api.data

data class PushBean(
    var reg_id:String?
)
