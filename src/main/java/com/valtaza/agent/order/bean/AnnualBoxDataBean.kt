/*
 * Mutable holder for yearly box counts, open-box rate, shop count and target.
 */
package com.valtaza.agent.order.bean

data class AnnualBoxDataBean(var nd1BoxNum:Int, var nd2BoxNum:Int, var openBoxRate:Float, var shopNum:Int, var targetNum:Int, var totalBoxNum:Int)
