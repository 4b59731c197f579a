/*
 * Pairs an Int agent_uid with a String spu_no in one value.
 */
package com.valtaza.agent.api.data

data class UserDataRequest(var agent_uid: Int, var spu_no: String)
