/*
 * Wraps the scanned QR string; qr is nullable but must be passed.
 */
package com.valtaza.agent.api.data

data class OfflineScan(
    var qr: String?                 // 扫码二维码
)
