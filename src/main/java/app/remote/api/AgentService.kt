/*
 * Declares the Retrofit contract the app uses to talk to its backend: each method maps to one HTTP
 * POST, serializes its @Body argument as the request payload, and returns an RxJava 2 Single that
 * runs the call when subscribed and emits one result or an error. Nearly every response arrives
 * wrapped in ResponWrap, usually with an Any payload whose shape callers must interpret
 * themselves; only the quarterly download yields a raw ResponseBody. Paths come in three forms:
 * relative ones such as api2/... resolve under the base URL's path, slash-prefixed ones resolve
 * from the host root, and the WeChat URL-scheme call uses an absolute URL that ignores the base
 * URL entirely. Several methods post different body types to the same path.
 */
package app.remote.api

import com.valtaza.agent.api.data.ActCardListRequest
import com.valtaza.agent.api.data.ActConfirmRequest
import com.valtaza.agent.api.data.ActTickRequest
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
import com.valtaza.agent.api.data.ShopHrTicketListRequest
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
import com.valtaza.agent.api.data.TicketRequest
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

import miniprogram.MiniProgramParams

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

import io.reactivex.Single

/**
 * Holds no state; Retrofit generates the implementation from these annotations, and the RxJava 2
 * adapter clones the underlying call for each subscription, so subscribing to the same Single
 * twice sends the request twice.
 */
interface AgentService {

    /**
     * 短信
     */
    @POST("api2/login/sendsms")
    fun sendSms(@Body body: sendSMS): Single<ResponWrap<Any>>

    /**
     * 手机号登录
     */
    @POST("api2/login/login")
    fun login(@Body body: PhoneText): Single<ResponWrap<Any>>

    /**
     * 微信登录
     */
    @POST("api2/login/wxlogin")
    fun wxLogin(@Body body: WeiXinRequ): Single<ResponWrap<Any>>

    /**
     * 微信绑定手机号
     */
    @POST("api2/login/wxBindMobile")
    fun wxBindMobile(@Body body: PhoneText): Single<ResponWrap<Any>>

    /**
     * 微信绑定
     */
    @POST("api2/user/wxBind")
    fun wxBind(@Body body: WeiXinRequ): Single<ResponWrap<Any>>

    /**
     * 微信解绑
     */
    @POST("api2/user/wxUnbind")
    fun wxUnbind(): Single<ResponWrap<List<String>>>

    /**
     * 退出登录
     */
    @POST("api2/user/logout")
    fun logout(): Single<ResponWrap<List<String>>>

    /**
     * 订单数量
     */
    @POST("api2/user/getordernum")
    fun getOrderNum(): Single<ResponWrap<Any>>

    /**
     * Posts to the same path as addOtherOrder; only the body type differs, so the JSON that
     * OrderAdd serializes to is all that distinguishes this request from the other one.
     */
    @POST("api2/order/add")
    fun addOrder(@Body params: OrderAdd): Single<ResponWrap<Any>>

    /**
     * Same path as addOrder, sent with an OrderOtherAdd body instead.
     */
    @POST("api2/order/add")
    fun addOtherOrder(@Body params: OrderOtherAdd): Single<ResponWrap<Any>>

    /**
     * PaperRequest is the body for several scan endpoints across different path groups
     * (store/shop, sfa/assets, sfa/Delivery_assets, sfa/audit), so a field added to it is sent to
     * all of them.
     */
    @POST("api2/shopauth/scanShopPaper")
    fun scanShopPaper(@Body body: PaperRequest): Single<ResponWrap<Any>>

    /**
     * 微信跳转
     */
    @POST("https://mini.example/api/post/wxUrlScheme")
    fun wxUrlScheme(@Body params: MiniProgramParams): Single<ResponWrap<Any>>

    /**
     * 版本更新
     */
    @POST("api2/task/versionUpdate")
    fun versionUpdate(@Body params: UpdateBean): Single<ResponWrap<VersionBean>>

