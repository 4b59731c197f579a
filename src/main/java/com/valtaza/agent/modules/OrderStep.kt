/*
 * Pairs a mutable title with a des string; neither may be null.
 */
package com.valtaza.agent.modules

data class OrderStep(
    var title: String,
    var des: String
) {
}
