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

import oi.e0_2

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

import tg.x

interface AgentService {

    /**
     * 短信
     */
    @POST("api2/login/sendsms")
    fun sendSms(@Body body: sendSMS): x<ResponWrap<Any>>

    /**
     * 手机号登录
     */
    @POST("api2/login/login")
    fun login(@Body body: PhoneText): x<ResponWrap<Any>>

    /**
     * 微信登录
     */
    @POST("api2/login/wxlogin")
    fun wxLogin(@Body body: WeiXinRequ): x<ResponWrap<Any>>

    /**
     * 微信绑定手机号
     */
    @POST("api2/login/wxBindMobile")
    fun wxBindMobile(@Body body: PhoneText): x<ResponWrap<Any>>

    /**
     * 微信绑定
     */
    @POST("api2/user/wxBind")
    fun wxBind(@Body body: WeiXinRequ): x<ResponWrap<Any>>

    /**
     * 微信解绑
     */
    @POST("api2/user/wxUnbind")
    fun wxUnbind(): x<ResponWrap<List<String>>>

    /**
     * 退出登录
     */
    @POST("api2/user/logout")
    fun logout(): x<ResponWrap<List<String>>>

    /**
     * 订单数量
     */
    @POST("api2/user/getordernum")
    fun getOrderNum(): x<ResponWrap<Any>>

    /**
     * addOrder and addOtherOrder post different body types to the same "api2/order/add" path. A
     * path change here needs the same change there.
     */
    @POST("api2/order/add")
    fun addOrder(@Body params: OrderAdd): x<ResponWrap<Any>>

    /**
     * Same path as addOrder. Only the serialized fields of OrderOtherAdd differ.
     */
    @POST("api2/order/add")
    fun addOtherOrder(@Body params: OrderOtherAdd): x<ResponWrap<Any>>

    /**
     * PaperRequest is also the body for scanShopCode and the four "sfa/..." scan calls, so a field
     * change here alters all of those requests.
     */
    @POST("api2/shopauth/scanShopPaper")
    fun scanShopPaper(@Body body: PaperRequest): x<ResponWrap<Any>>

    /**
     * 微信跳转
     */
    @POST("https://mini.example/api/post/wxUrlScheme")
    fun wxUrlScheme(@Body params: MiniProgramParams): x<ResponWrap<Any>>

    /**
     * 版本更新
     */
    @POST("api2/task/versionUpdate")
    fun versionUpdate(@Body params: UpdateBean): x<ResponWrap<VersionBean>>

    @POST("api2/shopauth/scanShop")
    fun scanShopLogin(@Body body: ScanShopRequest): x<ResponWrap<Any>>

    @POST("api2/shopauth/scanShopAuth")
    fun scanShopAuth(@Body body: ScanShopAuthRequest): x<ResponWrap<Any>>

    @POST("api2/shopauth/scanShopConfirm")
    fun scanShopConfirm(@Body body: ScanShopConfirmRequest): x<ResponWrap<Any>>

    /**
     * Takes the same ShopPaperRequest body as scanShopCodeConfirm. These two calls are the confirm
     * steps after scanShopPaper and scanShopCode.
     */
    @POST("api2/shopauth/scanShopPaperConfirm")
    fun scanShopPaperConfirm(@Body body: ShopPaperRequest): x<ResponWrap<Any>>

    @POST("store/shop/scanShopCode")
    fun scanShopCode(@Body body: PaperRequest): x<ResponWrap<Any>>

    @POST("store/shop/scanShopCodeConfirm")
    fun scanShopCodeConfirm(@Body body: ShopPaperRequest): x<ResponWrap<Any>>

    @POST("api2/amount/getWithdrawList")
    fun getWithdrawList(@Body body: WithdrawListBean): x<ResponWrap<RecordBean>>

    @POST("api2/user/getRedpacketSum")
    fun getRedpacketSum(): x<ResponWrap<RedpacketSumBean>>

