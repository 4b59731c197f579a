package com.valtaza.agent.api.data

/**
 * Only id, FlowStatus and CreatedOn are non-null; others may be absent.
 */
data class CreateContractResp(
    var id: Int,//合同表id
    var FlowId: String?,//易签保合同id
    var FlowName: String?,//易签保合同名称
    var Flow_url: String?,//易签保合同链接
    var FlowDescription: String?,//易签保合同描述
    var FlowType: String?,//易签保合同类型
    var FlowStatus: Int,//易签保合同状态
    var CreatedOn: Int,//易签保合同创建时间
    var FlowMessage: String?
) {
}
