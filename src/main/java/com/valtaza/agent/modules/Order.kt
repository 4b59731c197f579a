package com.valtaza.agent.modules

import androidx.compose.runtime.internal.StabilityInferred
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valtaza.agent.order.bean.HR2Shop
import com.valtaza.agent.order.bean.HRFlowShop
import com.valtaza.agent.order.bean.HRShop

/**
 * The adapter renders each order as a multi-type list item. The layout comes from itemType, which
 * maps to v_type.
 */
@StabilityInferred(parameters = 0)
class Order : MultiItemEntity {

    var uid = 0 //	商家uid(小程序)
    var name: String? = null //	商家名称
    var picture: String? = null //	商家图标
    var img: String? = null //	采购商家头像
    var lat: String? = null //	商家坐标lat
    var lng: String? = null //	商家坐标lng
    var address: String? = null //	商家地址
    var mobile: String? = null //	商家电话
    var y_uid = 0 //	营业员uid
    var y_name: String? = null //	营业员姓名
    var y_mobile: String? = null //	营业员电话
    var y_img: String? = null //	营业员头像
    var z_uid = 0 //	负责人uid
    var z_name: String? = null //	负责人姓名
    var z_mobile: String? = null //	负责人电话
    var z_img: String? = null //	负责人头像
    /**
     * Unlike the other uids, this one is nullable. A missing value stays distinguishable from 0.
     */
    var h_uid: Int? = null //	采购商家uid
    var h_mobile: String? = null //	采购商家电话
    var b_name: String? = null //	品牌名称
    var b_uid = 0
    var b_img: String? = null
    /**
     * Amounts mix Float (b_amount, p_amount, dp_amount) and Double (c_amount, total_amount,
     * d_amount). Combining them needs an explicit conversion.
     */
    var b_amount: Float = 0f
    var sid = 0 //	商品ID
    var b_sid = 0
    var b_sname: String? = null
    var sname: String? = null //	商品名称
    var c_amount = 0.0 //	成本价格
    var s_uid = 0 //	品宣UID
    var f_uid = 0 //	跟单专员UID
    var d_uid = 0 //代理商UID
    var t_type = 0 //转办类型  1转办 2复制 3挂靠可见 4任务
    var r_uid = 0 //接手人、接释人UID
    var r_time: String? = null //接手、接释最近时间
    var f_name: String? = null //	跟单专员姓名
    var f_contact: String? = null //	跟单专员联系人
    var f_mobile: String? = null //	跟单专员电话
    var f_picture: String? = null //	跟单专员头像
    var f_lng: String? = null //	跟单专员坐标lng
    var f_lat: String? = null //	跟单专员坐标lat
    var f_address: String? = null //	跟单专员地址
    var rec_status = 0 //	接收状态  0未接收  1已接收  2已拒绝（跟单专员是否接收任务）
    var s_verify_time: String? = null //	最后验证时间
    var contact: String? = null //	采购商家联系人
    var num = 0 //	商品数量
    var line = 0 //	类型 1 线上 2线下
    var status = 0 //	备货状态   0 未备货  1已备货
    var rev_status = 0 //	接手状态  0未接  1已接收
    var rev_time: String? = null //	接手时间
    var pay_status = 0 //	支付状态(0,未支付 1已支付)
    var cancel_status = 0
    var verify_time: String? = null //	验证时间
    var create_time: String? = null
    var order_time: String? = null //	下单时间
    var accept_time: String? = null //	接受时间
    var delivery_time: String? = null //	交付时间
    var avg_price: String? = null //	人均消费
    var dyj_days = 0 //	定样金有效天数
    var area: String? = null //	所在城市区域
    var city: String? = null //	所在市
    var province: String? = null
    var goods_name: String? = null //	商品名称
    var buy_num = 0 //	购买份数
    var hr: HRShop? = null // 人行二旁
    var hr2: List<HR2Shop>? = null // 人行二旁
    var follow_hr: List<HRFlowShop>? = null
    var audit_status: Int? = null // 审核状态
    var audit_text: String? = null // 审核状态
    var accept_btn: Int? = null
    var cancel_btn: Int? = null
    var refuse_btn: Int? = null
    var transfer_btn: Int? = null
    var receive_btn: Int? = null
    var scan_btn: Int? = null
    var delivery_btn: Int? = null
    var verify_confirm_btn: Int? = null
    var verify_cancel_btn: Int? = null
    var type_text: String? = null
    var type_color: Int? = null
    /**
     * This is separate from o_type, although both are commented as order type. Each is read on its
     * own.
     */
    var type: Int =0 // 订单类型
    var audit_reject_btn: Int? = null
    var replace_btn: Int? = null
    var audit_btn: Int? = null
    var revoke_btn: Int? = null
    var remind: String? = null
    var transfer_time: String? = null
    var o_type = 0 //	订单类型  0采购订单 1报装订单
    var p_amount: Float = 0f// 支付保证金
    var mkt_type = 0 //	营销类型  0报装营销 1定制营销 2骨架补齐 3人行二旁未进店 4人行二旁已进店 5签单
    var p_delivery_time: String? = null //	计划交付时间
    var audit_reason: String? = null //	驳回理由
    var mark: Int = 0 //	跳转标识  1订单 2转办订单 3复制订单
    var s_num: Int = 0
    var relation_id: Int? = null //	关联ID转办订单或复制订单ID
    var target_mode: Int? = null
    var target_name: String? = null
    /**
     * Starts as an empty string rather than null.
     */
    var itemButtonType:String? = "" //跟单里调用 撤回，作废状态
    var brand:Int = 1
    var unit:String? = ""

    var total_amount = 0.0 //	总金额
    var id = 0 //ID
    var pay_type = 0 //	支付方式  0未支付  1余额支付  2转账
    var order_no: String? = null //	流水号
    var note: String?="" //	采购备注
    var read = 0 //未读数量
    var b_mobile: String? = null //	品牌商电话
    var d_amount = 0.0 //	当前代理商金额
    var dp_amount: Float = 0f // 带看保证金
    /**
     * Defaults to 1, so orders that never set v_type share one view type. Any value used here must
     * have a layout registered for it in the adapter.
     */
    var v_type: Int = 1 //item类型
    var sku_num = 0 //sku总数
    var spu_num = 0//spu总数
    var sku_img:List<String>? = null
    var orderState:List<OrderState>? = null
    /**
     * This is read on every access, so changing v_type after the list is bound changes the item's
     * view type.
     */
    override val itemType: Int
        get() = v_type

}
