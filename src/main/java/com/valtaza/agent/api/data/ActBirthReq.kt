/*
 * Wraps a single act_id, which may be null when the request is built.
 */
package com.valtaza.agent.api.data

data class ActBirthReq(var act_id: Int?)
