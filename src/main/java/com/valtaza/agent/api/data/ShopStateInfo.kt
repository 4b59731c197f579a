package com.valtaza.agent.api.data

/**
 * Both fields are nullable, so an absent state must not be taken as code 0.
 */
data class ShopStateInfo(
    var leave: Int?,// 0上班 1离岗
    var open_status: Int?,// 0未开业 1经营中 2暂停营业 3已关闭
)
