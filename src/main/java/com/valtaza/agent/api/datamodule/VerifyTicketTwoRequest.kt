/*
 * Like VerifyTicketRequest, but also carries an spu_no string with the type.
 */
package com.valtaza.agent.api.datamodule

data class VerifyTicketTwoRequest(
    //订单1 储值券2
    var type:Int,
    var spu_no:String
)
