/*
 * Carries one user record: f_uid, name, contact, mobile and f_type, with nullable strings.
 */
package com.valtaza.agent.modules

data class UserTypeBean(
        var f_uid:Int,
        var name:String?,
        var contact:String?,
        var mobile:String?,
        var f_type:Int)
