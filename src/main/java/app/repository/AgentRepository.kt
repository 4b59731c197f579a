package app.repository

import app.remote.api.AgentService

import com.valtaza.agent.api.data.ActCardListRequest
import com.valtaza.agent.api.data.ActConfirmRequest
import com.valtaza.agent.api.data.AddDelivery
import com.valtaza.agent.api.data.AddOrderReq
import com.valtaza.agent.api.data.AddRelationOrderReq
import com.valtaza.agent.api.data.AiVisitUrlBean
import com.valtaza.agent.api.data.ApplyCashRequest
import com.valtaza.agent.api.data.BillApplyReq
import com.valtaza.agent.api.data.BillDetailsReq
import com.valtaza.agent.api.data.BillOrderReq
import com.valtaza.agent.api.data.BillRecordReq
import com.valtaza.agent.api.data.BillSubReq
import com.valtaza.agent.api.data.BuildOrderRequest
import com.valtaza.agent.api.data.BuildOrderResult
import com.valtaza.agent.api.data.CalcCashFeeParameter
import com.valtaza.agent.api.data.CardBagRequest
import com.valtaza.agent.api.data.CardBagUserRequest
import com.valtaza.agent.api.data.CashRecordRequest
import com.valtaza.agent.api.data.ChartTrendRequest
import com.valtaza.agent.api.data.CreateRelationReq
import com.valtaza.agent.api.data.CustomerRequest
import com.valtaza.agent.api.data.DeleteOrderReq
import com.valtaza.agent.api.data.DeleteUid
import com.valtaza.agent.api.data.DeliveryList
import com.valtaza.agent.api.data.FullDeductionRequest
import com.valtaza.agent.api.data.GoodsStoreRequest
import com.valtaza.agent.api.data.JXSScanLoginRequest
import com.valtaza.agent.api.data.LsRequest
import com.valtaza.agent.api.data.MoneyBean
import com.valtaza.agent.api.data.MonthRequst
import com.valtaza.agent.api.data.NoticeBean
import com.valtaza.agent.api.data.OfflineAddExScan
import com.valtaza.agent.api.data.OfflineAddScan
import com.valtaza.agent.api.data.OfflineScan
import com.valtaza.agent.api.data.OrderAdd
import com.valtaza.agent.api.data.OrderOtherAdd
import com.valtaza.agent.api.data.PaperLsRequest
import com.valtaza.agent.api.data.PaperRequest
import com.valtaza.agent.api.data.PhoneText
import com.valtaza.agent.api.data.QuarterlyBody
import com.valtaza.agent.api.data.QueryBalanceRequest
import com.valtaza.agent.api.data.QueryCashDetailRequest
import com.valtaza.agent.api.data.QueryPayDetailRequest
import com.valtaza.agent.api.data.QueryPayRequest
import com.valtaza.agent.api.data.QueryRechargeDetail
import com.valtaza.agent.api.data.RedDetailsList
import com.valtaza.agent.api.data.RedList
import com.valtaza.agent.api.data.RelationOrderReq
import com.valtaza.agent.api.data.RepSuserList
import com.valtaza.agent.api.data.RewardRecordRequest
import com.valtaza.agent.api.data.SSTopRequest
import com.valtaza.agent.api.data.ScanBarRequest
import com.valtaza.agent.api.data.ScanShopAuthRequest
import com.valtaza.agent.api.data.ScanShopConfirmRequest
import com.valtaza.agent.api.data.ScanShopLsRequest
import com.valtaza.agent.api.data.ScanShopRequest
import com.valtaza.agent.api.data.ScantCommonRequest
import com.valtaza.agent.api.data.SfaShopReq
import com.valtaza.agent.api.data.ShopCodeRequest
import com.valtaza.agent.api.data.ShopDataByDateRequest
import com.valtaza.agent.api.data.ShopDataDetailsRequest
import com.valtaza.agent.api.data.ShopPaperRequest
import com.valtaza.agent.api.data.SkuListRequest
import com.valtaza.agent.api.data.SuserList
import com.valtaza.agent.api.data.TKBrandTypeReq
import com.valtaza.agent.api.data.TKCarListReq
import com.valtaza.agent.api.data.TKCheckedReq
import com.valtaza.agent.api.data.TKCheckingReq
import com.valtaza.agent.api.data.TKDetailsDateReq
import com.valtaza.agent.api.data.TKExpiredReq
import com.valtaza.agent.api.data.TKFilterReq
import com.valtaza.agent.api.data.TkCardPagReq
import com.valtaza.agent.api.data.TokenDeviceResp
import com.valtaza.agent.api.data.UpSkuRequest
import com.valtaza.agent.api.data.UpdateBean
import com.valtaza.agent.api.data.UserType
import com.valtaza.agent.api.data.WithdrawListBean
import com.valtaza.agent.api.data.YearRequest
import com.valtaza.agent.api.data.openRed
import com.valtaza.agent.api.data.sendSMS
import com.valtaza.agent.api.data.wqfRandRequest
import com.valtaza.agent.modules.CardListBean
import com.valtaza.agent.modules.CardbagSumBean
import com.valtaza.agent.modules.CashListRequestParameter
import com.valtaza.agent.modules.CustomerDataBean
import com.valtaza.agent.modules.DeliveryBean
import com.valtaza.agent.modules.OrderNoticeBean
import com.valtaza.agent.modules.RecordBean
import com.valtaza.agent.modules.RedListBean
import com.valtaza.agent.modules.RedpacketSumBean
import com.valtaza.agent.modules.SupuserBean
import com.valtaza.agent.modules.TopListRequest
import com.valtaza.agent.modules.UserTypeListBean
import com.valtaza.agent.modules.VersionBean
import com.valtaza.agent.modules.WithdrawalRequest
import com.valtaza.agent.wxapi.WeiXinRequ
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle

