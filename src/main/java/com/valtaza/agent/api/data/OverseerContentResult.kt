package com.valtaza.agent.api.data

/**
 * Every field is nullable and defaults to null, so null means the value is absent and is not the
 * same as code 0. Codes differ between fields: some use 1/2 for match/mismatch, others use 1/0 or
 * add 4, so 0 cannot be read as "no" everywhere. List fields stay null, not empty, when absent.
 */
data class OverseerContentResult(
    val id: Int? = null,
    val shop_id: Int? = null,
    val audit_id: Int? = null,
    /**
     * 访问uid
     */
    val p_uid: Int? = null,
    /**
     * 访问人姓名
     */
    val p_name: String? = null,
    /**
     * 过滤组件列表
     */
    val pro_list: List<FilterItem>? = null,
    /**
     * 编辑状态 1：可编辑 0：不可编辑
     */
    val edit_status: Int? = null,
    /**
     * 物料投放 1：仅已投放 0：不仅于已投放
     */
    val material_delivery: Int? = null,
    /**
     * 物料陈列
     * 物料陈列与终端配置陈列一致性 1：一致 2：不一致 3：无此项需填写
     */
    val material_layout: Int? = null,
    /**
     * 物料陈列
     * 投放物料种类 多选：1：主题宣传画 2：单品宣传画 3：吊旗 4：吊牌
     */
    val material_type: List<Int>? = null,
    /**
     * 物料陈列
     * 是否投放特殊资源 0：正常陈列 1：异常陈列
     */
    val material_special: Int? = null,
    /**
     * 非正常陈列原因
     */
    val material_display: Int? = null,
    val material_display_reason: String? = null,
    /**
     * 陈列资源
     * 动销物料陈列
     * 1： 动销物料陈列合格 2：有动销物料无陈列 3：有陈列无动销物料
     */
    val material_resources: Int? = null,
    val material_resources_reason: String? = null,
    /**
     * 陈列资源
     * 动销物料专供
     * 1：是 0：否 4：无此项需填写
     */
    val material_exclusive: Int? = null,
    /**
     * 陈列资源
     * 动销物料达成情况
     * 1：达成 0：未达成 4：未确定
     */
    val material_achieve_exclusive: Int? = null,
    val material_achieve_exclusive_reason: String? = null,
    /**
     * 飞丹风控
     * 员工飞丹风控
     * 员工自购情况 1：员工自购台账 0：无员工台账
     */
    val risk_collection: Int? = null,
    /**
     * 自购台账 1：一致 2：不一致
     */
    val risk_employee_collection: Int? = null,
    val risk_employee_collection_reason: String? = null,
    /**
     * 借货台账 1：正常 2：异常
     */
    val risk_employee_borrowing: Int? = null,
    val risk_employee_borrowing_reason: String? = null,
    /**
     * 货卡换货台账 1：正常 2：异常
     */
    val risk_employee_exchange: Int? = null,
    val risk_employee_exchange_reason: String? = null,
    /**
     * n笔 换货数量
     */
    val risk_employee_exchange_num: Int? = null,
    /**
     * 店外已销售店代码 1：一致 2：不一致
     */
    val risk_shop_code: Int? = null,
    /**
     * 飞丹风控
     * 经营店飞丹嫌疑店
     * 飞丹嫌疑店名称
     */
    val risk_shop_ids: List<String>? = null,
    /**
     * 真实性检查
     * 陈列图是否与记录的日期一致
     * 1：一致 2：不一致
     */
    val real_shop: Int? = null,
    val real_shop_reason: String? = null,
    // 异常真实地理位置
    val real_shop_channel_reason: String? = null,
    /**
     * 真实性检查
     * 陈列图与现在终端陈列一致性 1：一致 2：不一致
     */
    val real_display: Int? = null,
    /**
     * 异常陈列项目  多选：1：超车 2：竞品 3：陈列图变动 4：工卡
     */
    val real_display_type: List<String>? = null,
    val real_display_type_reason: String? = null,
    val real_display_reason: String? = null,
    /**
     * 真实性检查
     * 销售日期与出货日期一致性检查 1：一致 2：不一致
     */
    val real_order: Int? = null,
    // 真实性检查原因
    val real_order_reason: String? = null,
    /**
     * 经营店商品ABC类Sku
     */
    val sku_list: List<OverseerSku>? = null,
    /**
     * 店内食品有无超过有效期 0：否 1：是
     */
    val real_retail_inventory: Int? = null,
    val real_retail_inventory_reason: String? = null,
    /**
     * 店外销售商品有无超过保质期 0：否 1：是
     */
    val real_retail_expired: Int? = null,
    val real_retail_expired_reason: String? = null
) {
    // True only when edit_status is exactly 1. Null, 0 or any other code gives false, so a missing
    // status is treated as not editable.
    val isEdit: Boolean
        get() = edit_status == 1
}
