/*
 * Wraps a single Int uid, unlike the String uid in UserCardParameter.
 */
package com.valtaza.agent.api.data

data class UserInfoRequest(
    var uid: Int
)