import wechat.MiniProgramParams

import oi.e0_2

import tg.x

/**
 * The private constructor leaves getInstance() as the only way in, so the service below is created
 * once per process.
 */
class AgentRepository private constructor() {
    /**
     * The service is built once when the single instance is constructed and is then shared by
     * every call in this class.
     */
    private val api: AgentService = RetrofitFactory.getInstance().create(AgentService::class.java)

    /**
     *伴生对象属于是外部类"AgentRepository" 所以在外部
     * #直接通过 "AgentRepository.getInstance()" 访问
     */
    companion object {
        // SYNCHRONIZED means concurrent first callers block, and all of them get the one instance.
        // If the constructor throws, no value is stored and the next getInstance() tries again.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AgentRepository() }
        // All repository calls go through this one shared instance.
        fun getInstance(): AgentRepository = instanceLazy.value
    }

    //获取扫街活动列表
    fun getScanAct(qr: String): x<ResponWrap<Any>> =
        api.scanAct(OfflineScan(qr)).d(applySchedulersOnSingle())

    //小二获取扫二维码获取活动
    fun publicScanQr(qr: ScanShopRequest): x<ResponWrap<Any>> =
        api.scanToolsQr(qr).d(applySchedulersOnSingle())

    //扫资产二维码获取绑定资产信息
    fun getScanAssetQR(qr: String): x<ResponWrap<Any>> =
        api.scanAssetsQR(PaperRequest(qr)).d(applySchedulersOnSingle())

    //扫描派单小票二维码
    fun getScanDeliveryAsset(qr: String): x<ResponWrap<Any>> =
        api.scanDeliveryAssetsQR(PaperRequest(qr)).d(applySchedulersOnSingle())

    //查询二维码小票活动信息
    fun getScanShopPaper(qr: String): x<ResponWrap<Any>> =
        api.scanShopPaper(PaperRequest(qr)).d(applySchedulersOnSingle())

    //查询二维码小票活动确认信息
    fun getScanShopPaperConfig(body: ShopPaperRequest): x<ResponWrap<Any>> =
        api.scanShopPaperConfirm(body).d(applySchedulersOnSingle())

    //获取服务器上的版本号
    fun getUpdate(version: String, type: String): x<ResponWrap<VersionBean>> =
        api.versionUpdate(UpdateBean(version, type)).d(applySchedulersOnSingle())

    //手机验证码登录
    fun phoneLogin(
        openid: String,
        mobile: String,
        code: String,
        registrationID: String
    ): x<ResponWrap<Any>> =
        api.login(PhoneText(openid, mobile, code, registrationID)).d(applySchedulersOnSingle())

    //微信登录
    fun login(code: String): x<ResponWrap<Any>> =
        api.wxLogin(WeiXinRequ(code)).d(applySchedulersOnSingle())

    //微信绑定手机
    fun wxBindMobile(
        openid: String,
        mobile: String,
        code: String
    ): x<ResponWrap<Any>> =
        api.wxBindMobile(PhoneText(openid, mobile, code, null)).d(applySchedulersOnSingle())

    //退出登录
    fun getLogout(): x<ResponWrap<List<String>>> =
        api.logout().d(applySchedulersOnSingle())

    //发送验证码
    fun sendSms(phone: String): x<ResponWrap<Any>> =
        api.sendSms(sendSMS(phone)).d(applySchedulersOnSingle())

    /**
     * This takes the same CustomerRequest as getCustomerList but queries the salesman shop list
     * endpoint.
     */
    fun getAgentSalesCustomer(body: CustomerRequest): x<ResponWrap<Any>> =
        api.getSalesmanShopList(body).d(applySchedulersOnSingle())

    fun getLsList(request: LsRequest): x<ResponWrap<Any>> =
        api.getLsList(request).d(applySchedulersOnSingle())

