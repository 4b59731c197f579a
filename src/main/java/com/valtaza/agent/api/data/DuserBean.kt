/*
 * Holds a mutable name and money pair, both set by the only constructor.
 */
package com.valtaza.agent.api.data

class DuserBean {
    var name: String=""
    var money: Double=0.0

    constructor(name: String, money: Double) {
        this.name = name
        this.money = money
    }
}
