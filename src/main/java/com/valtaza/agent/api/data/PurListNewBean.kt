package com.valtaza.agent.api.data

import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.modules.RepGoods

/**
 * Unlike PurListBean, is_selected has no default and pur_repeat may be null. Every var feeds
 * equals and hashCode, so changing is_selected while stored in a hashed collection breaks lookups.
 */
data class PurListNewBean(
    var pur_id: Int,//方案id
    var pro_id: Int, //项目id
    var pur_name: String? ,//方案名称
    var need_num: Int, //最小所需笔数
    var maximum_need_num: Int, //最大所需笔数
    var pur_award_num: Int, //赠送几笔
    var pur_num: Int,  //方案总笔数
    var pur_allotted_num: Int,  //已购买条目
    var pur_lock_num: Int, //锁定条目
    var pur_completed_num: Int, //完成笔数
    var pur_pending_num: Int, //未完成笔数
    var t_type: Int,  //时间类型
    var is_selected: Int, //是否选中
    var award_standard_type: Int, //0等于条件1单笔大于2累计大于
    var maximum_concession: Int?, //最高可享受赠送笔数
    var dis: DisDiscountBean?, //商品折扣
    var goods_list: List<IconItem>?,// 商品列表
    var award_goods: AwardGoodsList?, //赠送商品
    var dis_list: List<DisListNewBean>?, //加息信息
    var pur_repeat: ArrayList<Int>?,
    var s_type: String? = null,
    var dis_min_num: Int? = null,
    var goods_rep_list: List<RepGoods>? = null
)
