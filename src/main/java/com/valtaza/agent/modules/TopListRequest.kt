/*
 * Carries a type and a next value; both are var, so callers can reassign them.
 */
package com.valtaza.agent.modules

data class TopListRequest(var type: Int, var next: Int)
