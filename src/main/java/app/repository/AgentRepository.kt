/*
 * Wraps each endpoint of the AgentService Retrofit interface in a method that builds the request
 * object from plain arguments where needed, calls the service, and passes the resulting Single
 * through applySchedulersOnSingle. One shared instance is created lazily under a lock through the
 * companion, and its api field is made once by RetrofitFactory when that instance is constructed.
 * No method here subscribes, caches or inspects results; callers subscribe to the returned Single
 * and read the ResponWrap envelope themselves. A few methods pick between two endpoints by whether
 * act_id is zero, and one delegates to another repository method instead of calling the service.
 */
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

import miniprogram.MiniProgramParams

import okhttp3.ResponseBody

import io.reactivex.Single

/**
 * The private constructor leaves the companion's lazy value as the only way to get an instance
 * from outside, so every caller shares one api service object.
 */
class AgentRepository private constructor() {
    /**
     * Built once, at construction. Since only one instance exists, every method below issues its
     * call through this same service proxy, and RetrofitFactory.instance must be usable by the
     * time the first accessor is called.
     */
    private val api: AgentService = RetrofitFactory.instance.create(AgentService::class.java)

    /**
     *伴生对象属于是外部类"AgentRepository" 所以在外部
     * #直接通过 "AgentRepository.getInstance()" 访问
     */
    companion object {
        // SYNCHRONIZED mode runs the initializer at most once, even when several threads ask at
        // the same moment; later reads return the object already created.
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AgentRepository() }
        // getInstance, getInstanceLazy and lazyInstance all read instanceLazy.value, so they
        // return the identical object, and whichever is called first triggers construction.
        fun getInstance(): AgentRepository = instanceLazy.value

        // Returns the same object as getInstance. Any change to how the repository is built
        // belongs in instanceLazy, so that all three accessors stay identical.
        fun getInstanceLazy(): AgentRepository = instanceLazy.value

