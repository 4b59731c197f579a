/*
 * Holds one mutable integer field, with data-class equality and copy.
 */
package com.valtaza.agent.order.bean

data class SalesManBean(
    var a: Int
)
