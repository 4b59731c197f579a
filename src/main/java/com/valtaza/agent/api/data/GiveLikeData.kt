/*
 * Holds a single integer count, with data-class equality, copy and toString.
 */
package com.valtaza.agent.api.data

data class GiveLikeData(var count: Int)