    fun getLsRedpacketNotice(): x<ResponWrap<Any>> =
        api.getLsRedpacketNotice().d(applySchedulersOnSingle())

    /**
     * next and limit page through the general notice list. This uses the same request shape as
     * getOrderNoticeList.
     */
    fun getNoticeList(next: Int, limit: Int): x<ResponWrap<OrderNoticeBean>> =
        api.getNoticeList(NoticeBean(next, limit)).d(applySchedulersOnSingle())

    /**
     * This is the same paging request as getNoticeList, sent to the order notice endpoint.
     */
    fun getOrderNoticeList(next: Int, limit: Int): x<ResponWrap<OrderNoticeBean>> =
        api.getOrderNoticeList(NoticeBean(next, limit)).d(applySchedulersOnSingle())


    /**
     * This uses TopListRequest. The ticket and scan rankings below use SSTopRequest with the same
     * type and next.
     */
    fun getShopTopList(type: Int, next: Int): x<ResponWrap<Any>> =
        api.getShopTop(TopListRequest(type, next)).d(applySchedulersOnSingle())

    /**
     * This shares SSTopRequest with getShopScanTopList, and only the endpoint differs.
     */
    fun getShopTicketTopList(type: Int, next: Int): x<ResponWrap<Any>> =
        api.getShopTicketTopList(SSTopRequest(type, next)).d(applySchedulersOnSingle())

    /**
     * This shares SSTopRequest with getShopTicketTopList, and only the endpoint differs.
     */
    fun getShopScanTopList(type: Int, next: Int): x<ResponWrap<Any>> =
        api.getShopScanTopList(SSTopRequest(type, next)).d(applySchedulersOnSingle())

    fun getShopDataTop(): x<ResponWrap<Any>> =
        api.getShopDataTop().d(applySchedulersOnSingle())

    /**
     * This takes the same CustomerRequest as getAgentSalesCustomer but queries the customer list
     * endpoint.
     */
    fun getCustomerList(body: CustomerRequest): x<ResponWrap<Any>> =
        api.getCustomerList(body).d(applySchedulersOnSingle())

    /**
     * Despite the name, this calls getOrderNum.
     */
    fun getHomeInfo(): x<ResponWrap<Any>> =
        api.getOrderNum().d(applySchedulersOnSingle())

    /**
     * This calls getDataIndex with no parameters.
     */
    fun getHomeData(): x<ResponWrap<Any>> =
        api.getDataIndex().d(applySchedulersOnSingle())

    /**
     * This calls getSdataHome with no parameters.
     */
    fun getDataHome(): x<ResponWrap<Any>> =
        api.getSdataHome().d(applySchedulersOnSingle())

    /**
     * The order is keyword, next, limit. next is the paging cursor and limit the page size.
     */
    fun getDeliveryManList(keyword: String, next: Int, limit: Int): x<ResponWrap<DeliveryBean>> =
        api.getDeliveryManList(DeliveryList(keyword, next, limit)).d(applySchedulersOnSingle())

    /**
     * The order is keyword, t_type, limit, next, brand. limit comes before next here, the reverse
     * of getDeliveryManList.
     */
    fun getSupuser(
        keyword: String,
        t_type: Int,
        limit: Int,
        next: Int,
        brand: Int?
    ): x<ResponWrap<SupuserBean>> =
        api.getOrderUserList(SuserList(keyword, t_type, limit, next, brand)).d(applySchedulersOnSingle())

    //仓库平台查询商户接口
    fun getRepOrderUserList(
        keyword: String,
        limit: Int,
        next: Int
    ): x<ResponWrap<SupuserBean>> =
        api.getRepOrderUserList(RepSuserList(keyword, limit, next)).d(applySchedulersOnSingle())

    /**
     * This reads the balance order list endpoint.
     */
    fun getAddOrderList(body: AddRelationOrderReq): x<ResponWrap<Any>> =
        api.getBalanceOrderList(body).d(applySchedulersOnSingle())

    fun getCashOrderList(body: RelationOrderReq): x<ResponWrap<Any>> =
        api.getCashOrderList(body).d(applySchedulersOnSingle())

    fun addOrder(body: AddOrderReq): x<ResponWrap<Any>> =
        api.addBalanceOrder(body).d(applySchedulersOnSingle())

    /**
     * This creates through createBalanceOrder and takes a CreateRelationReq.
     */
    fun createCashOrderList(body: CreateRelationReq): x<ResponWrap<Any>> =
        api.createBalanceOrder(body).d(applySchedulersOnSingle())

    /**
     * This deletes through deleteBalanceOrder.
     */
    fun deleteOrder(body: DeleteOrderReq): x<ResponWrap<Any>> =
        api.deleteBalanceOrder(body).d(applySchedulersOnSingle())

