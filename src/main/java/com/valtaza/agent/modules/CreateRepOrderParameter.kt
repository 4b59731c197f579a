/*
 * Groups s_uid, shop_id, uid and pid, with num defaulting to 0 and note allowed to be null.
 */
package com.valtaza.agent.modules

data class CreateRepOrderParameter (
        var s_uid:Int,
        var shop_id:Int,
        var num: Int=0,
        var uid:Int,
        var pid:Int,
        var note: String?
)