    @POST("api2/user/getRedpacketList")
    fun getRedpacketList(@Body body: RedList): x<ResponWrap<RedListBean>>

    @POST("api2/user/getCardbagSum")
    fun getCardbagSumInfo(): x<ResponWrap<CardbagSumBean>>

    /**
     * getCardbagListDetail posts to this same "api2/user/getCardbagList" path with a
     * RedDetailsList body. It differs from "/api2/card/getCardbagList" used by getCarCardbagList.
     */
    @POST("api2/user/getCardbagList")
    fun getCardbagList(@Body body: RedList): x<ResponWrap<CardListBean>>

    /**
     * Three methods post to "api2/user/getCardbagExList" with different bodies: this one,
     * getCardbagExListForBag and getCardbagExListForUser. The last two declare Any as the data
     * type instead of CardListBean.
     */
    @POST("api2/user/getCardbagExList")
    fun getCardbagExList(@Body body: RedList): x<ResponWrap<CardListBean>>

    /**
     * Same endpoint as getCardbagList, but with a RedDetailsList body. Both are declared to return
     * CardListBean.
     */
    @POST("api2/user/getCardbagList")
    fun getCardbagListDetail(@Body body: RedDetailsList): x<ResponWrap<CardListBean>>

    //api2/amount/withdraw
    @POST("api2/amount/withdraw")
    fun withdraw(@Body body: MoneyBean): x<ResponWrap<Any>>

    @POST("api2/user/getUserTypeList")
    fun getUserTypeList(@Body body: UserType): x<ResponWrap<UserTypeListBean>>

    @POST("api2/order/getShopHrTicketList")
    fun getShopHrTicketList(@Body body: ShopHrTicketListRequest): x<ResponWrap<Any>>

    @POST("api2/order/getUserHrTicketList")
    fun getUserHrTicketList(@Body body: ActTickRequest): x<ResponWrap<Any>>

    @POST("api2/order/getShopActTicketList")
    fun getShopActTicketList(@Body body: TicketRequest): x<ResponWrap<Any>>

    @POST("api2/order/getUserActTicketList")
    fun getUserActTicketList(@Body body: ActTickRequest): x<ResponWrap<Any>>

    @POST("api2/order/getOrderUserList")
    fun getOrderUserList(@Body body: SuserList): x<ResponWrap<SupuserBean>>

    @POST("api2/order/getRepOrderUserList")
    fun getRepOrderUserList(@Body body: RepSuserList): x<ResponWrap<SupuserBean>>

    /**
     * addScanOrderEx posts OfflineAddExScan to this same "api2/order/addScanOrder" path.
     */
    @POST("api2/order/addScanOrder")
    fun addScanOrder(@Body body: OfflineAddScan): x<ResponWrap<Any>>

    /**
     * Shares the path with addScanOrder. Only the body type differs.
     */
    @POST("api2/order/addScanOrder")
    fun addScanOrderEx(@Body body: OfflineAddExScan): x<ResponWrap<Any>>

    /**
     * OfflineScan is also the body of jxsScanQr under "store/tools".
     */
    @POST("api2/act/scanAct")
    fun scanAct(@Body body: OfflineScan): x<ResponWrap<Any>>

    /**
     * No body is sent. Each call is a separate request, so any repetition is up to the caller.
     */
    @POST("api2/act/pollScanActConfirm")
    fun pollScanActConfirm(): x<ResponWrap<Any>>

    @POST("api2/act/scanActConfirm")
    fun scanActConfirm(@Body body: ActConfirmRequest): x<ResponWrap<Any>>

    @POST("api2/user/getActCardbagList")
    fun getActCardbagList(@Body body: ActCardListRequest): x<ResponWrap<Any>>

    @POST("api2/user/getActCardbagExList")
    fun getActCardbagExList(@Body body: ActCardListRequest): x<ResponWrap<Any>>

