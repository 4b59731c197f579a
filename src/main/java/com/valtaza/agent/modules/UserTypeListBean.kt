/*
 * Holds a nullable mutable UserTypeBean list plus next and limit integers.
 */
package com.valtaza.agent.modules

data class UserTypeListBean(
        var list:MutableList<UserTypeBean>?,
        var next:Int,
        var limit:Int
)
