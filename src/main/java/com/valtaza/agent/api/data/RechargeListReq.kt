/*
 * Request holder whose property names, OpeTime included, carry no serialization annotations.
 */
package com.valtaza.agent.api.data

data class RechargeListReq(var OpeTime: String, var next: Int, var limit: Int)
