package com.valtaza.agent.api.data

// 用户埋点日志上传
data class PageClickLogRequest(
    var page: List<Page>
)
