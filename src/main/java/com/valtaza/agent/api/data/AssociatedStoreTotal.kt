/*
 * Holds store counts: the first three default to zero, while the other counts have no default and
 * must be passed in.
 */
package com.valtaza.agent.api.data

data class AssociatedStoreTotal(

    var abnormal_number: Int = 0,
    var task_number: Int = 0,
    var total_number: Int = 0,

    var rel_task_number: Int,
    var receiveShop: Int,
    var nearbyShop: Int,
    var shopNum: Int, //关联店铺
    var noReceiveShop: Int,
)
