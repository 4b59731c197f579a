/*
 * Holds one record with amounts, status, timestamps and an optional refund list, all serializable
 * together with each nested RefundListBean.
 */
package com.valtaza.agent.modules

import java.io.Serializable

data class RecordListBean(
    var id: Int,
    var uid: Int,
    var trade_no: String?,
    var money: String?,
    var suc_money: String?,
    var openid: String?,
    var err_code_des: String?,
    var status: Int,
    var payment_time: String?,
    var create_time: String ,
    var refund_list: List<RefundListBean>?
):Serializable
