/*
 * Holds one page of OrderForm results, with the next and limit paging fields and a Total.
 */
package com.valtaza.agent.activity.kpi.visit.model

import com.valtaza.agent.modules.Total
import com.valtaza.agent.order.bean.OrderForm

/**
 * list and total are nullable, so callers must handle them being absent.
 */
data class VisitOrderResp(
        var list: List<OrderForm>?,
        var next: Int,
        var limit: Int,
        var total: Total?
)
