/*
 * One page of AssetInfoBean items; the list is nullable, so check it before iterating.
 */
package com.valtaza.agent.activity.kpi.visit.model

data class AssetListResp(
    var list: MutableList<AssetInfoBean>?,
    var next: Int,
    var limit: Int
)
