/*
 * Page of CheckShop entries; here the list itself may be null.
 */
package com.valtaza.agent.modules

data class CheckShopListResult (
    val total: TotalCount?=null,
    var list: List<CheckShop>?,
    val next:Int,
    val limit:Int
)