    /**
     * Shares ScanShopRequest with scanToolsQr, which posts it to store/tools/scanQr.
     */
    @POST("api2/shopauth/scanShop")
    fun scanShopLogin(@Body body: ScanShopRequest): Single<ResponWrap<Any>>

    @POST("api2/shopauth/scanShopAuth")
    fun scanShopAuth(@Body body: ScanShopAuthRequest): Single<ResponWrap<Any>>

    @POST("api2/shopauth/scanShopConfirm")
    fun scanShopConfirm(@Body body: ScanShopConfirmRequest): Single<ResponWrap<Any>>

    @POST("api2/shopauth/scanShopPaperConfirm")
    fun scanShopPaperConfirm(@Body body: ShopPaperRequest): Single<ResponWrap<Any>>

    /**
     * Unlike most store paths further down, these two have no leading slash, so they are resolved
     * under whatever path the base URL carries rather than from the host root.
     */
    @POST("store/shop/scanShopCode")
    fun scanShopCode(@Body body: PaperRequest): Single<ResponWrap<Any>>

    @POST("store/shop/scanShopCodeConfirm")
    fun scanShopCodeConfirm(@Body body: ShopPaperRequest): Single<ResponWrap<Any>>

    /**
     * One of the few calls with a concrete payload type: the wrapper's data is deserialized
     * straight into RecordBean, so a change in the server's field names shows up here instead of
     * in each caller.
     */
    @POST("api2/amount/getWithdrawList")
    fun getWithdrawList(@Body body: WithdrawListBean): Single<ResponWrap<RecordBean>>

    /**
     * Takes no argument, so Retrofit sends a zero-length POST body; the same holds for every other
     * parameterless method in this interface.
     */
    @POST("api2/user/getRedpacketSum")
    fun getRedpacketSum(): Single<ResponWrap<RedpacketSumBean>>

    /**
     * RedList is reused as the body for getCardbagList and getCardbagExList as well.
     */
    @POST("api2/user/getRedpacketList")
    fun getRedpacketList(@Body body: RedList): Single<ResponWrap<RedListBean>>

    @POST("api2/user/getCardbagSum")
    fun getCardbagSumInfo(): Single<ResponWrap<CardbagSumBean>>

    /**
     * Shares api2/user/getCardbagList with getCardbagListDetail; both parse the result as
     * CardListBean, and only the body type (RedList here, RedDetailsList there) differs.
     */
    @POST("api2/user/getCardbagList")
    fun getCardbagList(@Body body: RedList): Single<ResponWrap<CardListBean>>

    /**
     * api2/user/getCardbagExList is also the target of getCardbagExListForBag and
     * getCardbagExListForUser, which parse the same path's response as Any instead of
     * CardListBean.
     */
    @POST("api2/user/getCardbagExList")
    fun getCardbagExList(@Body body: RedList): Single<ResponWrap<CardListBean>>

    /**
     * Same path and result type as getCardbagList, but sends a RedDetailsList body.
     */
    @POST("api2/user/getCardbagList")
    fun getCardbagListDetail(@Body body: RedDetailsList): Single<ResponWrap<CardListBean>>

    //api2/amount/withdraw
    @POST("api2/amount/withdraw")
    fun withdraw(@Body body: MoneyBean): Single<ResponWrap<Any>>

    /**
     * Typed result: the payload is mapped to UserTypeListBean rather than left as Any.
     */
    @POST("api2/user/getUserTypeList")
    fun getUserTypeList(@Body body: UserType): Single<ResponWrap<UserTypeListBean>>

    @POST("api2/order/getShopHrTicketList")
    fun getShopHrTicketList(@Body body: ShopHrTicketListRequest): Single<ResponWrap<Any>>

    /**
     * ActTickRequest is shared with getUserActTicketList, so both user ticket lists take the same
     * request fields.
     */
    @POST("api2/order/getUserHrTicketList")
    fun getUserHrTicketList(@Body body: ActTickRequest): Single<ResponWrap<Any>>

