/*
 * Holds one nullable pid, which has no default, so every construction must supply it.
 */
package com.valtaza.agent.api.data

data class ChannelRequest (
    var pid: Int?
)
