/*
 * Holds one site audit record as a flat set of mutable, nullable properties: a warehouse address
 * with its latitude and longitude stored as strings, photo and signature strings, and a product id
 * and name. For each of the hn, hn2 and zm to zm5 groups it keeps purchase price, sale price and
 * sales as strings, and inventory with a production date. It also holds lists of supply channel
 * codes, products, competitors, release and affirm values.
 */
package com.valtaza.agent.activity.kpi.visit.model

/**
 * Every parameter defaults to null, so the class can be built with no arguments and filled in
 * later. As a data class, its equals, hashCode and toString cover all of these properties. Its
 * copy method shares the same list instances instead of duplicating them.
 */
@Suppress("unused")
data class SupAgentSiteContent(
    var audit_id: Int? = null,
    var b_uid: Int? = null,
    var warehouse_address: String? = null,
    var warehouse_address_lat: String? = null,
    var warehouse_address_lng: String? = null,
    var id_photo: String? = null,
    var seal_photo: String? = null,
    var filing_signature: String? = null, // 存档签字
    var p_id: Int? = null,
    var p_name: String? = null,
    var hn_p_price: String? = null,
    var hn_s_price: String? = null,
    var hn_sales: String? = null,
    var hn2_p_price: String? = null,
    var hn2_s_price: String? = null,
    var hn2_sales: String? = null,
    var zm_p_price: String? = null,
    var zm_s_price: String? = null,
    var zm_sales: String? = null,
    var zm2_p_price: String? = null,
    var zm2_s_price: String? = null,
    var zm2_sales: String? = null,
    var zm3_p_price: String? = null,
    var zm3_s_price: String? = null,
    var zm3_sales: String? = null,
    var zm4_p_price: String? = null,
    var zm4_s_price: String? = null,
    var zm4_sales: String? = null,
    var zm5_p_price: String? = null,
    var zm5_s_price: String? = null,
    var zm5_sales: String? = null,
    var purchase_quantity: Int? = null,
    var supply_channel: List<Int>? = null, // 供应渠道
    var product: List<SupProductBean>? = null,
    var hn_inventory: Int? = null,
    var hn_production_date: String? = null,
    var hn2_inventory: Int? = null,
    var hn2_production_date: String? = null,
    var zm_inventory: Int? = null,
    var zm_production_date: String? = null,
    var zm2_inventory: Int? = null,
    var zm2_production_date: String? = null,
    var zm3_inventory: Int? = null,
    var zm3_production_date: String? = null,
    var zm4_inventory: Int? = null,
    var zm4_production_date: String? = null,
    var zm5_inventory: Int? = null,
    var zm5_production_date: String? = null,
    var competitor: List<CompetitorBean>? = null,
    var paying_voucher: Int? = null,
    var handled_items: Int? = null, // 处理事项
    var handled_goods: Int? = null, // 对应货品
    var actual_receipt: Int? = null,
    var reconciliation: Int? = null, // 对账情况
    var promotion: Int? = null, // 有无促销
    var release: List<Int>? = null,
    var affirm: List<Int>? = null,
    var edit_status: Int? = null,
    var p_relation: String? = null
)
