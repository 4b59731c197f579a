/*
 * Holds a read-only list of PointBean records with next and limit integers.
 */
package com.valtaza.agent.modules

data class PointListResp(val list: List<PointBean>, val next: Int, val limit: Int)
