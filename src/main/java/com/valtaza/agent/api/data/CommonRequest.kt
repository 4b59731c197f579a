/*
 * Request body holding a single next value.
 */
package com.valtaza.agent.api.data

data class CommonRequest(
    var next: Int,
)
