/*
 * Request carrying an invoice Id and email, both null by default.
 */
package com.valtaza.agent.api.data

data class BillDetailsReq(
    var Id: Int? = null,
    var email:String?=null


)
