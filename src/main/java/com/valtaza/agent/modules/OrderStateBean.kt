/*
 * Holds an optional name and integer status, both null unless supplied.
 */
package com.valtaza.agent.modules

data class OrderStateBean(
    val name: String? = null,
    val status: Int? = null
) {

}
