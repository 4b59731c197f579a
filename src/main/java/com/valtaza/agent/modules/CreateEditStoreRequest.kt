/*
 * Holds the store info, an optional signs_url, and optional gid and s_gid lists.
 */
package com.valtaza.agent.modules

data class CreateEditStoreRequest(
    var info:String,
    var signs_url: String?,
    var gid:List<String>?,
    var s_gid: List<String>?
)