    /**
     * The qr value is wrapped in ScanShopRequest and sent to scanShopLogin.
     */
    fun getScanShop(qr: String): x<ResponWrap<Any>> =
        api.scanShopLogin(ScanShopRequest(qr)).d(applySchedulersOnSingle())

    /**
     * The qr value is wrapped in PaperRequest, like the paper and asset scans.
     */
    fun getScanShopCode(qr: String): x<ResponWrap<Any>> =
        api.scanShopCode(PaperRequest(qr)).d(applySchedulersOnSingle())

    /**
     * This takes a ShopPaperRequest, the same body type as getScanShopPaperConfig.
     */
    fun getScanShopCodeConfig(body: ShopPaperRequest): x<ResponWrap<Any>> =
        api.scanShopCodeConfirm(body).d(applySchedulersOnSingle())

    //刮刮乐扫列表二维码
    fun getScanAudioLs(qr: String, sid: String): x<ResponWrap<Any>> =
        api.scanLs(PaperLsRequest(qr, sid)).d(applySchedulersOnSingle())

    //刮刮乐扫商户二维码
    fun getScanAudioShop(qr: String): x<ResponWrap<Any>> =
        api.scanShop(ScantCommonRequest(qr)).d(applySchedulersOnSingle())

    //刮刮乐扫描后确定列表
    fun getScanAudioShopLs(fMerchantId: String, sid: String): x<ResponWrap<Any>> =
        api.scanShopLsConfirm(ScanShopLsRequest(fMerchantId, sid)).d(applySchedulersOnSingle())

    /**
     * sid is an Int here, while the scratch-card scans take sid as a String.
     */
    fun getScanShopConfirm(sid: Int): x<ResponWrap<Any>> =
        api.scanShopConfirm(ScanShopConfirmRequest(sid)).d(applySchedulersOnSingle())

    /**
     * Named arguments keep oid, pay_way and d_amount in their fields regardless of declaration
     * order. Both nullable values are passed on as null rather than defaulted.
     */
    fun getFullDeduction(oid: Int, pay_way: String?, d_amount: Float?): x<ResponWrap<Any>> =
        api.citicPay(
            FullDeductionRequest(
                oid = oid,
                pay_way = pay_way,
                d_amount = d_amount
            )
        ).d(applySchedulersOnSingle())

    /**
     * No parameters are sent.
     */
    fun delMemInfo(): x<ResponWrap<Any>> =
        api.deleteMemInfo().d(applySchedulersOnSingle())

    //获取会员信息
    fun getMemInfo(): x<ResponWrap<Any>> =
        api.getMemInfo().d(applySchedulersOnSingle())


    //获取login状态是否过期
    fun getJxsInfo(): x<ResponWrap<Any>> =
        api.getJxsInfo().d(applySchedulersOnSingle())

    /**
     * uid is wrapped in DeleteUid.
     */
    fun deleteDelivery(uid: String): x<ResponWrap<Any>> =
        api.deleteDeliveryman(DeleteUid(uid)).d(applySchedulersOnSingle())

    /**
     * name and mobile are sent in that order.
     */
    fun addDeliveryman(name: String, mobile: String): x<ResponWrap<Any>> =
        api.addDeliveryman(AddDelivery(name, mobile)).d(applySchedulersOnSingle())

    /**
     * No return type is declared, so it follows whatever getShopSkuList on the service returns.
     * shopID may be null.
     */
    fun getShopSkuList(shopID: Int?) =
        api.getShopSkuList(SkuListRequest(shopID)).d(applySchedulersOnSingle())

    /**
     * sid is wrapped in GoodsStoreRequest.
     */
    fun getStoreIndex(sid: Int): x<ResponWrap<Any>> =
        api.getStoreIndex(GoodsStoreRequest(sid)).d(applySchedulersOnSingle())

    /**
     * This path always sends a null card id and uses applyCash. The card-aware withdrawal below
     * uses applyCashCitic instead.
     */
    fun getLShuaApplyCash(apply_amount: String): x<ResponWrap<Any>> =
        api.applyCash(ApplyCashRequest(apply_amount, null)).d(applySchedulersOnSingle())


    /**
     * Arguments map positionally as next, limit, type. The parameter order here differs from the
     * request order.
     */
    fun getUserTypeList(next: Int, limit: Int, type: Int): x<ResponWrap<UserTypeListBean>> =
        api.getUserTypeList(UserType(next, limit, type)).d(applySchedulersOnSingle())

    /**
     * rid is wrapped in openRed before sending.
     */
    fun openRedpacket(rid: Int): x<ResponWrap<List<String>>> =
        api.openRedpacket(openRed(rid)).d(applySchedulersOnSingle())

    fun redPacketSum(): x<ResponWrap<RedpacketSumBean>> =
        api.redPacketSum().d(applySchedulersOnSingle())