    @POST("api2/order/getShopActTicketList")
    fun getShopActTicketList(@Body body: TicketRequest): Single<ResponWrap<Any>>

    @POST("api2/order/getUserActTicketList")
    fun getUserActTicketList(@Body body: ActTickRequest): Single<ResponWrap<Any>>

    /**
     * This and getRepOrderUserList both parse their payload as SupuserBean while taking different
     * request types.
     */
    @POST("api2/order/getOrderUserList")
    fun getOrderUserList(@Body body: SuserList): Single<ResponWrap<SupuserBean>>

    @POST("api2/order/getRepOrderUserList")
    fun getRepOrderUserList(@Body body: RepSuserList): Single<ResponWrap<SupuserBean>>

    /**
     * Shares api2/order/addScanOrder with addScanOrderEx; the body class, OfflineAddScan here and
     * OfflineAddExScan there, decides what is sent.
     */
    @POST("api2/order/addScanOrder")
    fun addScanOrder(@Body body: OfflineAddScan): Single<ResponWrap<Any>>

    @POST("api2/order/addScanOrder")
    fun addScanOrderEx(@Body body: OfflineAddExScan): Single<ResponWrap<Any>>

    /**
     * OfflineScan is also the body of jxsScanQr under store/tools.
     */
    @POST("api2/act/scanAct")
    fun scanAct(@Body body: OfflineScan): Single<ResponWrap<Any>>

    /**
     * Sends no body, so the request carries nothing that identifies which scan it confirms.
     */
    @POST("api2/act/pollScanActConfirm")
    fun pollScanActConfirm(): Single<ResponWrap<Any>>

    @POST("api2/act/scanActConfirm")
    fun scanActConfirm(@Body body: ActConfirmRequest): Single<ResponWrap<Any>>

    /**
     * ActCardListRequest serves both this list and getActCardbagExList.
     */
    @POST("api2/user/getActCardbagList")
    fun getActCardbagList(@Body body: ActCardListRequest): Single<ResponWrap<Any>>

    @POST("api2/user/getActCardbagExList")
    fun getActCardbagExList(@Body body: ActCardListRequest): Single<ResponWrap<Any>>

    @POST("api2/sdata/getMyDataByDate")
    fun getMyDataByDate(@Body body: ChartTrendRequest): Single<ResponWrap<Any>>

    @POST("api2/sdata/getShopDataByDate")
    fun getShopDataByDate(@Body body: ShopDataByDateRequest): Single<ResponWrap<Any>>

    @POST("api2/sdata/getShopDataDetail")
    fun getShopDataDetail(@Body body: ShopDataDetailsRequest): Single<ResponWrap<Any>>

    /**
     * The body type CustomerDataBean comes from the modules package rather than api.data, where
     * most request types live.
     */
    @POST("api2/data/getShopDataList")
    fun getShopDataList(@Body body: CustomerDataBean): Single<ResponWrap<Any>>

    @POST("api2/leshua/scanShop")
    fun scanShop(@Body body: ScantCommonRequest): Single<ResponWrap<Any>>

    @POST("api2/leshua/getRewardRecord")
    fun getRewardRecord(@Body body: RewardRecordRequest): Single<ResponWrap<Any>>

    @POST("api2/leshua/scanLs")
    fun scanLs(@Body body: PaperLsRequest): Single<ResponWrap<Any>>

    @POST("api2/leshua/getLsList")
    fun getLsList(@Body body: LsRequest): Single<ResponWrap<Any>>

    @POST("api2/leshua/scanShopLsConfirm")
    fun scanShopLsConfirm(@Body body: ScanShopLsRequest): Single<ResponWrap<Any>>

    /**
     * Parameterless like getSdataHome and getShopDataTop; the server's reply is returned as an
     * uninterpreted Any payload.
     */
    @POST("api2/leshua/getLsRedpacketNotice")
    fun getLsRedpacketNotice(): Single<ResponWrap<Any>>

