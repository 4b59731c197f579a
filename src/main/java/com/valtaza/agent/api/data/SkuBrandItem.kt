package com.valtaza.agent.api.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 提货/拼团 品牌 商品
 */
@Parcelize
data class SkuBrandItem(
        val sku_no: String,
        val sku_name: String,
        val sku_short: String,
        val sku_icon: String,
        val icon: String?,
        val unit: String?,
        val num: Int,
        val numEdit: String?,
    val order_no: String?,

    /**
     * 商品信息/订单提交成功状态 提货拼团 共用
     * -1初始话状态 1 订单提交成功 0 失败
     */
    val orderSuccess: Int = -1,

    val failDes: String? = null,
    val selected:Boolean = false,

    /**
     * 要货策略 过期时间为距离今天间隔几天的时间，例如商品最近过期：先入先出下，0表示当天过期，
    所以需要从最近过期时间时间之后开始算起，取当前日期就可以取得正确的未过期时间
     */
    val expire:List<ExpireItem>? = emptyList()

) : Parcelable