        // Property form of the same accessor. Each read goes through instanceLazy.value, so it
        // never builds a second repository.
        val lazyInstance: AgentRepository get() = instanceLazy.value
    }

    //获取扫街活动列表
    fun getScanAct(qr: String): Single<ResponWrap<Any>> =
        api.scanAct(OfflineScan(qr)).compose(applySchedulersOnSingle())

    //小二获取扫二维码获取活动
    fun publicScanQr(body: ScanShopRequest): Single<ResponWrap<Any>> =
        api.scanToolsQr(body).compose(applySchedulersOnSingle())

    //扫资产二维码获取绑定资产信息
    fun getScanAssetQR(qr: String): Single<ResponWrap<Any>> =
        api.scanAssetsQR(PaperRequest(qr)).compose(applySchedulersOnSingle())

    //扫描派单小票二维码
    fun getScanDeliveryAsset(qr: String): Single<ResponWrap<Any>> =
        api.scanDeliveryAssetsQR(PaperRequest(qr)).compose(applySchedulersOnSingle())

    //查询二维码小票活动信息
    fun getScanShopPaper(qr: String): Single<ResponWrap<Any>> =
        api.scanShopPaper(PaperRequest(qr)).compose(applySchedulersOnSingle())

    //查询二维码小票活动确认信息
    fun getScanShopPaperConfig(body: ShopPaperRequest): Single<ResponWrap<Any>> =
        api.scanShopPaperConfirm(body).compose(applySchedulersOnSingle())

    //获取服务器上的版本号
    fun getUpdate(version: String, type: String): Single<ResponWrap<VersionBean>> =
        api.versionUpdate(UpdateBean(version, type)).compose(applySchedulersOnSingle())

    //手机验证码登录
    fun phoneLogin(
        openid: String,
        mobile: String,
        code: String,
        registrationID: String
    ): Single<ResponWrap<Any>> =
        api.login(PhoneText(openid, mobile, code, registrationID)).compose(applySchedulersOnSingle())

    //微信登录
    fun login(code: String): Single<ResponWrap<Any>> =
        api.wxLogin(WeiXinRequ(code)).compose(applySchedulersOnSingle())

    //微信绑定手机
    fun wxBindMobile(
        openid: String,
        mobile: String,
        code: String
    ): Single<ResponWrap<Any>> =
        api.wxBindMobile(PhoneText(openid, mobile, code, null)).compose(applySchedulersOnSingle())

    //退出登录
    fun getLogout(): Single<ResponWrap<List<String>>> =
        api.logout().compose(applySchedulersOnSingle())

    //发送验证码
    fun sendSms(phone: String): Single<ResponWrap<Any>> =
        api.sendSms(sendSMS(phone)).compose(applySchedulersOnSingle())

    /**
     * Passes the caller's CustomerRequest unchanged to api.getSalesmanShopList. getCustomerList
     * below takes the same request type but targets a different endpoint, so the two must not be
     * swapped.
     */
    fun getAgentSalesCustomer(body: CustomerRequest): Single<ResponWrap<Any>> =
        api.getSalesmanShopList(body).compose(applySchedulersOnSingle())

    /**
     * Forwards the LsRequest as given, so any filtering or paging is decided by that object and
     * not by this method.
     */
    fun getLsList(request: LsRequest): Single<ResponWrap<Any>> =
        api.getLsList(request).compose(applySchedulersOnSingle())

    /**
     * Builds no request object. The composed Single from the service is returned straight away.
     */
    fun getLsRedpacketNotice(): Single<ResponWrap<Any>> =
        api.getLsRedpacketNotice().compose(applySchedulersOnSingle())

    /**
     * Wraps next and limit into a NoticeBean in that order. getOrderNoticeList builds the
     * identical bean but calls a different endpoint, and both are typed to return an
     * OrderNoticeBean.
     */
    fun getNoticeList(next: Int, limit: Int): Single<ResponWrap<OrderNoticeBean>> =
        api.getNoticeList(NoticeBean(next, limit)).compose(applySchedulersOnSingle())

    fun getOrderNoticeList(next: Int, limit: Int): Single<ResponWrap<OrderNoticeBean>> =
        api.getOrderNoticeList(NoticeBean(next, limit)).compose(applySchedulersOnSingle())


    /**
     * Uses TopListRequest(type, next), while the ticket and scan rankings below use SSTopRequest
     * with the same two values; none of the three passes a limit.
     */
    fun getShopTopList(type: Int, next: Int): Single<ResponWrap<Any>> =
        api.getShopTop(TopListRequest(type, next)).compose(applySchedulersOnSingle())

    fun getShopTicketTopList(type: Int, next: Int): Single<ResponWrap<Any>> =
        api.getShopTicketTopList(SSTopRequest(type, next)).compose(applySchedulersOnSingle())

    fun getShopScanTopList(type: Int, next: Int): Single<ResponWrap<Any>> =
        api.getShopScanTopList(SSTopRequest(type, next)).compose(applySchedulersOnSingle())

    /**
     * Returns ResponWrap<Any>, so callers must cast or parse the payload themselves; the same
     * holds for every method here typed with Any.
     */
    fun getShopDataTop(): Single<ResponWrap<Any>> =
        api.getShopDataTop().compose(applySchedulersOnSingle())

    fun getCustomerList(body: CustomerRequest): Single<ResponWrap<Any>> =
        api.getCustomerList(body).compose(applySchedulersOnSingle())

    /**
     * Home info is served by api.getOrderNum, so changing or renaming that service method changes
     * what this returns.
     */
    fun getHomeInfo(): Single<ResponWrap<Any>> =
        api.getOrderNum().compose(applySchedulersOnSingle())

    /**
     * The two similarly named methods call different endpoints: getHomeData uses api.getDataIndex
     * and getDataHome uses api.getSdataHome.
     */
    fun getHomeData(): Single<ResponWrap<Any>> =
        api.getDataIndex().compose(applySchedulersOnSingle())

    fun getDataHome(): Single<ResponWrap<Any>> =
        api.getSdataHome().compose(applySchedulersOnSingle())

    /**
     * DeliveryList receives keyword, next and limit in the same order as this method's parameters.
     */
    fun getDeliveryManList(keyword: String, next: Int, limit: Int): Single<ResponWrap<DeliveryBean>> =
        api.getDeliveryManList(DeliveryList(keyword, next, limit)).compose(applySchedulersOnSingle())

    /**
     * SuserList receives keyword, t_type, limit, next and brand positionally, so limit comes
     * before next here, unlike getDeliveryManList. A null brand is passed through as null.
     */
    fun getSupuser(
        keyword: String,
        t_type: Int,
        limit: Int,
        next: Int,
        brand: Int?
    ): Single<ResponWrap<SupuserBean>> =
        api.getOrderUserList(SuserList(keyword, t_type, limit, next, brand)).compose(applySchedulersOnSingle())

    //仓库平台查询商户接口
    fun getRepOrderUserList(
        keyword: String,
        limit: Int,
        next: Int
    ): Single<ResponWrap<SupuserBean>> =
        api.getRepOrderUserList(RepSuserList(keyword, limit, next)).compose(applySchedulersOnSingle())

    /**
     * Calls api.getBalanceOrderList with an AddRelationOrderReq. getCashOrderList below uses
     * RelationOrderReq on a separate endpoint.
     */
    fun getAddOrderList(body: AddRelationOrderReq): Single<ResponWrap<Any>> =
        api.getBalanceOrderList(body).compose(applySchedulersOnSingle())

    fun getCashOrderList(body: RelationOrderReq): Single<ResponWrap<Any>> =
        api.getCashOrderList(body).compose(applySchedulersOnSingle())

    /**
     * addOrder, createCashOrderList and deleteOrder map to addBalanceOrder, createBalanceOrder and
     * deleteBalanceOrder respectively; each forwards its body unchanged.
     */
    fun addOrder(body: AddOrderReq): Single<ResponWrap<Any>> =
        api.addBalanceOrder(body).compose(applySchedulersOnSingle())

    fun createCashOrderList(body: CreateRelationReq): Single<ResponWrap<Any>> =
        api.createBalanceOrder(body).compose(applySchedulersOnSingle())

    fun deleteOrder(body: DeleteOrderReq): Single<ResponWrap<Any>> =
        api.deleteBalanceOrder(body).compose(applySchedulersOnSingle())

    /**
     * Wraps qr in ScanShopRequest, the type publicScanQr accepts whole, but sends it to
     * api.scanShopLogin instead.
     */
    fun getScanShop(qr: String): Single<ResponWrap<Any>> =
        api.scanShopLogin(ScanShopRequest(qr)).compose(applySchedulersOnSingle())

    /**
     * Like the paper pair above, this sends the raw qr inside a PaperRequest, while
     * getScanShopCodeConfig sends a caller-built ShopPaperRequest; each goes to its own endpoint.
     */
    fun getScanShopCode(qr: String): Single<ResponWrap<Any>> =
        api.scanShopCode(PaperRequest(qr)).compose(applySchedulersOnSingle())

    fun getScanShopCodeConfig(body: ShopPaperRequest): Single<ResponWrap<Any>> =
        api.scanShopCodeConfirm(body).compose(applySchedulersOnSingle())

    //刮刮乐扫列表二维码
    fun getScanAudioLs(qr: String, sid: String): Single<ResponWrap<Any>> =
        api.scanLs(PaperLsRequest(qr, sid)).compose(applySchedulersOnSingle())

    //刮刮乐扫商户二维码
    fun getScanAudioShop(qr: String): Single<ResponWrap<Any>> =
        api.scanShop(ScantCommonRequest(qr)).compose(applySchedulersOnSingle())

    //刮刮乐扫描后确定列表
    fun getScanAudioShopLs(fMerchantId: String, sid: String): Single<ResponWrap<Any>> =
        api.scanShopLsConfirm(ScanShopLsRequest(fMerchantId, sid)).compose(applySchedulersOnSingle())

    /**
     * sid is an Int here, while getScanAudioLs and getScanAudioShopLs take sid as a String;
     * ScanShopConfirmRequest carries only this one value.
     */
    fun getScanShopConfirm(sid: Int): Single<ResponWrap<Any>> =
        api.scanShopConfirm(ScanShopConfirmRequest(sid)).compose(applySchedulersOnSingle())

    /**
     * Named arguments keep oid, pay_way and d_amount from being mixed up. pay_way and d_amount may
     * be null and are sent as null rather than replaced. The request goes to api.citicPay.
     */
    fun getFullDeduction(oid: Int, pay_way: String?, d_amount: Float?): Single<ResponWrap<Any>> =
        api.citicPay(
            FullDeductionRequest(
                oid = oid,
                pay_way = pay_way,
                d_amount = d_amount
            )
        ).compose(applySchedulersOnSingle())

    /**
     * Builds no request object and returns the untyped envelope from api.deleteMemInfo.
     */
    fun delMemInfo(): Single<ResponWrap<Any>> =
        api.deleteMemInfo().compose(applySchedulersOnSingle())

    //获取会员信息
    fun getMemInfo(): Single<ResponWrap<Any>> =
        api.getMemInfo().compose(applySchedulersOnSingle())


    //获取login状态是否过期
    fun getJxsInfo(): Single<ResponWrap<Any>> =
        api.getJxsInfo().compose(applySchedulersOnSingle())

    /**
     * The uid string is wrapped in DeleteUid. addDeliveryman below wraps name and mobile into
     * AddDelivery in that order.
     */
    fun deleteDelivery(uid: String): Single<ResponWrap<Any>> =
        api.deleteDeliveryman(DeleteUid(uid)).compose(applySchedulersOnSingle())

    fun addDeliveryman(name: String, mobile: String): Single<ResponWrap<Any>> =
        api.addDeliveryman(AddDelivery(name, mobile)).compose(applySchedulersOnSingle())

    /**
     * Has no declared return type, so its type is inferred from api.getShopSkuList after
     * composition, and changing that service method's return type changes this signature too. A
     * null shopID goes into SkuListRequest unchanged.
     */
    fun getShopSkuList(shopID: Int?) =
        api.getShopSkuList(SkuListRequest(shopID)).compose(applySchedulersOnSingle())

    fun getStoreIndex(sid: Int): Single<ResponWrap<Any>> =
        api.getStore(GoodsStoreRequest(sid)).compose(applySchedulersOnSingle())

    /**
     * Sends ApplyCashRequest with a null second field to api.applyCash. getApplyCash builds the
     * same request type with a card id but calls api.applyCashCitic, so the two differ in
     * endpoint, not in request type.
     */
    fun getLShuaApplyCash(apply_amount: String): Single<ResponWrap<Any>> =
        api.applyCash(ApplyCashRequest(apply_amount, null)).compose(applySchedulersOnSingle())


    /**
     * UserType receives next, limit and type positionally, in the order of this method's
     * parameters.
     */
    fun getUserTypeList(next: Int, limit: Int, type: Int): Single<ResponWrap<UserTypeListBean>> =
        api.getUserTypeList(UserType(next, limit, type)).compose(applySchedulersOnSingle())

    /**
     * rid is wrapped by openRed. As with getLogout and unbindWeChat, the envelope is typed to hold
     * a List<String> rather than Any.
     */
    fun openRedpacket(rid: Int): Single<ResponWrap<List<String>>> =
        api.openRedpacket(openRed(rid)).compose(applySchedulersOnSingle())

    fun redPacketSum(): Single<ResponWrap<RedpacketSumBean>> =
        api.getRedpacketSum().compose(applySchedulersOnSingle())

    /**
     * The f_type parameter is stored in the request's t_type field; all other values keep their
     * names. For example, f_type = 2 yields RedList(t_type = 2, ...). A null brand is passed
     * through.
     */
    fun getRedList(
        create_time: String,
        f_uid: Int,
        s_uid: String,
        next: Int,
        limit: Int,
        f_type: Int,
        brand: Int?
    ): Single<ResponWrap<RedListBean>> =
        api.getRedpacketList(
            RedList(
                create_time = create_time,
                f_uid = f_uid,
                s_uid = s_uid,
                next = next,
                limit = limit,
                t_type = f_type,
                brand = brand
            )
        )
            .compose(applySchedulersOnSingle())


    /**
     * Builds the same RedList as getRedList but omits t_type and brand, so those fields take
     * RedList's own default values. It then calls api.getCardbagExList.
     */
    fun getCardExList(
        create_time: String,
        f_uid: Int,
        s_uid: String,
        next: Int,
        limit: Int
    ): Single<ResponWrap<CardListBean>> =
        api.getCardbagExList(
            RedList(
                create_time = create_time,
                f_uid = f_uid,
                s_uid = s_uid,
                next = next,
                limit = limit
            )
        ).compose(applySchedulersOnSingle())

    /**
     * act_id chooses the endpoint. Zero sends a RedList to api.getCardbagList and ignores
     * prizeratetype. Any other value sends RedDetailsList(next, limit, type, act_id,
     * prizeratetype) to api.getCardbagListDetail and ignores create_time, f_uid, s_uid and brand.
     * For example, act_id = 0 with type = 3 puts 3 into t_type, while act_id = 5 takes the detail
     * path.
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
    ): Single<ResponWrap<CardListBean>> =
        if (act_id == 0) api.getCardbagList(
            RedList(
                create_time = create_time,
                f_uid = f_uid,
                s_uid = s_uid,
                next = next,
                limit = limit,
                t_type = type,
                brand = brand
            )
        ).compose(applySchedulersOnSingle()) else api.getCardbagListDetail(
            RedDetailsList(
                next,
                limit,
                type,
                act_id,
                prizeratetype,
            )
        ).compose(applySchedulersOnSingle())

    /**
     * Fills CardBagRequest positionally: createTime (nullable), two nulls, next, a fixed page size
     * of 10, type, status and brand. Callers cannot choose the page size, and
     * getLotteryVoucherList reaches this same request by delegation.
     */
    fun getCardbagExList(type: Int, next: Int, status: Int, brand: Int, createTime: String?): Single<ResponWrap<Any>> =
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
            .compose(applySchedulersOnSingle())


    /**
     * All eight values go positionally into CardBagUserRequest in the order shown, where act_id
     * sits between next and limit. Only prizeratetype may be null.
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
    ): Single<ResponWrap<Any>> =
        api.getCardbagExListForUser(CardBagUserRequest(create_time, t_uid, d_uid, next, act_id, limit, t_type, prizeratetype)).compose(
            applySchedulersOnSingle()
        )


    //提现申请
    fun getApplyCash(apply_amount: String, cardID: Int?): Single<ResponWrap<Any>> =
        api.applyCashCitic(ApplyCashRequest(apply_amount, cardID)).compose(applySchedulersOnSingle())

    /**
     * WithdrawListBean takes create_time, next and limit in order, and the payload is typed as
     * RecordBean.
     */
    fun getWithdrawList(create_time: String, next: Int, limit: Int): Single<ResponWrap<RecordBean>> =
        api.getWithdrawList(WithdrawListBean(create_time, next, limit)).compose(applySchedulersOnSingle())

    /**
     * getCashCondition and getCashCount build no request; the count comes from api.countCash.
     */
    fun getCashCondition(): Single<ResponWrap<Any>> =
        api.getCashCondition().compose(applySchedulersOnSingle())

    fun getCashCount(): Single<ResponWrap<Any>> =
        api.countCash().compose(applySchedulersOnSingle())

    fun getCashList(body: CashListRequestParameter): Single<ResponWrap<Any>> =
        api.getCashList(body).compose(applySchedulersOnSingle())

    //订单操作获取合作方列表
    fun queryOrderCompany(): Single<ResponWrap<Any>> =
        api.getOrdercompany().compose(applySchedulersOnSingle())

    /**
     * Takes a BuildOrderResult as the body for api.cancelCompanyOrder and forwards it unchanged.
     */
    fun queryCancelOrder(body: BuildOrderResult): Single<ResponWrap<Any>> =
        api.cancelCompanyOrder(body).compose(applySchedulersOnSingle())

    //获取公司订单推送的批次
    fun queryBuildOrder(body: BuildOrderRequest): Single<ResponWrap<Any>> =
        api.buildCompanyOrder(body).compose(applySchedulersOnSingle())

    //主体名称
    fun queryMainName(): Single<ResponWrap<Any>> =
        api.queryMainName().compose(applySchedulersOnSingle())

    /**
     * Always sends status 0 in ActCardListRequest. getActCardbagExList below lets the caller
     * choose status, defaults limit to 10, and calls a different endpoint.
     */
    fun getActCardbagList(next: Int, limit: Int, t_type: Int): Single<ResponWrap<Any>> =
        api.getActCardbagList(ActCardListRequest(next, limit, t_type, 0)).compose(applySchedulersOnSingle())

    /**
     * The parameter order is t_type, status, next, limit, but ActCardListRequest receives next,
     * limit, t_type, status. For example, getActCardbagExList(2, 1, 0) sends next 0, limit 10,
     * t_type 2 and status 1.
     */
    fun getActCardbagExList(t_type: Int, status: Int, next: Int, limit: Int = 10): Single<ResponWrap<Any>> =
        api.getActCardbagExList(ActCardListRequest(next, limit, t_type, status)).compose(applySchedulersOnSingle())

    /** Lottery vouchers of kind t_type, use status and source brand; time narrows the period. */
    fun getLotteryVoucherList(t_type: Int, next: Int, status: Int, brand: Int, time: String?): Single<ResponWrap<Any>> =
        getCardbagExList(t_type, next, status, brand, time)

    //账单
    fun getYearBill(year: String): Single<ResponWrap<Any>> =
        api.getYearBill(YearRequest(year)).compose(applySchedulersOnSingle())

    /**
     * MonthRequst wraps the month string unchanged; as with getYearBill, any formatting is left to
     * the caller.
     */
    fun getMonthBill(month: String): Single<ResponWrap<Any>> =
        api.getMonthBill(MonthRequst(month)).compose(applySchedulersOnSingle())

    //发票
    fun queryInvoiceDetail(body: BillDetailsReq): Single<ResponWrap<Any>> =
        api.queryInvoiceDetail(body).compose(applySchedulersOnSingle())

    /**
     * reApplyBill and applyBill take the same BillApplyReq but call api.reapplyInvoice and
     * api.applyInvoice respectively.
     */
    fun reApplyBill(body: BillApplyReq): Single<ResponWrap<Any>> =
        api.reapplyInvoice(body).compose(applySchedulersOnSingle())

    fun applyBill(body: BillApplyReq): Single<ResponWrap<Any>> =
        api.applyInvoice(body).compose(applySchedulersOnSingle())


    /**
     * Method and endpoint names cross here: queryInvoiceList calls api.queryInvoiceRecordList,
     * while queryList calls api.queryInvoiceList.
     */
    fun queryInvoiceList(body: BillRecordReq): Single<ResponWrap<Any>> =
        api.queryInvoiceRecordList(body).compose(applySchedulersOnSingle())

    /**
     * Reuses BillDetailsReq, the body type of queryInvoiceDetail, for api.sendInvoiceEmail.
     */
    fun sendEmail(body: BillDetailsReq): Single<ResponWrap<Any>> =
        api.sendInvoiceEmail(body).compose(applySchedulersOnSingle())

    fun queryList(body: BillSubReq): Single<ResponWrap<Any>> =
        api.queryInvoiceList(body).compose(applySchedulersOnSingle())

    fun getListByInvoiceId(body: BillOrderReq): Single<ResponWrap<Any>> =
        api.getInvoiceListById(body).compose(applySchedulersOnSingle())

    /**
     * CashRecordRequest takes create_time, next and limit in that order, and the call goes to
     * api.queryCashRecordCitic.
     */
    fun getCashRecord(create_time: String, next: Int, limit: Int): Single<ResponWrap<Any>> =
        api.queryCashRecordCitic(CashRecordRequest(create_time, next, limit)).compose(applySchedulersOnSingle())

    /**
     * Either identifier may be null and is passed through as is. QueryPayRequest receives
     * third_order_id first, then oid.
     */
    fun getQueryPay(third_order_id: String?, oid: String?): Single<ResponWrap<Any>> =
        api.queryPayCitic(QueryPayRequest(third_order_id, oid)).compose(applySchedulersOnSingle())

    /**
     * Builds QueryPayDetailRequest from RelationId and type, then calls the same
     * api.queryPayDetail that queryPayDetail below calls with a prebuilt request. A change to that
     * endpoint affects both methods.
     */
    fun queryPayDetailByRelation(RelationId: String, type: Int): Single<ResponWrap<Any>> =
        api.queryPayDetail(QueryPayDetailRequest(RelationId, type)).compose(applySchedulersOnSingle())

    fun getQueryCashDetail(RelationId: String): Single<ResponWrap<Any>> =
        api.queryCashDetail(QueryCashDetailRequest(RelationId)).compose(applySchedulersOnSingle())

    fun queryPayDetail(body: QueryPayDetailRequest): Single<ResponWrap<Any>> =
        api.queryPayDetail(body).compose(applySchedulersOnSingle())

    //获取绑定微信跳转链接
    fun getWXUrlScheme(bean: MiniProgramParams):Single<ResponWrap<Any>> =
        api.wxUrlScheme(bean).compose(applySchedulersOnSingle())


    /**
     * Forwards the SfaShopReq unchanged to api.scanBindSfaShop.
     */
    fun getScanBindSfaShop(bean: SfaShopReq): Single<ResponWrap<Any>> =
        api.scanBindSfaShop(bean).compose(applySchedulersOnSingle())

    //刮刮乐扫描后确定卡券扫码
    fun getScanActConfirm(cid: Int, sid: Int, shop_name: String, address: String): Single<ResponWrap<Any>> =
        api.scanActConfirm(ActConfirmRequest(cid, sid, shop_name, address)).compose(applySchedulersOnSingle())

    //监测扫码二维码状态
    fun getPollScanActConfirm(): Single<ResponWrap<Any>> =
        api.pollScanActConfirm().compose(applySchedulersOnSingle())

    /**
     * queryOverseerShopQR and queryOverseerBottomCard take the same PaperRequest but send it to
     * api.shopAuditQR and api.scanQr respectively.
     */
    fun queryOverseerShopQR(body: PaperRequest): Single<ResponWrap<Any>> =
        api.shopAuditQR(body).compose(applySchedulersOnSingle())

    fun queryOverseerBottomCard(body: PaperRequest): Single<ResponWrap<Any>> =
        api.scanQr(body).compose(applySchedulersOnSingle())

    //季报生成
    fun queryQuarterFilterList(): Single<ResponWrap<Any>> =
        api.generateQuarterList().compose(applySchedulersOnSingle())

    //季报下载
    fun queryQuarterDownload(body: QuarterlyBody): Single<ResponseBody> =
        api.downloadQuarterly(body).compose(applySchedulersOnSingle())

    //发送邮件
    fun queryQuarterSendEmail(body: QuarterlyBody): Single<ResponWrap<Any>> =
        api.sendQuarterlyEmail(body).compose(applySchedulersOnSingle())

    //获取中信最新余额
    fun getQueryAccount(): Single<ResponWrap<Any>> =
        api.queryAccountCitic().compose(applySchedulersOnSingle())

    //提现中信
    fun getWithdraw(money: Float): Single<ResponWrap<Any>> =
        api.withdraw(MoneyBean(money)).compose(applySchedulersOnSingle())

    //获取中信流水记录
    fun getQueryBalanceRecord(type: Int, next: Int, limit: Int): Single<ResponWrap<Any>> =
        api.queryBalanceRecordCitic(QueryBalanceRequest(type, next, limit)).compose(applySchedulersOnSingle())

    //获取中信充值流水记录
    fun getQueryRechargeDetail(RelationId: String): Single<ResponWrap<Any>> =
        api.queryRechargeDetail(QueryRechargeDetail(RelationId)).compose(applySchedulersOnSingle())

    /**
     * Calls api.getAdList and returns its untyped envelope.
     */
    fun getZXConfigList(): Single<ResponWrap<Any>> =
        api.getAdList().compose(applySchedulersOnSingle())

    //获取渠道跳转链接

    fun getVisitUrl(): Single<ResponWrap<AiVisitUrlBean>> =
        api.getAiVisitUrl().compose(applySchedulersOnSingle())

    /**
     * Both TK list calls forward their request objects unchanged: TKDetailsDateReq goes to
     * api.getActCard and TKCarListReq to api.getCarCardbagList.
     */
    fun getTkActCardList(body: TKDetailsDateReq): Single<ResponWrap<Any>> =
        api.getActCard(body).compose(applySchedulersOnSingle())

    fun getTkCardList(body: TKCarListReq): Single<ResponWrap<Any>> =
        api.getCarCardbagList(body).compose(applySchedulersOnSingle())

    //获取微信用户信息
    fun getWXBind(code: String): Single<ResponWrap<Any>> =
        api.wxBind(WeiXinRequ(code)).compose(applySchedulersOnSingle())

    /**
     * Unlike getWXBind, sends no code. The envelope is typed to hold a List<String>.
     */
    fun unbindWeChat(): Single<ResponWrap<List<String>>> =
        api.wxUnbind().compose(applySchedulersOnSingle())

    /**
     * WithdrawalRequest receives detailId, ssn and type in that order.
     */
    fun queryReceipt(detailId: Int, ssn: String, type: Int): Single<ResponWrap<Any>> =
        api.queryReceipt(WithdrawalRequest(detailId, ssn, type)).compose(applySchedulersOnSingle())

    //二维码登录
    fun getJxsScanLogin(sign: String, type: Int): Single<ResponWrap<Any>> =
        api.jxsScanLogin(JXSScanLoginRequest(sign, type)).compose(applySchedulersOnSingle())

    /**
     * Wraps qr in OfflineScan, the same request type getScanAct uses, but calls api.jxsScanQr.
     */
    fun getOfflineScanOrder(qr: String): Single<ResponWrap<Any>> =
        api.jxsScanQr(OfflineScan(qr)).compose(applySchedulersOnSingle())

    /**
     * act_id chooses the endpoint. Zero sends OfflineAddExScan(f_uid, from, num, t_type, brand) to
     * api.addScanOrderEx and drops f_sid and prizeratetype. Any other value sends
     * OfflineAddScan(f_uid, from, num, act_id, t_type, f_sid, prizeratetype) to api.addScanOrder
     * and drops brand. For example, act_id = 0 with brand = 4 sends brand 4, while act_id = 9
     * sends 9 and no brand.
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
    ): Single<ResponWrap<Any>> =
        if (act_id == 0) api.addScanOrderEx(OfflineAddExScan(f_uid, from, num, t_type, brand)).compose(
            applySchedulersOnSingle()
        ) else api.addScanOrder(OfflineAddScan(f_uid, from, num, act_id, t_type, f_sid, prizeratetype)).compose(
            applySchedulersOnSingle()
        )

    /**
     * act_id chooses the endpoint in the same way. Zero calls api.addOrder with OrderAdd(uid, num,
     * remind, t_type, brand). Otherwise api.addOtherOrder gets OrderOtherAdd(uid, num, remind,
     * t_type, prizeratetype, act_id), with act_id last and brand dropped.
     */
    fun addExchangeOrder(
        uid: Int,
        num: Int,
        remind: String,
        t_type: Int,
        act_id: Int,
        brand: Int?,
        prizeratetype: Int?,
    ): Single<ResponWrap<Any>> =
        if (act_id == 0) api.addOrder(OrderAdd(uid, num, remind, t_type, brand)).compose(applySchedulersOnSingle()) else
            api.addOtherOrder(
                OrderOtherAdd(
                    uid,
                    num,
                    remind,
                    t_type,
                    prizeratetype,
                    act_id
                )
            ).compose(applySchedulersOnSingle())

    //计算提现手续费
    fun calcCashFee(apply_amount: String): Single<ResponWrap<Any>> =
        api.calcCashFee(CalcCashFeeParameter(apply_amount)).compose(applySchedulersOnSingle())


    //获取水印
    fun queryWatermark(): Single<ResponWrap<Any>> =
        api.getUserWatermark().compose(applySchedulersOnSingle())

    /**
     * ScanShopAuthRequest receives id, then status.
     */
    fun getScanShopAuth(id: Int, status: Int): Single<ResponWrap<Any>> =
        api.scanShopAuth(ScanShopAuthRequest(id, status)).compose(applySchedulersOnSingle())

    fun getScanbar(bar_code: String): Single<ResponWrap<Any>> =
        api.scanBar(ScanBarRequest(bar_code)).compose(applySchedulersOnSingle())

    /**
     * Each TK method from here to getTkCardbagSum forwards its own request type unchanged.
     * Endpoint names differ from method names: getTkCheckIngList calls api.getCardbagOrderList and
     * getTkExpiredList calls api.getCardbagExpList.
     */
    fun getTkCardFilter(body: TKFilterReq): Single<ResponWrap<Any>> =
        api.getCardFilter(body).compose(applySchedulersOnSingle())

    fun getTkCardBrandList(body: TKBrandTypeReq): Single<ResponWrap<Any>> =
        api.getCardbagBrandSum(body).compose(applySchedulersOnSingle())

    fun getTkCheckIngList(body: TKCheckingReq): Single<ResponWrap<Any>> =
        api.getCardbagOrderList(body).compose(applySchedulersOnSingle())

    fun getTkCheckedList(body: TKCheckedReq): Single<ResponWrap<Any>> =
        api.getCheckedCardbagExList(body).compose(applySchedulersOnSingle())

    fun getTkExpiredList(body: TKExpiredReq): Single<ResponWrap<Any>> =
        api.getCardbagExpList(body).compose(applySchedulersOnSingle())

    fun getTkCardbagSum(body: TkCardPagReq): Single<ResponWrap<Any>> =
        api.getCardbagSum(body).compose(applySchedulersOnSingle())

    /**
     * Takes no request and gets a typed CardbagSumBean from api.getCardbagSumInfo, whereas
     * getTkCardbagSum sends a TkCardPagReq to api.getCardbagSum and leaves the payload untyped.
     */
    fun getBagSum(): Single<ResponWrap<CardbagSumBean>> =
        api.getCardbagSumInfo().compose(applySchedulersOnSingle())

    /**
     * Reuses QuarterlyBody, the body type of the quarterly download and email calls, for
     * api.getOrderStats.
     */
    fun queryQuarterOrderTotal(body: QuarterlyBody): Single<ResponWrap<Any>> =
        api.getOrderStats(body).compose(applySchedulersOnSingle())


    /**
     * Takes a TokenDeviceResp as the request body and forwards it unchanged.
     */
    fun updateDevInfo(body: TokenDeviceResp): Single<ResponWrap<Any>> =
        api.updateDevInfo(body).compose(applySchedulersOnSingle())


    /**
     * d_amount may be null. oid and d_amount go into wqfRandRequest in that order.
     */
    fun wqfRand(oid: String, d_amount: String?): Single<ResponWrap<Any>> =
        api.wqfRand(wqfRandRequest(oid, d_amount)).compose(applySchedulersOnSingle())

    fun wqfUserCash(): Single<ResponWrap<Any>> =
        api.wqfUserCash().compose(applySchedulersOnSingle())

    /**
     * The defaults of next 0, limit 10 and a null keyword let callers invoke this with no
     * arguments. RewardRecordRequest receives the values in that order.
     */
    fun getRewardRecord(next: Int = 0, limit: Int = 10, keyword: String? = null): Single<ResponWrap<Any>> =
        api.getRewardRecord(RewardRecordRequest(next, limit, keyword)).compose(applySchedulersOnSingle())

    /**
     * Passes the date range string as given to api.getMyDataByDate.
     */
    fun getChartTrend(date_range: String): Single<ResponWrap<Any>> =
        api.getMyDataByDate(ChartTrendRequest(date_range)).compose(applySchedulersOnSingle())

    /**
     * CustomerDataBean receives type, next, keyword and limit in that positional order, and
     * keyword cannot be null here.
     */
    fun getShopDataList(type: Int, next: Int, keyword: String, limit: Int): Single<ResponWrap<Any>> =
        api.getShopDataList(CustomerDataBean(type, next, keyword, limit)).compose(applySchedulersOnSingle())


    fun getShopDataDetail(shop_id: Int): Single<ResponWrap<Any>> =
        api.getShopDataDetail(ShopDataDetailsRequest(shop_id)).compose(applySchedulersOnSingle())

    /**
     * getShopDataDetail and getShopCode each wrap only shop_id, while getShopDataByDate adds
     * date_range after it.
     */
    fun getShopCode(shop_id: Int): Single<ResponWrap<Any>> =
        api.getShopCode(ShopCodeRequest(shop_id)).compose(applySchedulersOnSingle())

    fun getShopDataByDate(shop_id: Int, date_range: String): Single<ResponWrap<Any>> =
        api.getShopDataByDate(ShopDataByDateRequest(shop_id, date_range)).compose(applySchedulersOnSingle())

    /**
     * Forwards the UpSkuRequest unchanged to api.updateShopSku.
     */
    fun updateShopSku(body: UpSkuRequest): Single<ResponWrap<Any>> =
        api.updateShopSku(body).compose(applySchedulersOnSingle())
}