    /**
     * Same body and result type as getOrderNoticeList; the two differ only in path, and this one
     * resolves under the base URL's path.
     */
    @POST("api2/user/getNotityList")
    fun getNoticeList(@Body body: NoticeBean): Single<ResponWrap<OrderNoticeBean>>

    /**
     * The leading slash makes Retrofit resolve this against the host root, dropping any path
     * segment of the base URL.
     */
    @POST("/store/order/getNoticeList")
    fun getOrderNoticeList(@Body body: NoticeBean): Single<ResponWrap<OrderNoticeBean>>

    /**
     * SSTopRequest is shared with getShopScanTopList.
     */
    @POST("api2/data/getShopTicketTopList")
    fun getShopTicketTopList(@Body body: SSTopRequest): Single<ResponWrap<Any>>

    /**
     * 打开红包
     */
    @POST("api2/amount/openRedpacket")
    fun openRedpacket(@Body body: openRed): Single<ResponWrap<List<String>>>

    @POST("api2/sdata/home")
    fun getSdataHome(): Single<ResponWrap<Any>>

    @POST("api2/data/getShopDataTop")
    fun getShopDataTop(): Single<ResponWrap<Any>>

    @POST("api2/user/updateDevInfo")
    fun updateDevInfo(@Body body: TokenDeviceResp): Single<ResponWrap<Any>>

    /**
     * Paired with deleteMemInfo on the same api2/jos group; both send empty bodies.
     */
    @POST("api2/jos/getMemInfo")
    fun getMemInfo(): Single<ResponWrap<Any>>

    @POST("api2/data/getShopScanTopList")
    fun getShopScanTopList(@Body body: SSTopRequest): Single<ResponWrap<Any>>

    /**
     * 卡券
     */
    @POST("/api2/card/getCardbagSum")
    fun getCardbagSum(@Body body: TkCardPagReq): Single<ResponWrap<Any>>

    /**
     * No leading slash here, whereas getCardbagSum and getCarCardbagList in the same api2/card
     * group start with one, so they resolve differently when the base URL has a path.
     */
    @POST("api2/card/getCardbagBrandSum")
    fun getCardbagBrandSum(@Body body: TKBrandTypeReq): Single<ResponWrap<Any>>

    @POST("api2/card/getCardFilter")
    fun getCardFilter(@Body body: TKFilterReq): Single<ResponWrap<Any>>

    /**
     * Targets api2/card/getCardbagList, a different endpoint from api2/user/getCardbagList used by
     * getCardbagList above, despite the similar name.
     */
    @POST("/api2/card/getCardbagList")
    fun getCarCardbagList(@Body body: TKCarListReq): Single<ResponWrap<Any>>

    @POST("api2/card/getCardbagExList")
    fun getCheckedCardbagExList(@Body body: TKCheckedReq): Single<ResponWrap<Any>>

    @POST("api2/card/getCardbagOrderList")
    fun getCardbagOrderList(@Body body: TKCheckingReq): Single<ResponWrap<Any>>

    @POST("api2/card/getCardbagExpList")
    fun getCardbagExpList(@Body body: TKExpiredReq): Single<ResponWrap<Any>>

    @POST("api2/card/getActCard")
    fun getActCard(@Body body: TKDetailsDateReq): Single<ResponWrap<Any>>

    @POST("api2/jos/delMemInfo")
    fun deleteMemInfo(): Single<ResponWrap<Any>>

    /**
     * Third method posting to api2/user/getCardbagExList, here with a CardBagRequest body;
     * getCardbagExListForUser sends a CardBagUserRequest to the same path.
     */
    @POST("api2/user/getCardbagExList")
    fun getCardbagExListForBag(@Body body: CardBagRequest): Single<ResponWrap<Any>>

