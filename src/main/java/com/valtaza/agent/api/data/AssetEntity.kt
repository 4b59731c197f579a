/*
 * Holds an asset id, five integer flags and a required note.
 */
package com.valtaza.agent.api.data

data class AssetEntity(
    val asset_id: Int,
    val is_normal: Int,
    val is_clean: Int,
    val is_repair: Int,
    val is_offline: Int,
    val is_move: Int,
    val note: String
)
