/*
 * Bundles a nullable ProInfoBean, a total and four nullable lists into one mutable record; because
 * it is Serializable, any non-null field's type must be Serializable too.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

data class OrderShopProBean(
        var pro: ProInfoBean?,
        var total: OrderTotalBean?,
        var pur_list: MutableList<OrderPurList>?,
        var pur_dis_list: MutableList<PurDisOrderShopBean>?,
        var dis_list: MutableList<OrderDisplayAloneList>?,
        var s_list: MutableList<OrderDisIllList>?
): Serializable
