package com.valtaza.agent.api.data

import java.io.File

// 上传资产图片
data class BodUploadAssetsImgReq(
    val img: File, val visit_id: Int, val shop_id: Int,
    val asset_id: Int, val lat: String, val lng: String,
)
