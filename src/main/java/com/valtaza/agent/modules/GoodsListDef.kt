/*
 * Groups a goods list, a recommended goods list, and the next and limit integers.
 */
package com.valtaza.agent.modules

data class GoodsListDef (
    var list:List<GoodsEntity>,
    var rec:List<GoodsEntity>,
    var next:Int,
    var limit:Int
)
