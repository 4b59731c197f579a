/*
 * Holds two required integers, gid and sid, and compares instances by value as a data class.
 */
package com.valtaza.agent.modules

data class GoodInfoRequest (
    var gid:Int,
    var sid:Int
)
