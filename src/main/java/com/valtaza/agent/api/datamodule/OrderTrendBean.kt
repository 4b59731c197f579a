/*
 * Wraps a mutable list of trend rows whose entries may be null.
 */
package com.valtaza.agent.api.datamodule

data class OrderTrendBean(var list: MutableList<OrderTrendListBean?>)