    @POST("api2/sdata/getMyDataByDate")
    fun getMyDataByDate(@Body body: ChartTrendRequest): x<ResponWrap<Any>>

    @POST("api2/sdata/getShopDataByDate")
    fun getShopDataByDate(@Body body: ShopDataByDateRequest): x<ResponWrap<Any>>

    @POST("api2/sdata/getShopDataDetail")
    fun getShopDataDetail(@Body body: ShopDataDetailsRequest): x<ResponWrap<Any>>

    @POST("api2/data/getShopDataList")
    fun getShopDataList(@Body body: CustomerDataBean): x<ResponWrap<Any>>

    @POST("api2/leshua/scanShop")
    fun scanShop(@Body body: ScantCommonRequest): x<ResponWrap<Any>>

    @POST("api2/leshua/getRewardRecord")
    fun getRewardRecord(@Body body: RewardRecordRequest): x<ResponWrap<Any>>

    @POST("api2/leshua/scanLs")
    fun scanLs(@Body body: PaperLsRequest): x<ResponWrap<Any>>

    @POST("api2/leshua/getLsList")
    fun getLsList(@Body body: LsRequest): x<ResponWrap<Any>>

    @POST("api2/leshua/scanShopLsConfirm")
    fun scanShopLsConfirm(@Body body: ScanShopLsRequest): x<ResponWrap<Any>>

    @POST("api2/leshua/getLsRedpacketNotice")
    fun getLsRedpacketNotice(): x<ResponWrap<Any>>

    @POST("api2/user/getNotityList")
    fun getNoticeList(@Body body: NoticeBean): x<ResponWrap<OrderNoticeBean>>

    /**
     * Uses a leading slash, so it resolves from the host root. It is a different endpoint from
     * getNoticeList even though both take NoticeBean and return OrderNoticeBean.
     */
    @POST("/store/order/getNoticeList")
    fun getOrderNoticeList(@Body body: NoticeBean): x<ResponWrap<OrderNoticeBean>>

    @POST("api2/data/getShopTicketTopList")
    fun getShopTicketTopList(@Body body: SSTopRequest): x<ResponWrap<Any>>

    /**
     * 打开红包
     */
    @POST("api2/amount/openRedpacket")
    fun openRedpacket(@Body body: openRed): x<ResponWrap<List<String>>>

    @POST("api2/sdata/home")
    fun getSdataHome(): x<ResponWrap<Any>>

    @POST("api2/data/getShopDataTop")
    fun getShopDataTop(): x<ResponWrap<Any>>

    @POST("api2/user/updateDevInfo")
    fun updateDevInfo(@Body body: TokenDeviceResp): x<ResponWrap<Any>>

    @POST("api2/jos/getMemInfo")
    fun getMemInfo(): x<ResponWrap<Any>>

    @POST("api2/data/getShopScanTopList")
    fun getShopScanTopList(@Body body: SSTopRequest): x<ResponWrap<Any>>

    /**
     * 卡券
     */
    @POST("/api2/card/getCardbagSum")
    fun getCardbagSum(@Body body: TkCardPagReq): x<ResponWrap<Any>>

    @POST("api2/card/getCardbagBrandSum")
    fun getCardbagBrandSum(@Body body: TKBrandTypeReq): x<ResponWrap<Any>>

    @POST("api2/card/getCardFilter")
    fun getCardFilter(@Body body: TKFilterReq): x<ResponWrap<Any>>

    /**
     * Resolves from the host root and points at the "card" module. It is not the
     * "api2/user/getCardbagList" endpoint used by getCardbagList.
     */
    @POST("/api2/card/getCardbagList")
    fun getCarCardbagList(@Body body: TKCarListReq): x<ResponWrap<Any>>

    @POST("api2/card/getCardbagExList")
    fun getCheckedCardbagExList(@Body body: TKCheckedReq): x<ResponWrap<Any>>

