package com.valtaza.agent.api.data

/**
 * is_selected defaults to 0 but comes before required parameters, so callers that omit it must
 * pass the later arguments by name.
 */
data class PurListBean(
    var pur_id: Int,  //购买方案ID
    var pro_id: Int,  //项目ID
    var pur_num: Int,  //方案购买笔数
    var pur_allotted_num: Int,  //方案已订购条目
    var pur_award_num: Int, //方案购买成功奖励笔数
    var pur_name: String?,  //方案名称
    var s_type: String?,  //方案对应盈利 1:固定金额  2:收益率
    var t_type: Int, //t_type（1:固定周期  2:固定到期）
    var need_num: Int,  //购买标所需条目
    var is_selected: Int = 0,
    var goods_list: List<GoodsListBean>?, //商品列表
    var pur_repeat: ArrayList<Int>,
    var dis: List<DisRequired>?,
//    是否有加息商品,加息商品的优惠券id,加息商品的优惠券数量,已订购加息优惠券数量
    var pur_dis: List<PurDisBean>?
)
