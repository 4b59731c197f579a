/*
 * Wraps a nullable list of SSTopList entries together with integer next and limit values.
 */
package com.valtaza.agent.api.data

data class SSTopListBean(var list: List<SSTopList>?, var next: Int, var limit: Int)
