package com.valtaza.agent.modules

/**分配信息
 * total总信息
 * list实体集合
 * page_index页码
 */
data class OfficeAllotListReset (
    var total: AllocationRoughly,
    var list: MutableList<AllocationRoughlySalesman>,
    var page_index: Int
)
