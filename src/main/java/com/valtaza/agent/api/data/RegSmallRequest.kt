package com.valtaza.agent.api.data

/**
 * Every field is a nullable var, so this class enforces no required values or formats. Date
 * formats differ by field: ID dates are written as yyyyMMdd and licence dates as yyyy-MM-dd.
 * Pictures are base64 text, so the generated toString, equals and hashCode all process the full
 * image strings.
 */
data class RegSmallRequest(
    /** 手机号 */
    var c_mobile: String?,
    /** 身份证号 */
    var l_idCardNo: String?,
    /** base64身份证正面 */
    var l_idcardFrontPic: String?,
    /** base64 身份证反面 */
    var l_idcardBackPic: String?,
    /** 20210511 */
    var l_idCardStart: String?,
    /** 20210511，长期取 20991231 */
    var l_idCardEnd: String?,
    /** 法人姓名 */
    var l_legalName: String?,
    /** 小微商户名称 中文 */
    var b_merchantName: String?,
    /** 5812 */
    var b_mccCode: String?,
    /** 餐饮服务 */
    var b_z_mccText: String?,
    /** 110000 */
    var a_provinceCode: String?,
    /** 北京 */
    var a_z_province: String?,
    /** 110101 */
    var a_cityCode: String?,
    /** 北京城区 */
    var a_z_city: String?,
    /** 110101 同上 */
    var a_areaCode: String?,
    /** 北京市区  */
    var a_z_area: String?,
    /** 详细到门牌 */
    var a_address: String?,
    /** 店内照片 */
    var insidePic: String?,
    /** 店门口照片 */
    var doorPic: String?,
    /** 收银台照片 */
    var cashierDeskPic: String?,
    /** base64银行卡正面 */
    var acc_bankCardFrontPic: String?,
    /** 银行卡号 */
    var acc_bankCardNo: String?,
    /** 开户人姓名 */
    var acc_holder: String?,
    /** 中国建设银行海南省分行自贸区分行 */
    var acc_z_bankName: String?,
    /** 浙江省（同联行名上级行政区域） */
    var acc_z_bankArea: String?,
    /** 杭州城区 ( 同联行名上级开户行城市 ) */
    var acc_z_bankCity: String?,
    /** 海口自由贸易试验区海口洋浦中路支行 */
    var acc_z_branchName: String?,
    /** 105100000308 联行号 */
    var acc_unionpay: String?,
    /** 营业执照编号 */
    var license: String?,
    /** 营业执照营业名称 */
    var licenseFullName: String?,
    /** 营业执照营业地址 */
    var licenseAddress: String?,
    /** 营业执照开始有效期 "2021-07-28" */
    var licenseStart: String?,
    /** 2031-07-28 或者 2091-07-28 */
    var licenseEnd: String?,
    /** base64营业执照  */
    var licensePic: String?,
    /** 结算类型 */
    var acc_type: String?
)
