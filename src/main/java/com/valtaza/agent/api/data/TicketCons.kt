/*
 * Shared constants for the ticket code: type codes, string keys for passing values, source codes
 * for choosing a jump target, and date patterns with suffixes for the start and end of a day.
 */
package com.valtaza.agent.api.data

object TicketCons {

    const val WAR_HORSE_TYPE = 1003
    const val RED_BULL_TYPE = 1000
    const val OTHER_TYPE = 1000000

    /**
     * 单张酒金卷
     */
     const val TICKET_HUI_TYPE = 1

    /**
     * 满赠卷
     */
    const val TICKET_EVEN_TYPE = 2

    /***
     * 核销类型获取记录参数
     */
    const val PARAM_KEY = "voucher_data"

    /**
     * Plain codes 1 to 4; the first two equal TICKET_HUI_TYPE and TICKET_EVEN_TYPE.
     */
    const val TICKET_TYPE_ONE = 1
    const val TICKET_TYPE_TWO = 2
    const val TICKET_TYPE_THREE = 3
    const val TICKET_TYPE_FOUR = 4


    /**
     * 领取记录传入key
     */
    const val TICKET_RECORD_KEY = "ticket_record_key"

    const val TICKET_OUT_KEY = "ticket_out_key"

    const val TICKET_DETAILS_KEY = "ticket_details_key"

    /**
     * The source codes run from 1 to 5, together with the two below.
     */
    const val USE_TICKET_OUT = 1
    const val USE_TICKET_RECORD_OUT = 2
    const val USE_TICKET_STATISTICS_OUT = 3

    /**
     * 核销检测选取跳转，目标判断
     */
    const val USE_TICKET_CHECKING_OUT = 4
    const val USE_TICKET_CHECKED_OUT = 5

    /**
     * 查看记录详情，用于来源判断传递
     */
    const val TICKET_RECORD_POS = "ticket_record_pos"


    /**
     * 日期格式---
     */
    const val TimeFormat_Line = "yyyy-MM-dd"

    /**
     * 日期格式..
     */
    const val TimeFormat_Point = "yyyy.MM.dd"

    /**
     * Append to a TimeFormat_Line date to get that day's first second; endTimeFix gives its last.
     */
    const val startTimeFix = " 00:00:00"

    const val endTimeFix = " 23:59:59"
}
