package com.valtaza.agent.api.data

// 响应消息包裹体
data class Result<T>(var type: String?, var data: T?)
