/*
 * Request holding f_uid and the next and limit paging values.
 */
package com.valtaza.agent.api.data

data class TicketRequest(var f_uid: Int, var next: Int, var limit: Int)
