/*
 * Data class carrying one nullable channel id, which defaults to null when omitted.
 */
package com.valtaza.agent.api.data

data class ChannelReq (
    /**
     * 渠道ID
     */
    var channel_id: Int? = null
)
