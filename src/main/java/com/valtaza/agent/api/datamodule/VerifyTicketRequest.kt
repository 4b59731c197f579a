package com.valtaza.agent.api.datamodule

/**
 * Request body holding only the ticket kind; the spu_no variant is separate.
 */
data class VerifyTicketRequest(
    //订单1 储值券2
    var type:Int
)
