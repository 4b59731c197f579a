/*
 * One competing-product entry for a request, with num, make_date and sale_num carried as nullable
 * strings.
 */
package com.valtaza.agent.api.datamodule

data class CompetitiveProductsCompetModelReq(val id:Int? = null,
    val product_name:String = "",
    val picture: List<ImageItemModel>,
    val num:String ?,
    val make_date:String ?,
    val sale_num:String ?
)
