package com.valtaza.agent.api.data

/**
 * operation_type is 1 to add or 2 to reduce; number_chang is the quantity.
 */
data class ChangeNumBean(
    var operation_type: Int,
    //操作（1:添加 2:减少）
    var number_chang: Int
   //操作的数量
)
