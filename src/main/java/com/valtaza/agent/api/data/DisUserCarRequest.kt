/*
 * Wraps a single user id, which may be null when sent.
 */
package com.valtaza.agent.api.data

data class DisUserCarRequest(var uid:Int?)
