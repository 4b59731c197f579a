package com.valtaza.agent.api.data

/**
 * One redemption record. Every text field may be null, and prize_num and both times are strings,
 * so readers must null-check and parse them.
 */
data class EventBean(
    /**兑换编号*/
    var id: Int,
    /**用户姓名*/
    var name: String?,
    /**用户手机号*/
    var mobile: String?,
    var issues: Int,
    /**收货人 */
    var cnee_name: String?,
    /**店铺名称 */
    var shop_name: String?,
    /**店铺联系人 */
    var shop_contact: String?,
    /**店铺联系人电话 */
    var shop_mobile: String?,
    /**店铺地址 */
    var address: String?,
    /**活动名称 */
    var act_name: String?,
    /**兑奖数量 */
    var prize_num: String?,
    /**兑奖奖品 */
    var prize_name: String?,
    /**收货时间 */
    var cnee_time: String?,
    /**核销时间 */
    var verify_time: String?
)
