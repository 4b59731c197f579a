/*
 * A mutable request holding next and limit, which default to 0 and 10.
 */
package com.valtaza.agent.api.data

data class TKExpiredReq(var next: Int = 0,
                        var limit: Int = 10)
