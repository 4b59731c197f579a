/*
 * Holds three nullable balance strings as an immutable data class.
 */
package com.valtaza.agent.order.bean

data class CashData(val balance:String?,val use_balance:String?,val lock_balance:String?)
