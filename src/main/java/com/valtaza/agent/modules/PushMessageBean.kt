/*
 * Holds an id plus nullable type, sound and offline_order strings, all mutable.
 */
package com.valtaza.agent.modules

data class PushMessageBean (
    var id:Int,
    var type:String?,
    var sound:String?,
    var offline_order:String?
        )
