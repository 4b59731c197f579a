/*
 * Groups an asset id, sid, amount, optional coordinates and a required image file for one request.
 */
package com.valtaza.agent.activity.kpi.visit.model

import java.io.File

data class AssetAddInfoReq (
    var asset_id:Int,

    var sid:Int,

    var amount:Float,

    var lat:String?,

    var lng:String?,

    var img:File,
)
