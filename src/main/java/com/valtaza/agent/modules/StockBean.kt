package com.valtaza.agent.modules

/**
 * 库存数量
 */
data class StockBean(
        var hn_stock_qty: Int?,
        var zm_stock_qty: Int?
)
