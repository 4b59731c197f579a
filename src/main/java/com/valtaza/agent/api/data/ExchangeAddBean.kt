/*
 * Pairs a nullable oid with a nullable trading order number in one mutable record.
 */
package com.valtaza.agent.api.data

data class ExchangeAddBean  (

        var oid: String?,

        /// 交易订单号
        var order_no: String?

)
