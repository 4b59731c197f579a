package com.valtaza.agent.api.data

import com.valtaza.agent.activity.kpi.visit.model.StoreSituation

/**
 * 督导工作流- 门店基础信息录入头信息
 */
data class OverseerStoreSituationResult(
    val list: List<StoreSituation>? = null, //门店情况列表
    val visit_list: List<StoreSituation>? = null,  // 拜访详情列表
    val edit_status: Int? = null     //编辑状态
)
