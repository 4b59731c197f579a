/*
 * Holds three mutable Float money limits: min_money, red_min_money and red_max_money.
 */
package com.valtaza.agent.api.data

data class CashConditionBean(
    var min_money:Float,
    var red_min_money:Float,
    //未指定秋最金额，默认输入金额不可超过此数
    var red_max_money:Float
)
