/*
 * Pairs an Int type with its type_name string in a mutable data class.
 */
package com.valtaza.agent.modules

data class TypeOptionsBean(
    var type: Int,
    var type_name: String
)