    /**
     * Every field is passed by name, so RedList's parameter order may change without breaking this
     * call. brand may be null.
     */
    fun getRedList(
        create_time: String,
        f_uid: Int,
        s_uid: String,
        next: Int,
        limit: Int,
        f_type: Int,
        brand: Int?
    ): x<ResponWrap<RedListBean>> =
        api.getRedpacketList(
            RedList(
                create_time = create_time,
                f_uid = f_uid,
                s_uid = s_uid,
                next = next,
                limit = limit,
                f_type = f_type,
                brand = brand
            )
        )
            .d(applySchedulersOnSingle())


    /**
     * f_type and brand are left out, so RedList falls back to its own default values for them,
     * unlike getRedList, which sets both.
     */
    fun getCardExList(
        create_time: String,
        f_uid: Int,
        s_uid: String,
        next: Int,
        limit: Int
    ): x<ResponWrap<CardListBean>> =
        api.getCardbagExList(
            RedList(
                create_time = create_time,
                f_uid = f_uid,
                s_uid = s_uid,
                next = next,
                limit = limit
            )
        ).d(applySchedulersOnSingle())

    /**
     * act_id == 0 selects the card bag list and sends create_time, f_uid, s_uid and brand,
     * dropping prizeratetype. Any other act_id selects the per-activity detail list, which gets
     * only next, limit, type, act_id and prizeratetype, so the first five filters and brand are
     * ignored there.
     */
    fun getCarList(
        create_time: String,
        f_uid: Int,
        s_uid: String,
        next: Int,
        limit: Int,
        type: Int,
        act_id: Int,
        brand: Int?,
        prizeratetype: Int?
    ): x<ResponWrap<CardListBean>> =
        if (act_id == 0) api.getCardbagList(
            RedList(
                create_time = create_time,
                f_uid = f_uid,
                s_uid = s_uid,
                next = next,
                limit = limit,
                f_type = type,
                brand = brand
            )
        ).d(applySchedulersOnSingle()) else api.getCardbagListDetail(
            RedDetailsList(
                next,
                limit,
                type,
                act_id,
                prizeratetype,
            )
        ).d(applySchedulersOnSingle())

    /**
     * Page size is fixed at 10 here, and the second and third request fields are always null.
     * createTime may be null and is passed through unchanged.
     */
    fun getCardbagExList(type: Int, next: Int, status: Int, brand: Int, createTime: String?): x<ResponWrap<Any>> =
        api.getCardbagExListForBag(
            CardBagRequest(
                createTime,
                null,
                null,
                next,
                10,
                type,
                status,
                brand
            )
        )
            .d(applySchedulersOnSingle())


    /**
     * Arguments are positional in the order create_time, t_uid, d_uid, next, act_id, limit,
     * t_type, prizeratetype. next comes before act_id and limit, so reordering parameters silently
     * mixes up paging and activity.
     */
    fun getCardbagUserExList(
        create_time: String,
        t_uid: Int,
        d_uid: Int,
        next: Int,
        act_id: Int,
        limit: Int,
        t_type: Int,
        prizeratetype: Int?
    ): x<ResponWrap<Any>> =
        api.getCardbagExListByUser(CardBagUserRequest(create_time, t_uid, d_uid, next, act_id, limit, t_type, prizeratetype)).d(
            applySchedulersOnSingle()
        )


    //提现申请
    fun getApplyCash(apply_amount: String, cardID: Int?): x<ResponWrap<Any>> =
        api.applyCashCitic(ApplyCashRequest(apply_amount, cardID)).d(applySchedulersOnSingle())

    /**
     * create_time filters the list, and next and limit page through it.
     */
    fun getWithdrawList(create_time: String, next: Int, limit: Int): x<ResponWrap<RecordBean>> =
        api.getWithdrawList(WithdrawListBean(create_time, next, limit)).d(applySchedulersOnSingle())

    fun getCashCondition(): x<ResponWrap<Any>> =
        api.getCashCondition().d(applySchedulersOnSingle())

    fun getCashCount(): x<ResponWrap<Any>> =
        api.getCashCount().d(applySchedulersOnSingle())

    fun getCashList(body: CashListRequestParameter): x<ResponWrap<Any>> =
        api.getCashList(body).d(applySchedulersOnSingle())

    //订单操作获取合作方列表
    fun queryOrderCompany(): x<ResponWrap<Any>> =
        api.getOrderCompany().d(applySchedulersOnSingle())

    /**
     * The cancel request is built from a BuildOrderResult.
     */
    fun queryCancelOrder(body: BuildOrderResult): x<ResponWrap<Any>> =
        api.cancelCompanyOrder(body).d(applySchedulersOnSingle())

    //获取公司订单推送的批次
    fun queryBuildOrder(body: BuildOrderRequest): x<ResponWrap<Any>> =
        api.buildCompanyOrder(body).d(applySchedulersOnSingle())

    //主体名称
    fun queryMainName(): x<ResponWrap<Any>> =
        api.queryMainName().d(applySchedulersOnSingle())

