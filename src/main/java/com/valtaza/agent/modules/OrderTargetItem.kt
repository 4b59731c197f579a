/*
 * Pairs a title with a number kept as text, both non-null and mutable.
 */
package com.valtaza.agent.modules

data class OrderTargetItem(
    var title: String, var number: String
) {
}
