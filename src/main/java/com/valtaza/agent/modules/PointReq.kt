/*
 * Keyword may be omitted as null; next and limit must always be passed.
 */
package com.valtaza.agent.modules

data class PointReq(var keyword: String? = null, var next: Int, var limit: Int)
