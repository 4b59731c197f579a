/*
 * Detail record: id and status are non-null integers, and the text fields may be null.
 */
package com.valtaza.agent.api.data

data class SystemMsgDetailsResp(
    var id:Int,
    var title:String?,
    var release_time:String?,
    var status:Int,
    var content:String?
)
