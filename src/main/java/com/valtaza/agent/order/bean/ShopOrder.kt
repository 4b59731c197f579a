/*
 * Holds an order's pay and state codes and derives one combined key.
 */
package com.valtaza.agent.order.bean

class ShopOrder(
    pay: Int,
    var state: Int,
) {
    var payState: Int = pay

    /**
     * Concatenates the two codes as text, so payState 1 and state 2 give "12".
     */
    val itemButtonType: String
        get() = payState.toString()+state
}
