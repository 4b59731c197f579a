/*
 * Holds the filter and paging inputs for a shop list query in one mutable data class. Every
 * constructor parameter except keyword lacks a default, so callers must pass each filter
 * explicitly, using null where they want none. Only next and pro_id are non-null.
 */
package com.valtaza.agent.api.data

/**
 * Every field is a constructor var, so equals, hashCode and copy cover all filters; copy shares
 * the same pro_id list.
 */
data class ShopListExBean(
    /**
     *  分页请求指针(下一页需要返回的参数)
     */
    var next: Int,

    var flow_type: Int?,

    /**
     * 采购(5小单 6大单),当前采购状态:
     * 1:采购期（有采购单）
     * 0:回款期（无采购单）
     */
    var status: Int?,

    /**
     * 按商品ID(pro_id)搜索
     */
    var pro_id: MutableList<Int>,

    /**
     *  门店类型
     */
    var shop_type: Int?,

    /**
     *  指定来源团队id--不传默认的为登录的目标所属公司
     */
    var office_id: Int?,

    /**
     *  指定来源人员id--不指传默认的为登录的目标id
     */
    var uid: Int?,

    /**
     * 按指定模块(作战标签)
     */
    var type: Int?,

    /**
     * 关键字模糊查询（名称+编号+联系人+手机号码）
     */
    var keyword: String = "",

    /**
     * 0:全部,1:正常营业,2:闭店,3:筹备期
     */
    var open_status: Int?,

    /**
     * 假期状态(筛选用)
     */
    var leave: Int?,

    /**
     * 绩效等级筛选
     */
    var  grade: Int?,

    /**
     * 是否动销1:是
     */
    var  annual: Int?,

    /**
     * 是否下架1:是
     */
    var  is_paper: Int?,

    /**
     * 是否sfa1:是
     */
    var  is_sfa: Int?
)
