/*
 * Holds integer type codes, two to four, labelling record log entries.
 */
package com.valtaza.agent.modules

object RecLogsConstant {

    /**
     *  自己订货
     */
    const val TYPE_ORDER_CREDIT_2 = 2

    /**
     *  自己获得
     */
    const val TYPE_GET_3 = 3

    /**
     *  管理员回收
     */
    const val TYPE_BACK_4 = 4


}
