/*
 * Holds a nullable name and a Double amount; as a plain class, equality is by reference.
 */
package com.valtaza.agent.api.data

class FuserBean(
    var name: String?,
    var money: Double
) {
}
