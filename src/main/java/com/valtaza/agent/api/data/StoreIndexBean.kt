/*
 * Holds one nullable list of strings, pay_disable, as a data class.
 */
package com.valtaza.agent.api.data

data class StoreIndexBean(
    var pay_disable: ArrayList<String>?,
)