    @POST("api2/card/getCardbagOrderList")
    fun getCardbagOrderList(@Body body: TKCheckingReq): x<ResponWrap<Any>>

    @POST("api2/card/getCardbagExpList")
    fun getCardbagExpList(@Body body: TKExpiredReq): x<ResponWrap<Any>>

    @POST("api2/card/getActCard")
    fun getActCard(@Body body: TKDetailsDateReq): x<ResponWrap<Any>>

    @POST("api2/jos/delMemInfo")
    fun deleteMemInfo(): x<ResponWrap<Any>>

    /**
     * Same endpoint as getCardbagExList and getCardbagExListForUser, with a CardBagRequest body.
     */
    @POST("api2/user/getCardbagExList")
    fun getCardbagExListForBag(@Body body: CardBagRequest): x<ResponWrap<Any>>

    /**
     * Same endpoint as getCardbagExList and getCardbagExListForBag, with a CardBagUserRequest
     * body.
     */
    @POST("api2/user/getCardbagExList")
    fun getCardbagExListForUser(@Body body: CardBagUserRequest): x<ResponWrap<Any>>

    @POST("api2/staff/getJxsInfo")
    fun getJxsInfo(): x<ResponWrap<Any>>

    @POST("store/index/getStore")
    fun getStore(@Body body: GoodsStoreRequest): x<ResponWrap<Any>>

    @POST("store/ad/getList")
    fun getAdList(): x<ResponWrap<Any>>

    @POST("/store/goods/getShopSkuList")
    fun getShopSkuList(@Body body: SkuListRequest): x<ResponWrap<Any>>

    /**
     * getSalesmanShopList also takes CustomerRequest. A field added for one of these calls is sent
     * to both.
     */
    @POST("/store/user/getCustomerList")
    fun getCustomerList(@Body body: CustomerRequest): x<ResponWrap<Any>>

    @POST("/store/shop/getSalesmanShopList")
    fun getSalesmanShopList(@Body body: CustomerRequest): x<ResponWrap<Any>>

    @POST("store/user/getShopCode")
    fun getShopCode(@Body body: ShopCodeRequest): x<ResponWrap<Any>>

    @POST("store/cash/count")
    fun countCash(): x<ResponWrap<Any>>

    @POST("/store/user/getCashList")
    fun getCashList(@Body body: CashListRequestParameter): x<ResponWrap<Any>>

    @POST("api2/data/getShopTop")
    fun getShopTop(@Body body: TopListRequest): x<ResponWrap<Any>>

    @POST("/store/companyorder/BuildOrder")
    fun buildCompanyOrder(@Body body: BuildOrderRequest): x<ResponWrap<Any>>

    @POST("store/balance/calcCashFee")
    fun calcCashFee(@Body body: CalcCashFeeParameter): x<ResponWrap<Any>>

    @POST("store/balance/getCashCondition")
    fun getCashCondition(): x<ResponWrap<Any>>

    /**
     * applyCashCitic posts the same ApplyCashRequest type to a separate path.
     */
    @POST("/store/balance/applyCash")
    fun applyCash(@Body body: ApplyCashRequest): x<ResponWrap<Any>>

    @POST("store/pay/citic2")
    fun citicPay(@Body body: FullDeductionRequest): x<ResponWrap<Any>>

    /**
     * The body type is BuildOrderResult rather than a request class. The cancel request therefore
     * carries whatever fields that type serializes.
     */
    @POST("store/companyorder/CancelOrder")
    fun cancelCompanyOrder(@Body body: BuildOrderResult): x<ResponWrap<Any>>

    @POST("/store/pay/queryPayCitic")
    fun queryPayCitic(@Body body: QueryPayRequest): x<ResponWrap<Any>>

    @POST("/store/balance/queryPayDetail")
    fun queryPayDetail(@Body body: QueryPayDetailRequest): x<ResponWrap<Any>>

