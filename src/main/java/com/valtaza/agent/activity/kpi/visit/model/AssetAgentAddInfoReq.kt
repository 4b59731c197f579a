/*
 * Has the same shape as the sid request but is keyed by b_uid; lat and lng may be null, while img
 * is required.
 */
package com.valtaza.agent.activity.kpi.visit.model

import java.io.File

data class AssetAgentAddInfoReq (
    var asset_id:Int,

    var b_uid:Int,

    var amount:Float,

    var lat:String?,

    var lng:String?,

    var img:File,
)
