/*
 * Order record with an id, a creation time string, an integer type, four status codes and a
 * nullable SKU list.
 */
package com.valtaza.agent.api.data

data class ShopLastOrderBean(
    var id: Int,
    var create_time: String?,
    var type: Int,
    var pay_status: Int,
    var cancel_status: Int,
    var rev_status: Int,
    var status: Int,
    var sku: List<SKUShopLastBean>?
)
