package com.valtaza.agent.api.data

/**
 * All values, including the amount, are held as nullable strings.
 */
data class BillSubBean(
    //服务费总数量
    var SysServiceAmount: String? = null,
    //账单
    var OrderNo: String? = null,
    //开始日期
    var StrBankTime: String? = null
)
