/*
 * Wraps a single point id as a mutable request value.
 */
package com.valtaza.agent.modules

data class PointIDReq(var id: Int)
