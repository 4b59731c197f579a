/*
 * Response holding ranking rows, an overall total and an update time; every field may be null.
 */
package com.valtaza.agent.api.data

data class InviteTopResp(val list: List<ItemInviteShopRank>?, val total: InviteTopTotal?, val update_time: String?)
