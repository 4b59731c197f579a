/*
 * Holds a single capacity value as a nullable, mutable string.
 */
package com.valtaza.agent.order.bean

data class Att(
    var capacity: String?,
)
