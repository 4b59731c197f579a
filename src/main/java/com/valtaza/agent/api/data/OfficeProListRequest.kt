package com.valtaza.agent.api.data

data class OfficeProListRequest(
    var next: Int,
    var limit: Int
)
