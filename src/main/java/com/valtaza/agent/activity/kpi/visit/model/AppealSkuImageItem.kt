/*
 * Carries one SKU entry of an appeal, with stock and price values kept as strings, plus its image
 * list.
 */
package com.valtaza.agent.activity.kpi.visit.model

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if the ImageList elements in image_list are
 * serializable too.
 */
data class AppealSkuImageItem(
    var id: Int? = null,
    var audit_id: Int? = null,
    var sku_no: String? = null,
    var spu_no: String? = null,
    var sku_name: String? = null,
    var batch_number: String? = null,
    var product_date: String? = null,
    var inventory: String? = null,
    var purchase_price: String? = null,
    var sale_price: String? = null,
    var branch_name: String? = null,
    var distributor: String? = null,
    var image_list: List<ImageList>? = null
) : Serializable
