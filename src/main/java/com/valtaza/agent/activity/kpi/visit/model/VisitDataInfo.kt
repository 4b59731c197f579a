package com.valtaza.agent.activity.kpi.visit.model

//提交拜访的数据
data class VisitDataInfo(
    var visit_id:Int,//拜访ID
    var co_visit_id:Int,//协同拜访ID  0：非拜访 >0：拜访
    var step:Int,//提交阶段：1=签到；2=签到拍照；3=签退；4=签退拍照
    var oid:Int,//继续拜访类型
    var status:Int,//拜访状态 0: 无,1已签到，2已签到拍照，3已签退，4已签退拍照
    val type: Int? = null, //拜访类型
    val visit_mode: Int? = null,// 拜访模式 0：位置签到 1：扫码签到
    val exec_id:Int?=null//执行ID
)

/**
 * Copies id and img_url into an ImageList; the third field is always null.
 */
fun AppealUploadImgData.toImageList() : ImageList{
    return ImageList(this.id,this.img_url, null)
}