    @POST("/store/balance/applyCashCitic")
    fun applyCashCitic(@Body body: ApplyCashRequest): x<ResponWrap<Any>>

    @POST("/store/balance/queryAccountCitic")
    fun queryAccountCitic(): x<ResponWrap<Any>>

    @POST("/store/balance/queryBalanceRecordCitic")
    fun queryBalanceRecordCitic(@Body body: QueryBalanceRequest): x<ResponWrap<Any>>

    @POST("/store/balance/queryCashDetail")
    fun queryCashDetail(@Body body: QueryCashDetailRequest): x<ResponWrap<Any>>

    @POST("/store/balance/queryCashRecordCitic")
    fun queryCashRecordCitic(@Body body: CashRecordRequest): x<ResponWrap<Any>>

    @POST("store/balance/queryRechargeDetail")
    fun queryRechargeDetail(@Body parameter: QueryRechargeDetail): x<ResponWrap<Any>>

    @POST("store/balance/queryReceipt")
    fun queryReceipt(@Body body: WithdrawalRequest): x<ResponWrap<Any>>

    @POST("store/ai/getVisitUrl")
    fun getAiVisitUrl(): x<ResponWrap<AiVisitUrlBean>>

    /**
     * Reuses ScanShopRequest from scanShopLogin for a different path.
     */
    @POST("store/tools/scanQr")
    fun scanToolsQr(@Body body: ScanShopRequest): x<ResponWrap<Any>>

    @POST("store/tools/jxsScanQr")
    fun jxsScanQr(@Body body: OfflineScan): x<ResponWrap<Any>>

    @POST("store/tools/jxsScanLogin")
    fun jxsScanLogin(@Body body: JXSScanLoginRequest): x<ResponWrap<Any>>

    @POST("/store/data/index")
    fun getDataIndex(): x<ResponWrap<Any>>


    /**
     * The path segment "Companyorder" differs in case from "companyorder" used by
     * buildCompanyOrder and cancelCompanyOrder. URL paths are compared case by case, so keep the
     * spelling exactly as written.
     */
    @POST("/store/Companyorder/getOrderCompany")
    fun getOrdercompany(): x<ResponWrap<Any>>

    @POST("store/cash/wqfUserCash")
    fun wqfUserCash(): x<ResponWrap<Any>>

    @POST("store/pay/wqfRand")
    fun wqfRand(@Body body: wqfRandRequest): x<ResponWrap<Any>>

    @POST("store/balanceorder/create")
    fun createBalanceOrder(@Body body: CreateRelationReq): x<ResponWrap<Any>>

    @POST("store/balanceorder/deleteOrder")
    fun deleteBalanceOrder(@Body parameter: DeleteOrderReq): x<ResponWrap<Any>>

    @POST("store/balanceorder/addOrder")
    fun addBalanceOrder(@Body parameter: AddOrderReq): x<ResponWrap<Any>>

    @POST("store/balanceorder/getOrderList")
    fun getBalanceOrderList(@Body parameter: AddRelationOrderReq): x<ResponWrap<Any>>

    @POST("store/balanceorder/getCashOrderList")
    fun getCashOrderList(@Body body: RelationOrderReq): x<ResponWrap<Any>>


    /**
     * 开票
     */
    @POST("/store/invoice/getListByInvoiceId")
    fun getInvoiceListById(@Body body: BillOrderReq): x<ResponWrap<Any>>

    @POST("/store/invoice/apply")
    fun applyInvoice(@Body body: BillApplyReq): x<ResponWrap<Any>>

    @POST("/store/invoice/queryList")
    fun queryInvoiceList(@Body body: BillSubReq): x<ResponWrap<Any>>

    @POST("/store/invoice/queryInvoiceDetail")
    fun queryInvoiceDetail(@Body body: BillDetailsReq): x<ResponWrap<Any>>

