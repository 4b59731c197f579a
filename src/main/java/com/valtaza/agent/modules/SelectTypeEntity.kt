/*
 * Mutable record pairing a type string with an icon int and a title.
 */
package com.valtaza.agent.modules

data class SelectTypeEntity(
        var type: String,
        var icon: Int,
        var title: String)