    @POST("api2/user/getCardbagExList")
    fun getCardbagExListForUser(@Body body: CardBagUserRequest): Single<ResponWrap<Any>>

    @POST("api2/staff/getJxsInfo")
    fun getJxsInfo(): Single<ResponWrap<Any>>

    @POST("store/index/getStore")
    fun getStore(@Body body: GoodsStoreRequest): Single<ResponWrap<Any>>

    @POST("store/ad/getList")
    fun getAdList(): Single<ResponWrap<Any>>

    @POST("/store/goods/getShopSkuList")
    fun getShopSkuList(@Body body: SkuListRequest): Single<ResponWrap<Any>>

    /**
     * getSalesmanShopList takes the same CustomerRequest body on a different path.
     */
    @POST("/store/user/getCustomerList")
    fun getCustomerList(@Body body: CustomerRequest): Single<ResponWrap<Any>>

    @POST("/store/shop/getSalesmanShopList")
    fun getSalesmanShopList(@Body body: CustomerRequest): Single<ResponWrap<Any>>

    @POST("store/user/getShopCode")
    fun getShopCode(@Body body: ShopCodeRequest): Single<ResponWrap<Any>>

    @POST("store/cash/count")
    fun countCash(): Single<ResponWrap<Any>>

    /**
     * CashListRequestParameter is defined in the modules package, not api.data.
     */
    @POST("/store/user/getCashList")
    fun getCashList(@Body body: CashListRequestParameter): Single<ResponWrap<Any>>

    @POST("api2/data/getShopTop")
    fun getShopTop(@Body body: TopListRequest): Single<ResponWrap<Any>>

    /**
     * The payload comes back as Any; cancelCompanyOrder expects a BuildOrderResult body, so a
     * caller that cancels must first turn this response into that type.
     */
    @POST("/store/companyorder/BuildOrder")
    fun buildCompanyOrder(@Body body: BuildOrderRequest): Single<ResponWrap<Any>>

    @POST("store/balance/calcCashFee")
    fun calcCashFee(@Body body: CalcCashFeeParameter): Single<ResponWrap<Any>>

    @POST("store/balance/getCashCondition")
    fun getCashCondition(): Single<ResponWrap<Any>>

    /**
     * ApplyCashRequest is shared with applyCashCitic, so both cash applications send the same
     * fields.
     */
    @POST("/store/balance/applyCash")
    fun applyCash(@Body body: ApplyCashRequest): Single<ResponWrap<Any>>

    @POST("store/pay/citic2")
    fun citicPay(@Body body: FullDeductionRequest): Single<ResponWrap<Any>>

    /**
     * Takes a BuildOrderResult as its request body rather than a dedicated request type.
     */
    @POST("store/companyorder/CancelOrder")
    fun cancelCompanyOrder(@Body body: BuildOrderResult): Single<ResponWrap<Any>>

    @POST("/store/pay/queryPayCitic")
    fun queryPayCitic(@Body body: QueryPayRequest): Single<ResponWrap<Any>>

    @POST("/store/balance/queryPayDetail")
    fun queryPayDetail(@Body body: QueryPayDetailRequest): Single<ResponWrap<Any>>

    /**
     * Same body type as applyCash, sent to a different balance path.
     */
    @POST("/store/balance/applyCashCitic")
    fun applyCashCitic(@Body body: ApplyCashRequest): Single<ResponWrap<Any>>

    @POST("/store/balance/queryAccountCitic")
    fun queryAccountCitic(): Single<ResponWrap<Any>>

    @POST("/store/balance/queryBalanceRecordCitic")
    fun queryBalanceRecordCitic(@Body body: QueryBalanceRequest): Single<ResponWrap<Any>>

    @POST("/store/balance/queryCashDetail")
    fun queryCashDetail(@Body body: QueryCashDetailRequest): Single<ResponWrap<Any>>

    @POST("/store/balance/queryCashRecordCitic")
    fun queryCashRecordCitic(@Body body: CashRecordRequest): Single<ResponWrap<Any>>

