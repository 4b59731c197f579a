/*
 * Closed set of four notice kinds, each pairing a numeric type, a localized description and a
 * string parameter key; lookup by number falls back to the order kind.
 */
package com.valtaza.agent.modules

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

/**
 * 通知类型
 */
sealed class NoticeType(val type: Int,
                        val des: String = "",
                        val paramType:String = ""
) {
    /**
     * Each description is read from string resources when its object initializes.
     */
    object OrderNotice: NoticeType(1,des = StringUtils.getString(R.string.string_order_message),paramType = "order")
    object OtherNotice: NoticeType(2,des = StringUtils.getString(R.string.string_other_message),paramType = "other")
    object PromotionNotice: NoticeType(3,des = StringUtils.getString(R.string.string_promotion_message),paramType = "pro")
    object SystemNotice: NoticeType(4,des = StringUtils.getString(R.string.string_system_msg),paramType = "system")

    companion object{
        /**
         * Unsynchronized lazy list, so first access assumes a single thread.
         */
        private val list: List<NoticeType> by lazy(LazyThreadSafetyMode.NONE){
            listOf(OrderNotice,OtherNotice,PromotionNotice,SystemNotice)
        }
        /**
         * Unknown numbers, e.g. 7, return OrderNotice rather than null.
         */
        fun ofType(type:Int): NoticeType{
            return list.find {
                it.type == type
            } ?: OrderNotice
        }

        fun ofList(): List<NoticeType>{
            return list
        }
    }
}
