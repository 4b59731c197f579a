package com.valtaza.agent.order.bean

/**
 * Request body for annual box data; both ids may be null.
 */
data class AnnualBoxDataRequest(var office_rid:Int?, var salesman_buid:Int?)
