/*
 * Holds nullable identifier and message strings plus two non-null Boolean flags.
 */
package com.valtaza.agent.api.data

data class RegSmallBean(
    var merchantId:String?,
    var userName:String?,
    var msg:String?,
    var businessAuth:Boolean,
    var f3Auth:Boolean,
    var lsid:String?
)
