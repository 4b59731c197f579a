package com.valtaza.agent.modules

/**
 * Pairs a nullable sign string with a user object that cannot be null.
 */
data class jxsScanLoginBean(
    var sign: String?,
    var user: UserJXSBean
)
