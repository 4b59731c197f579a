package com.valtaza.agent.api.data

/**
 * 试卷主页面
 */
data class PaperRequest(
    var qr: String //扫码参数
)
