package com.valtaza.agent.api.datamodule

/**
 * @Description:协助核销时间查询结果
 */
data class ScanByDateBean(
        var list: List<OrderDataEntityList>?,
        var page_index: Int,
        var page_size: Int
)
