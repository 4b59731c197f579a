package com.valtaza.agent.api.datamodule

/**
 * 扫码群督导老板排名请求参数
 */
data class ScanUserRankRequest(
    var office_rid: Int?,//是 整型 县级仓B4 id
    var start_date: String ,//是 年月日 开始时间
    var end_date: String ,//是 年月日 结束时间
    var sort_col: String ,//是 小写字母 排序字段 1扫码数2活跃度
    var sort_typ: String ,//是 小写字母 排序类型 asc降序省略升序
    var page_index: Int,//是 整型 第几页
    var page_size: Int,//是 整型 每页几条
    var stat_period: String,//是 字母 统计周期day日活 week 周活 month月活 suggest 扫码建议 scan扫码数 发起动作distributor_no代理编号 distributor_name（代理商名称） scan_pass （通过供货商 专卖店 校验的数量） deliveryman（送货员 专卖店 校验的数量） office_warehouse(自主配货) nonlocal_warehouse（严控配货）visit（拜访量）
)