    @POST("store/balance/queryRechargeDetail")
    fun queryRechargeDetail(@Body parameter: QueryRechargeDetail): Single<ResponWrap<Any>>

    @POST("store/balance/queryReceipt")
    fun queryReceipt(@Body body: WithdrawalRequest): Single<ResponWrap<Any>>

    /**
     * Typed result: the payload is parsed as AiVisitUrlBean.
     */
    @POST("store/ai/getVisitUrl")
    fun getAiVisitUrl(): Single<ResponWrap<AiVisitUrlBean>>

    @POST("store/tools/scanQr")
    fun scanToolsQr(@Body body: ScanShopRequest): Single<ResponWrap<Any>>

    /**
     * Reuses OfflineScan, the body of scanAct; jxsScanLogin then takes its own
     * JXSScanLoginRequest.
     */
    @POST("store/tools/jxsScanQr")
    fun jxsScanQr(@Body body: OfflineScan): Single<ResponWrap<Any>>

    @POST("store/tools/jxsScanLogin")
    fun jxsScanLogin(@Body body: JXSScanLoginRequest): Single<ResponWrap<Any>>

    /**
     * Like the other parameterless calls, this posts an empty body and returns its payload as Any.
     */
    @POST("/store/data/index")
    fun getDataIndex(): Single<ResponWrap<Any>>


    @POST("/store/Companyorder/getOrderCompany")
    fun getOrdercompany(): Single<ResponWrap<Any>>

    /**
     * Parameterless; wqfRand below is the only other method on a wqf-named path and it does take a
     * body.
     */
    @POST("store/cash/wqfUserCash")
    fun wqfUserCash(): Single<ResponWrap<Any>>

    @POST("store/pay/wqfRand")
    fun wqfRand(@Body body: wqfRandRequest): Single<ResponWrap<Any>>

    /**
     * CreateRelationReq, DeleteOrderReq, AddOrderReq and AddRelationOrderReq each serve one
     * store/balanceorder endpoint; RelationOrderReq belongs to getCashOrderList.
     */
    @POST("store/balanceorder/create")
    fun createBalanceOrder(@Body body: CreateRelationReq): Single<ResponWrap<Any>>

    @POST("store/balanceorder/deleteOrder")
    fun deleteBalanceOrder(@Body parameter: DeleteOrderReq): Single<ResponWrap<Any>>

    @POST("store/balanceorder/addOrder")
    fun addBalanceOrder(@Body parameter: AddOrderReq): Single<ResponWrap<Any>>

    @POST("store/balanceorder/getOrderList")
    fun getBalanceOrderList(@Body parameter: AddRelationOrderReq): Single<ResponWrap<Any>>

    @POST("store/balanceorder/getCashOrderList")
    fun getCashOrderList(@Body body: RelationOrderReq): Single<ResponWrap<Any>>


    /**
     * 开票
     */
    @POST("/store/invoice/getListByInvoiceId")
    fun getInvoiceListById(@Body body: BillOrderReq): Single<ResponWrap<Any>>

    /**
     * apply and reapply share BillApplyReq, so an application can be resent with the same request
     * type.
     */
    @POST("/store/invoice/apply")
    fun applyInvoice(@Body body: BillApplyReq): Single<ResponWrap<Any>>

    @POST("/store/invoice/queryList")
    fun queryInvoiceList(@Body body: BillSubReq): Single<ResponWrap<Any>>

    /**
     * BillDetailsReq is also the body of sendInvoiceEmail.
     */
    @POST("/store/invoice/queryInvoiceDetail")
    fun queryInvoiceDetail(@Body body: BillDetailsReq): Single<ResponWrap<Any>>

    @POST("/store/invoice/reapply")
    fun reapplyInvoice(@Body body: BillApplyReq): Single<ResponWrap<Any>>

    @POST("/store/invoice/queryInvoiceList")
    fun queryInvoiceRecordList(@Body body: BillRecordReq): Single<ResponWrap<Any>>

