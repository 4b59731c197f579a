/*
 * Holds the event ID strings reported to Umeng analytics, and sends one of them through logEvent,
 * which hands the key straight to MobclickAgent.onEvent. The keys are ordinary mutable properties
 * of an instance, not constants. Each AnalyticsKeys object starts with the same literals, and a
 * caller may reassign a key on its own instance without affecting any other. Keys are grouped by
 * screen: the main tabs, the agent home, the personal page, the contacts page, the exchange page
 * and the delivery agent draft page.
 */
package app.util

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Takes no constructor parameters and shares no state, so creating one just to call logEvent is
 * enough; keys are passed along as plain strings.
 */
class AnalyticsKeys {
    /**
     * 首页 tab
     */
    private var meTab = "main_me"
    private var exchangeTab = "main_exchange"
    private var orderTab = "main_order"
    private var homeTab = "main_home"

    /**
     * 代理首页-代理设置
     */
    var agentSettingPage = "main_agent_setting"

    /**
     * 代理首页-我的
     */
    var agentPersonalPage = "main_agent_personal"

    /**
     * 代理首页-自提码
     */
    var agentCodePage = "main_agent_code"

    /**
     * 代理首页-发红包
     */
    var agentRedEnvelopPage = "main_agent_redenvelop"

    /**
     * 代理首页-发卡券
     */
    var agentCardPage = "main_agent_card"

    /**
     * 代理首页-申请核销
     */
    var agentApplyCheck = "main_agent_apply_check"

    /**
     * 代理首页-接收核销
     */
    var agentReceiverCheck = "main_agent_receiver_check"

    /**
     * 代理首页-客户管理
     */
    var agentManager = "main_agent_manager"

    /**
     * 代理首页-数据管理
     */
    var agentDataManager = "main_agent_data_manager"

    /**
     * 代理首页-全部订单-全部
     */
    var agentOrderAllNumb = "main_agent_order_allNumb"

    /**
     * These three carry no comments of their own; they share the allNumb key's prefix and end in
     * the same status words as the commented deliveryOrderAll keys (Received, Send, Already).
     */
    var agentOrderAllReceived = "main_agent_order_allReceived"

    var agentOrderAllSend = "main_agent_order_allSend"

    var agentOrderAllAlready = "main_agent_order_allAlready"


    /**
     * 代理首页-推广关系-全部
     */
    var agentOrderAllNumb1 = "main_agent_order_allNumb1"

    /**
     * 我的页面- 红包
     */
    var meFragmentEnvelope = "me_fragment_envelope"

    /**
     * 我的页面- 卡券包
     */
    var mePackage = "me_fragment_package"

    /**
     * 我的页面- 人脉
     */
    var mePeople = "me_fragment_people"

    /**
     * 我的页面- 我的订单
     */
    var meOrder = "me_fragment_order"

    /**
     * 我的页面- 版本
     */
    var meUpgrade = "me_fragment_upgrade"

    /**
     * 我的页面- 设置
     */
    var meSetting = "me_fragment_setting"

    /**
     * 提现
     */
    var withdrawal = "mWithdrawal"

    /**
     * 人脉页面 我的全部订单
     */
    var relAllOrder = "rel_all_order"

    /**
     * 人脉页面 我待收货待
     */
    var relPending = "rel_pending"

    /**
     * 人脉页面 我待收货已核销
     */
    var relWrittenOff = "rel_written_off"

    /**
     * 人脉页面 我待收货待完成
     */
    var relOrderOk = "rel_order_ok"

    /**
     * 人脉页面 我收到全部待
     */
    var relReceivedPending = "rel_received_pending"

    /**
     * 人脉页面 我收到已核销
     */
    var relReceivedWrittenOff = "rel_received_written_off"

    /**
     * 人脉页面 我收到完成
     */
    var relReceivedOrderOk = "rel_received_order_ok"

    /**
     * 人脉页面 我收到全部
     */
    var relReceivedAllOrder = "rel_received_all_order"

    /**
     * 兑换页面-兑换卡券
     */
    var exchangeItem = "exchange_item"

    /**
     * 兑换页面-兑换红包
     */
    var itemRed = "item_red"

    /**
     * 点击提现确认按钮
     */
    var btWithdrawOk = "bt_withdraw_ok"

    /**
     * 点击确认发卡券
     */
    var tvConfirmTrue = "tv_confirm_true"

    /**
     * Two keys for the distributor add action; the True suffix follows the same pattern as
     * tvConfirmTrue above.
     */
    var distributorAdd = "distributor_add"

    var distributorAddTrue = "distributor_add_true"

    /**
     * 配送代理草稿页-代理设置
     */
    var deliverySetting = "main_delivery_setting"

    /**
     * 配送代理草稿页-我的
     */
    var deliveryPersonal = "main_delivery_personal"

    /**
     * 配送代理草稿页-自提码
     */
    var deliveryCode = "main_delivery_code"

    /**
     * 配送代理草稿页-代理帮助
     */
    var deliveryHelp = "main_delivery_help"

    /**
     * 配送代理草稿页-查看核销码的地址
     */
    var deliveryWriteOffNum = "main_delivery_wrihte_off_num"

    /**
     * 配送代理草稿页-查看核销门店
     */
    var deliveryWriteOffShop = "main_delivery_wrihte_off_shop"

    /**
     * 配送代理草稿页- 接收核销
     */
    var deliveryReceiver = "main_delivery_receiver"

    /**
     * 配送代理草稿页- 我的团队
     */
    var deliveryTeam = "main_delivery_team"

    /**
     * 配送代理草稿页- 我的订单-我购买的-全部
     */
    var deliveryOrderAllNumb = "main_delivery_order_allNumb"

    /**
     * 配送代理草稿页- 我的订单-我购买的-待送货
     */
    var deliveryOrderAllReceived = "main_delivery_order_allReceived"

    /**
     * 配送代理草稿页- 我的订单-我购买的-待核销
     */
    var deliveryOrderAllSend = "main_delivery_order_allSend"

    /**
     * 配送代理草稿页- 我的订单-我购买的-已完成
     */
    var deliveryOrderAllAlready = "main_delivery_order_allAlready"

    /**
     * 配送代理草稿页- 我的订单-我卖出的-全部
     */
    var deliveryOrderAllNumb1 = "main_delivery_order_allNumb1"

    /**
     * Seller-side counterparts that carry the 1 suffix of deliveryOrderAllNumb1 (我卖出的) and the
     * status words of the bought-side keys above.
     */
    var deliveryOrderAllReceived1 = "main_delivery_order_allReceived1"

    var deliveryOrderAllSend1 = "main_delivery_order_allSend1"

    var deliveryOrderAllAlready1 = "main_delivery_order_allAlready1"

    /**
     * Takes the key as a free string, so any value is sent, not only the fields here; the nullable
     * context is passed on unchanged, and the analytics SDK decides how a null is handled.
     */
    fun logEvent(context: Context?, key: String) {
        MobclickAgent.onEvent(context, key)
    }


}
