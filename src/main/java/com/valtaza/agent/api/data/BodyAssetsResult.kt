/*
 * Pairs a list of asset results with an integer edit status.
 */
package com.valtaza.agent.api.data

data class BodyAssetsResult(
    val list: List<AssetResult>, val edit_status: Int
)