    /**
     * status is always 0 for this list. getActCardbagExList is the variant that lets callers
     * choose status.
     */
    fun getActCardbagList(next: Int, limit: Int, t_type: Int): x<ResponWrap<Any>> =
        api.getActCardbagList(ActCardListRequest(next, limit, t_type, 0)).d(applySchedulersOnSingle())

    /**
     * limit defaults to 10 when omitted. status is passed through, whereas getActCardbagList
     * always sends 0.
     */
    fun getActCardbagExList(t_type: Int, status: Int, next: Int, limit: Int = 10): x<ResponWrap<Any>> =
        api.getActCardbagExList(ActCardListRequest(next, limit, t_type, status)).d(applySchedulersOnSingle())

    //账单
    fun getYearBill(year: String): x<ResponWrap<Any>> =
        api.getYearBill(YearRequest(year)).d(applySchedulersOnSingle())

    fun getMonthBill(month: String): x<ResponWrap<Any>> =
        api.getMonthBill(MonthRequst(month)).d(applySchedulersOnSingle())

    //发票
    fun queryInvoiceDetail(body: BillDetailsReq): x<ResponWrap<Any>> =
        api.queryInvoiceDetail(body).d(applySchedulersOnSingle())

    fun reApplyBill(body: BillApplyReq): x<ResponWrap<Any>> =
        api.reapplyInvoice(body).d(applySchedulersOnSingle())

    fun applyBill(body: BillApplyReq): x<ResponWrap<Any>> =
        api.applyInvoice(body).d(applySchedulersOnSingle())


    fun queryInvoiceList(body: BillRecordReq): x<ResponWrap<Any>> =
        api.queryInvoiceRecordList(body).d(applySchedulersOnSingle())

    fun sendEmail(body: BillDetailsReq): x<ResponWrap<Any>> =
        api.sendInvoiceEmail(body).d(applySchedulersOnSingle())

    fun queryList(body: BillSubReq): x<ResponWrap<Any>> =
        api.queryInvoiceList(body).d(applySchedulersOnSingle())

    fun getListByInvoiceId(body: BillOrderReq): x<ResponWrap<Any>> =
        api.getInvoiceListById(body).d(applySchedulersOnSingle())

    /**
     * This queries queryCashRecordCitic, not getWithdrawList.
     */
    fun getCashRecord(create_time: String, next: Int, limit: Int): x<ResponWrap<Any>> =
        api.queryCashRecordCitic(CashRecordRequest(create_time, next, limit)).d(applySchedulersOnSingle())

    /**
     * Both ids are nullable and sent as given. The request can identify the payment by either id.
     */
    fun getQueryPay(third_order_id: String?, oid: String?): x<ResponWrap<Any>> =
        api.getQueryPay(QueryPayRequest(third_order_id, oid)).d(applySchedulersOnSingle())

    /**
     * This hits the same endpoint as queryPayDetail(body). The request is just built here from
     * RelationId and type.
     */
    fun queryPayDetailByRelation(RelationId: String, type: Int): x<ResponWrap<Any>> =
        api.queryPayDetail(QueryPayDetailRequest(RelationId, type)).d(applySchedulersOnSingle())

    /**
     * Only RelationId is sent.
     */
    fun getQueryCashDetail(RelationId: String): x<ResponWrap<Any>> =
        api.queryCashDetail(QueryCashDetailRequest(RelationId)).d(applySchedulersOnSingle())

    /**
     * This is the same endpoint as queryPayDetailByRelation, for callers that already hold a built
     * request.
     */
    fun queryPayDetail(body: QueryPayDetailRequest): x<ResponWrap<Any>> =
        api.queryPayDetail(body).d(applySchedulersOnSingle())

    //获取绑定微信跳转链接
    fun getWXUrlScheme(bean: MiniProgramParams):x<ResponWrap<Any>> =
        api.wxUrlScheme(bean).d(applySchedulersOnSingle())


    fun getScanBindSfaShop(bean: SfaShopReq): x<ResponWrap<Any>> =
        api.scanBindSfaShop(bean).d(applySchedulersOnSingle())

    //刮刮乐扫描后确定卡券扫码
    fun getScanActConfirm(cid: Int, sid: Int, shop_name: String, address: String): x<ResponWrap<Any>> =
        api.scanActConfirm(ActConfirmRequest(cid, sid, shop_name, address)).d(applySchedulersOnSingle())

    //监测扫码二维码状态
    fun getPollScanActConfirm(): x<ResponWrap<Any>> =
        api.pollScanActConfirm().d(applySchedulersOnSingle())

    fun queryOverseerShopQR(qr: PaperRequest): x<ResponWrap<Any>> =
        api.shopAuditQR(qr).d(applySchedulersOnSingle())

