/*
 * Serializable holder of four nullable fields: user id, nickname, scan time and scan address.
 */
package com.valtaza.agent.api.data

import java.io.Serializable

        data class ScanInfo(
            val Uid: Int?,
            val NickName: String?,
            val ScanTime: String?,
            val ScanAddr: String?,
        ) : Serializable
