/*
 * Wraps one page of RedPackListBean entries with the paging values next and limit.
 */
package com.valtaza.agent.modules

data class RedListBean(
var list: List<RedPackListBean>?,
var next: Int,
var limit: Int)
