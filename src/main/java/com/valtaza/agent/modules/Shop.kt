/*
 * Mutable record holding two integer fields, sid and a_uid.
 */
package com.valtaza.agent.modules

data class Shop(
        var sid: Int,
        var a_uid: Int)
