/*
 * Request carrying one required integer id and nothing else.
 */
package com.valtaza.agent.api.data

data class SystemMsgDetailsReq(var id:Int)