    @POST("/store/invoice/reapply")
    fun reapplyInvoice(@Body body: BillApplyReq): x<ResponWrap<Any>>

    @POST("/store/invoice/queryInvoiceList")
    fun queryInvoiceRecordList(@Body body: BillRecordReq): x<ResponWrap<Any>>

    @POST("/store/invoice/queryMainName")
    fun queryMainName(): x<ResponWrap<Any>>

    @POST("/store/invoice/sendEmail")
    fun sendInvoiceEmail(@Body body: BillDetailsReq): x<ResponWrap<Any>>


    /**
     * Data is declared Any?, so callers must handle a null value. sendQuarterlyEmail,
     * updateShopSku and scanBar declare it the same way.
     */
    @POST("/store/quarterly/getOrderStats")
    fun getOrderStats(@Body body: QuarterlyBody): x<ResponWrap<Any?>>

    @Streaming
    @POST("store/quarterly/download")
    fun downloadQuarterly(@Body body: QuarterlyBody): x<e0_2>

    @POST("/store/quarterly/generateQuarterList")
    fun generateQuarterList(): x<ResponWrap<Any>>

    /**
     * Same QuarterlyBody as getOrderStats and downloadQuarterly, so all three describe the same
     * period with the same fields.
     */
    @POST("/store/quarterly/sendEmail")
    fun sendQuarterlyEmail(@Body body: QuarterlyBody): x<ResponWrap<Any?>>


    @POST("/store/goods/updateShopSku")
    fun updateShopSku(@Body body: UpSkuRequest): x<ResponWrap<Any?>>

    @POST("/store/goods/scanbar")
    fun scanBar(@Body body: ScanBarRequest): x<ResponWrap<Any?>>

    /**
     * 年账单月账单接口
     */
    @POST("api2/bill/getMonthBill")
    fun getMonthBill(@Body params: MonthRequst): x<ResponWrap<Any>>

    @POST("api2/bill/getYearBill")
    fun getYearBill(@Body params: YearRequest): x<ResponWrap<Any>>

    @POST("api2/user/deldeliveryman")
    fun deleteDeliveryman(@Body params: DeleteUid): x<ResponWrap<Any>>

    @POST("api2/user/adddeliveryman")
    fun addDeliveryman(@Body params: AddDelivery): x<ResponWrap<Any>>

    /**
     * "sfa/..." paths share the base URL's path prefix. The "/sfa/audit/..." calls below resolve
     * from the host root instead.
     */
    @POST("sfa/assets/scanQR")
    fun scanAssetsQR(@Body params: PaperRequest): x<ResponWrap<Any>>

    @POST("sfa/Delivery_assets/scanQR")
    fun scanDeliveryAssetsQR(@Body params: PaperRequest): x<ResponWrap<Any>>

    /**
     * A leading slash, unlike scanAssetsQR and scanDeliveryAssetsQR. The body is still
     * PaperRequest.
     */
    @POST("/sfa/audit/scanQr")
    fun scanQr(@Body params: PaperRequest): x<ResponWrap<Any>>

    @POST("/sfa/audit/shopQR")
    fun shopAuditQR(@Body params: PaperRequest): x<ResponWrap<Any>>

    /**
     * SfaShopReq is used only here, unlike the PaperRequest scans above.
     */
    @POST("api2/shopauth/scanBindSfaShop")
    fun scanBindSfaShop(@Body params: SfaShopReq): x<ResponWrap<Any>>

    /**
     * Returns DeliveryBean. addDeliveryman and deleteDeliveryman return Any, so a caller needing
     * the updated list must fetch it again here.
     */
    @POST("api2/user/getdeliverymanlist")
    fun getDeliveryManList(@Body params: DeliveryList): x<ResponWrap<DeliveryBean>>

    @POST("api2/user/getUserWatermark")
    fun getUserWatermark(): x<ResponWrap<Any>>
}
