/*
 * Holds the same fields as the b_uid add request under a separate type: asset id, b_uid, amount,
 * nullable coordinates and an image file.
 */
package com.valtaza.agent.activity.kpi.visit.model

import java.io.File

data class AssetAgentTransferInfoReq (
    var asset_id:Int,

    var b_uid:Int,

    var amount:Float,

    var lat:String?,

    var lng:String?,

    var img:File,
)
