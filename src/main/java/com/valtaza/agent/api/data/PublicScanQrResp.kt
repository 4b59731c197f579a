package com.valtaza.agent.api.data

import java.io.Serializable

/**
 * Java serialization writes every non-null property, so BoxCodeInfo and InsideRCCodeInfo objects
 * must also be Serializable or writing fails; renaming a property changes the serialized form and
 * breaks reading back earlier instances.
 */
data class PublicScanQrResp(
    val mark: Int,
    val uid: Int,
    var qr: String?,
    val shop_id: Int,  //门店id
    val bind_status: Int,
    var operate_verify: Int?,
    var hx_count: Int?,
    val asset_id: Int,
    val asset_name: String?,
    val asset_code: String?,
    val y_name: String?, //运营商名字
    val shop_name: String?,
    val sid: Int,
    val binding_time: String?,
    val binding_id: Int?,
    val amount: String?,
    val img_url: String?,
    val status: Int,  //状态 状态(1在库存 2在配送 3已出货4已删除)
    val is_apply: Int,  //　　　　　　is_apply'(是否申请:1申请,0不是申请)
    val is_bind: Int,   //是否是门店解绑　is_bind(是否绑定1是2否),
    val is_log: Int,    // 是否掉线　is_log(1不掉线,2掉线)
    val check_status: Int,  // 校验状态(1成功，2失败，3待校验)
    val reason: String?,
    val b_uid: Int? = null,
    val PrizeRateType: String?,   // 1元 5元 10元 100元 hd降低活动内容
    val ProductName: String?,
    val ProductPic: String?,
    val LocationValid: String?,  // 区域验证 Y: 禁止投放,N: 可以投放
    val IsCrossRegion: Boolean?,  //是否跨运营商绑定 true: 跨运营商绑定,false: 本地运营商绑定
    val BoxCodeInfo: BoxCodeInfo?,
    var InsideRCCodeInfo: InsideRCCodeInfo?,
    var CodeType: Int?,   //类型：1 普通物料码 2容器码
    val BrandType: Int?     //  1:多商户品牌 2:商户自营品牌
) : Serializable