    fun queryOverseerBottomCard(qr: PaperRequest): x<ResponWrap<Any>> =
        api.scanQr(qr).d(applySchedulersOnSingle())

    //季报生成
    fun queryQuarterFilterList(): x<ResponWrap<Any>> =
        api.generateQuarterList().d(applySchedulersOnSingle())

    //季报下载
    fun queryQuarterDownload(body: QuarterlyBody): x<e0_2> =
        api.downloadQuarterly(body).d(applySchedulersOnSingle())

    //发送邮件
    fun queryQuarterSendEmail(body: QuarterlyBody): x<ResponWrap<Any>> =
        api.sendQuarterlyEmail(body).d(applySchedulersOnSingle())

    //获取中信最新余额
    fun getQueryAccount(): x<ResponWrap<Any>> =
        api.queryAccountCitic().d(applySchedulersOnSingle())

    //提现中信
    fun getWithdraw(money: Float): x<ResponWrap<Any>> =
        api.withdraw(MoneyBean(money)).d(applySchedulersOnSingle())

    //获取中信流水记录
    fun getQueryBalanceRecord(type: Int, next: Int, limit: Int): x<ResponWrap<Any>> =
        api.queryBalanceRecordCitic(QueryBalanceRequest(type, next, limit)).d(applySchedulersOnSingle())

    //获取中信充值流水记录
    fun getQueryRechargeDetail(RelationId: String): x<ResponWrap<Any>> =
        api.queryRechargeDetail(QueryRechargeDetail(RelationId)).d(applySchedulersOnSingle())

    /**
     * Despite the name, this calls getAdList.
     */
    fun getZXConfigList(): x<ResponWrap<Any>> =
        api.getAdList().d(applySchedulersOnSingle())

    //获取渠道跳转链接

    fun getVisitUrl(): x<ResponWrap<AiVisitUrlBean>> =
        api.getAiVisitUrl().d(applySchedulersOnSingle())

    /**
     * The body is passed through unchanged.
     */
    fun getTkActCardList(body: TKDetailsDateReq): x<ResponWrap<Any>> =
        api.getActCard(body).d(applySchedulersOnSingle())

    fun getTkCardList(body: TKCarListReq): x<ResponWrap<Any>> =
        api.getCarCardbagList(body).d(applySchedulersOnSingle())

    //获取微信用户信息
    fun getWXBind(code: String): x<ResponWrap<Any>> =
        api.wxBind(WeiXinRequ(code)).d(applySchedulersOnSingle())

    /**
     * The result is typed as a list of strings, like getLogout and openRedpacket.
     */
    fun unbindWeChat(): x<ResponWrap<List<String>>> =
        api.wxUnbind().d(applySchedulersOnSingle())

    /**
     * The order is detailId, ssn, type, matching WithdrawalRequest positionally.
     */
    fun queryReceipt(detailId: Int, ssn: String, type: Int): x<ResponWrap<Any>> =
        api.queryReceipt(WithdrawalRequest(detailId, ssn, type)).d(applySchedulersOnSingle())

    //二维码登录
    fun getJxsScanLogin(sign: String, type: Int): x<ResponWrap<Any>> =
        api.jxsScanLogin(JXSScanLoginRequest(sign, type)).d(applySchedulersOnSingle())

    fun getOfflineScanOrder(qr: String): x<ResponWrap<Any>> =
        api.getOfflineScanOrder(OfflineScan(qr)).d(applySchedulersOnSingle())

    /**
     * act_id == 0 goes to addScanOrderEx, which carries brand but drops f_sid and prizeratetype.
     * Any other act_id goes to addScanOrder, which carries act_id, f_sid and prizeratetype but
     * drops brand. Callers must fill the fields of the branch they will hit.
     */
    fun getOfflineAdd(
        f_uid: Int,
        from: Int,
        num: Int,
        act_id: Int,
        t_type: Int,
        f_sid: Int?,
        brand: Int?,
        prizeratetype: Int?,
    ): x<ResponWrap<Any>> =
        if (act_id == 0) api.addScanOrderEx(OfflineAddExScan(f_uid, from, num, t_type, brand)).d(
            applySchedulersOnSingle()
        ) else api.addScanOrder(OfflineAddScan(f_uid, from, num, act_id, t_type, f_sid, prizeratetype)).d(
            applySchedulersOnSingle()
        )

    /**
     * act_id == 0 sends OrderAdd with brand, and prizeratetype is dropped. Otherwise OrderOtherAdd
     * gets prizeratetype before act_id, positionally, and brand is dropped. Swapping those two
     * arguments still compiles if both are Int.
     */
    fun addExchangeOrder(
        uid: Int,
        num: Int,
        remind: String,
        t_type: Int,
        act_id: Int,
        brand: Int?,
        prizeratetype: Int?,
    ): x<ResponWrap<Any>> =
        if (act_id == 0) api.addExchangeOrder(OrderAdd(uid, num, remind, t_type, brand)).d(applySchedulersOnSingle()) else
            api.addOtherOrder(
                OrderOtherAdd(
                    uid,
                    num,
                    remind,
                    t_type,
                    prizeratetype,
                    act_id
                )
            ).d(applySchedulersOnSingle())

