package com.valtaza.agent.order.event

/**
 * 更新订单列表
 */
class OrderRefreshEvent