    /**
     * Sends an empty body; the result is returned as an uninterpreted Any payload.
     */
    @POST("/store/invoice/queryMainName")
    fun queryMainName(): Single<ResponWrap<Any>>

    @POST("/store/invoice/sendEmail")
    fun sendInvoiceEmail(@Body body: BillDetailsReq): Single<ResponWrap<Any>>


    /**
     * QuarterlyBody is shared by the stats, download and email calls for quarterly reports.
     */
    @POST("/store/quarterly/getOrderStats")
    fun getOrderStats(@Body body: QuarterlyBody): Single<ResponWrap<Any>>

    @Streaming
    @POST("store/quarterly/download")
    fun downloadQuarterly(@Body body: QuarterlyBody): Single<ResponseBody>

    /**
     * Parameterless, unlike the other quarterly calls, which all take QuarterlyBody.
     */
    @POST("/store/quarterly/generateQuarterList")
    fun generateQuarterList(): Single<ResponWrap<Any>>

    /**
     * Same QuarterlyBody as getOrderStats and downloadQuarterly, sent to the email path.
     */
    @POST("/store/quarterly/sendEmail")
    fun sendQuarterlyEmail(@Body body: QuarterlyBody): Single<ResponWrap<Any>>


    @POST("/store/goods/updateShopSku")
    fun updateShopSku(@Body body: UpSkuRequest): Single<ResponWrap<Any>>

    @POST("/store/goods/scanbar")
    fun scanBar(@Body body: ScanBarRequest): Single<ResponWrap<Any>>

    /**
     * 年账单月账单接口
     */
    @POST("api2/bill/getMonthBill")
    fun getMonthBill(@Body params: MonthRequst): Single<ResponWrap<Any>>

    /**
     * Year counterpart of getMonthBill, with a YearRequest body instead of MonthRequst.
     */
    @POST("api2/bill/getYearBill")
    fun getYearBill(@Body params: YearRequest): Single<ResponWrap<Any>>

    /**
     * Deletion takes a DeleteUid body and addition an AddDelivery body; getDeliveryManList reads
     * the resulting list.
     */
    @POST("api2/user/deldeliveryman")
    fun deleteDeliveryman(@Body params: DeleteUid): Single<ResponWrap<Any>>

    @POST("api2/user/adddeliveryman")
    fun addDeliveryman(@Body params: AddDelivery): Single<ResponWrap<Any>>

    /**
     * Both asset scans send PaperRequest; this one and the delivery variant lack a leading slash,
     * whereas the sfa/audit scans have one.
     */
    @POST("sfa/assets/scanQR")
    fun scanAssetsQR(@Body params: PaperRequest): Single<ResponWrap<Any>>

    @POST("sfa/Delivery_assets/scanQR")
    fun scanDeliveryAssetsQR(@Body params: PaperRequest): Single<ResponWrap<Any>>

    @POST("/sfa/audit/scanQr")
    fun scanQr(@Body params: PaperRequest): Single<ResponWrap<Any>>

    @POST("/sfa/audit/shopQR")
    fun shopAuditQR(@Body params: PaperRequest): Single<ResponWrap<Any>>

    /**
     * Posts under api2/shopauth, not the sfa group, with its own SfaShopReq body.
     */
    @POST("api2/shopauth/scanBindSfaShop")
    fun scanBindSfaShop(@Body params: SfaShopReq): Single<ResponWrap<Any>>

    /**
     * Typed result: the payload is parsed as DeliveryBean.
     */
    @POST("api2/user/getdeliverymanlist")
    fun getDeliveryManList(@Body params: DeliveryList): Single<ResponWrap<DeliveryBean>>

    /**
     * Sends an empty body and returns an Any payload like most calls here.
     */
    @POST("api2/user/getUserWatermark")
    fun getUserWatermark(): Single<ResponWrap<Any>>
}
