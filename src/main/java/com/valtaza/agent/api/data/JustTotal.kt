/*
 * Pairs two non-null integer counts, salesmanNum and receiveShopNum, as mutable properties.
 */
package com.valtaza.agent.api.data

data class JustTotal(var salesmanNum: Int, var receiveShopNum: Int)
