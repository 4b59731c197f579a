/*
 * Wraps an optional list of channel entries, each describing three channel levels.
 */
package com.valtaza.agent.api.data

data class SFAChannelBean (
    var list : List<SFAChannelList>?
)