    //计算提现手续费
    fun calcCashFee(apply_amount: String): x<ResponWrap<Any>> =
        api.calcCashFee(CalcCashFeeParameter(apply_amount)).d(applySchedulersOnSingle())


    //获取水印
    fun queryWatermark(): x<ResponWrap<Any>> =
        api.queryWatermark().d(applySchedulersOnSingle())

    /**
     * id and status are sent as given.
     */
    fun getScanShopAuth(id: Int, status: Int): x<ResponWrap<Any>> =
        api.scanShopAuth(ScanShopAuthRequest(id, status)).d(applySchedulersOnSingle())

    fun getScanbar(bar_code: String): x<ResponWrap<Any>> =
        api.getScanbar(ScanBarRequest(bar_code)).d(applySchedulersOnSingle())

    fun getTkCardFilter(body: TKFilterReq): x<ResponWrap<Any>> =
        api.getCardFilter(body).d(applySchedulersOnSingle())

    fun getTkCardBrandList(body: TKBrandTypeReq): x<ResponWrap<Any>> =
        api.getCardbagBrandSum(body).d(applySchedulersOnSingle())

    fun getTkCheckIngList(body: TKCheckingReq): x<ResponWrap<Any>> =
        api.getCardbagOrderList(body).d(applySchedulersOnSingle())

    fun getTkCheckedList(body: TKCheckedReq): x<ResponWrap<Any>> =
        api.getCheckedCardbagExList(body).d(applySchedulersOnSingle())

    fun getTkExpiredList(body: TKExpiredReq): x<ResponWrap<Any>> =
        api.getCardbagExpList(body).d(applySchedulersOnSingle())

    fun getTkCardbagSum(body: TkCardPagReq): x<ResponWrap<Any>> =
        api.getCardbagSum(body).d(applySchedulersOnSingle())

    fun getBagSum(): x<ResponWrap<CardbagSumBean>> =
        api.getCardbagSumInfo().d(applySchedulersOnSingle())

    fun queryQuarterOrderTotal(body: QuarterlyBody): x<ResponWrap<Any>> =
        api.getOrderStats(body).d(applySchedulersOnSingle())


    /**
     * The device token body is sent as received.
     */
    fun updateDevInfo(body: TokenDeviceResp): x<ResponWrap<Any>> =
        api.updateDevInfo(body).d(applySchedulersOnSingle())


    /**
     * d_amount is a nullable String and is passed through unchanged.
     */
    fun wqfRand(oid: String, d_amount: String?): x<ResponWrap<Any>> =
        api.wqfRand(wqfRandRequest(oid, d_amount)).d(applySchedulersOnSingle())

    fun wqfUserCash(): x<ResponWrap<Any>> =
        api.wqfUserCash().d(applySchedulersOnSingle())

    /**
     * The defaults ask for the first page of 10 rows with no keyword filter.
     */
    fun getRewardRecord(next: Int = 0, limit: Int = 10, keyword: String? = null): x<ResponWrap<Any>> =
        api.getRewardRecord(RewardRecordRequest(next, limit, keyword)).d(applySchedulersOnSingle())

    /**
     * date_range is sent unchanged as the only field.
     */
    fun getChartTrend(date_range: String): x<ResponWrap<Any>> =
        api.getMyDataByDate(ChartTrendRequest(date_range)).d(applySchedulersOnSingle())

    /**
     * Arguments map positionally as type, next, keyword, limit. keyword sits between the paging
     * values.
     */
    fun getShopDataList(type: Int, next: Int, keyword: String, limit: Int): x<ResponWrap<Any>> =
        api.getShopDataList(CustomerDataBean(type, next, keyword, limit)).d(applySchedulersOnSingle())


    fun getShopDataDetail(shop_id: Int): x<ResponWrap<Any>> =
        api.getShopDataDetail(ShopDataDetailsRequest(shop_id)).d(applySchedulersOnSingle())

    fun getShopCode(shop_id: Int): x<ResponWrap<Any>> =
        api.getShopCode(ShopCodeRequest(shop_id)).d(applySchedulersOnSingle())

    /**
     * shop_id and date_range are sent together in one request.
     */
    fun getShopDataByDate(shop_id: Int, date_range: String): x<ResponWrap<Any>> =
        api.getShopDataByDate(ShopDataByDateRequest(shop_id, date_range)).d(applySchedulersOnSingle())

    fun updateShopSku(body: UpSkuRequest): x<ResponWrap<Any>> =
        api.updateShopSku(body).d(applySchedulersOnSingle())
}
