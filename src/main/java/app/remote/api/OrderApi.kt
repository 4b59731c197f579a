/*
 * Declares order, verification, card-bag, dealer and notice requests as one Retrofit interface,
 * and every endpoint is reached by POST. A method hands back an RxJava Single. The request is
 * built and sent only when that Single is subscribed, and again on each subscription, so retrying
 * means subscribing again. Request objects pass through the Retrofit converter as the body. A few
 * results are typed beans, while most are ResponWrap<Any> and must be unpacked by the caller.
 * Paths fall under three prefixes, api2, store and sfa, and several paths and request types are
 * shared between methods.
 */
package app.remote.api

import com.valtaza.agent.api.data.ActBirthReq
import com.valtaza.agent.api.data.AgentUserBean
import com.valtaza.agent.api.data.BillBean
import com.valtaza.agent.api.data.CancellationOfVerificationParameter
import com.valtaza.agent.api.data.CardBagParameter
import com.valtaza.agent.api.data.CashOrderReq
import com.valtaza.agent.api.data.CrateOrderParameter
import com.valtaza.agent.api.data.CreateShopOrderParameter
import com.valtaza.agent.api.data.CreateUserOrderParameter
import com.valtaza.agent.api.data.DealerListForSalespersonParameter
import com.valtaza.agent.api.data.DealerListParameter
import com.valtaza.agent.api.data.EditListBean
import com.valtaza.agent.api.data.OfflineScan
import com.valtaza.agent.api.data.OrderDetails
import com.valtaza.agent.api.data.ScanVerifyRequest
import com.valtaza.agent.api.data.ScantCodeOrderReq
import com.valtaza.agent.api.data.ShopActListReq
import com.valtaza.agent.api.data.ShopCardParameter
import com.valtaza.agent.api.data.ShopListExBean
import com.valtaza.agent.api.data.ShopProListReq
import com.valtaza.agent.api.data.ShoplistBean
import com.valtaza.agent.api.data.SupUserListReq
import com.valtaza.agent.api.data.SystemMsgDetailsReq
import com.valtaza.agent.api.data.SystemMsgReq
import com.valtaza.agent.api.data.UserCardParameter
import com.valtaza.agent.api.data.VerificationConfirmationParameter
import com.valtaza.agent.api.data.Verify2Parameter
import com.valtaza.agent.api.data.VerifyConfirmParameter
import com.valtaza.agent.api.data.VerifyListParameter
import com.valtaza.agent.modules.BalanceBean
import com.valtaza.agent.modules.BalanceReq
import com.valtaza.agent.modules.CheckRecordBean
import com.valtaza.agent.modules.MultipleBillList
import com.valtaza.agent.modules.OrderDetailsBean
import com.valtaza.agent.modules.OrderListBean
import com.valtaza.agent.modules.OrderListRequest
import com.valtaza.agent.modules.OrderListWayRequest
import com.valtaza.agent.modules.ShopListBean
import com.valtaza.agent.modules.ShopSalesReq
import com.valtaza.agent.modules.TransferRequest
import com.valtaza.agent.order.bean.AcceptOrderRequest
import com.valtaza.agent.order.bean.AgentBean
import com.valtaza.agent.order.bean.DistributorList
import com.valtaza.agent.order.bean.DistributorRequest
import com.valtaza.agent.order.bean.DistributorVerifyRequest
import com.valtaza.agent.order.bean.OrderRequest
import com.valtaza.agent.order.bean.RevokeRequest
import com.valtaza.agent.order.bean.SalesAuditApproveRequest
import com.valtaza.agent.order.bean.SalesAuditRejectRequest
import com.valtaza.agent.order.bean.SalesManRequest
import com.valtaza.agent.order.bean.ScanRequest
import com.valtaza.agent.order.bean.ShopDetailsJumpReq
import com.valtaza.agent.order.bean.ShopOidCrashReq
import com.valtaza.agent.order.bean.ShopOidReasonReq
import com.valtaza.agent.order.bean.ShopOidReq
import com.valtaza.agent.order.bean.ShopReceiverGoodsReq
import com.valtaza.agent.order.bean.ShopRevokeReq
import com.valtaza.agent.order.bean.ShopVerifyCancelReq
import com.valtaza.agent.order.bean.ShopVerifyReq
import com.valtaza.agent.order.bean.VerifyLTRequest
import com.valtaza.agent.order.bean.VerifyOrderRequest
import com.valtaza.agent.order.bean.VerifyRequest
import com.valtaza.network.ResponWrap

import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

/**
 * Some paths are bound to more than one method with different request types, and in two cases
 * different result types as well. api2/order/verify serves verifyDistributor and verifyScan.
 * api2/order/verifyConfirm2 serves verifyConfirmV2 and verifyConfirmLT. api2/order/verifyCancel2
 * serves cancelVerification and verifyCancelRevoke. store/user/getShopList serves getShopListEx
 * and getShopList. Editing the annotation on one of these methods changes only that method. Paths
 * with a leading slash, such as /store/order/scanOrder or /api2/card/getShopCard, are resolved by
 * Retrofit from the host root. They skip any path segment in the base URL, while the others keep
 * it.
 */
interface OrderApi {
    /**
     * 获取订单列表 新
     */
    @POST("api2/order/getAcceptList")
    fun getAcceptList(@Body body: OrderListRequest): Single<ResponWrap<OrderListBean>>

    /**
     * 获取积分账户记录
     */
    @POST("api2/bill/getBillList")
    fun getBillList(@Body body: BillBean): Single<ResponWrap<MultipleBillList>>

    /**
     * 手动接收 未处理列表 新
     */
    @POST("api2/order/applylist")
    fun getOrderApplyList(@Body body: OrderListRequest): Single<ResponWrap<Any>>

    /**
     * 待核销
     */
    @POST("api2/order/getdeliverymanlist")
    fun getDistributorList(@Body body: OrderRequest): Single<ResponWrap<DistributorList>>

    /**
     * 待配送
     */
    @POST("api2/order/getDeliverymanList")
    fun getDeliverymanList(@Body body: OrderRequest): Single<ResponWrap<DistributorList>>

    /**
     * 配送员退货开关
     */
    @POST("api2/order/verify")
    fun verifyDistributor(@Body body: DistributorVerifyRequest): Single<ResponWrap<Any>>

    /**
     * 配送员头部 全部单
     */
    @POST("store/order/getAllOrderSum")
    fun getAllOrderSum(): Single<ResponWrap<Any>>

    /**
     * 主动配送完成
     */
    @POST("api2/order/delivery2")
    fun deliverOrderV2(@Body body: VerifyRequest): Single<ResponWrap<Any>>

    /**
     * 业务员订单列表 新
     */
    @POST("api2/order/getYwyAcceptlist")
    fun getYwyAcceptList(@Body body: OrderListRequest): Single<ResponWrap<OrderListBean>>


    /**
     * Sends a VerifyOrderRequest to api2/order/getVerifyOrder2 and returns the reply as
     * ResponWrap<Any>, so the caller decides how to read the payload. getVerifyConfirm,
     * getVerifyList and verify2 each use their own path and request type, so a change to
     * VerifyOrderRequest touches only this call. With the RxJava adapter and a body-typed Single,
     * a non-2xx status reaches the subscriber as an error rather than as a ResponWrap, and a
     * network failure does too.
     */
    @POST("api2/order/getVerifyOrder2")
    fun getVerifyOrder2(@Body body: VerifyOrderRequest): Single<ResponWrap<Any>>

    /**
     * 订单详情
     */
    @POST("api2/order/detail2")
    fun getOrderDetail2(@Body body: OrderDetails): Single<ResponWrap<OrderDetailsBean>>

    /**
     * 扫码下单
     */
    @POST("/store/order/scanOrder")
    fun scanOrder(@Body req: ScantCodeOrderReq): Single<ResponWrap<Any>>

    /**
     * 审核记录列表
     */
    @POST("api2/order/editList")
    fun getEditList(@Body body: EditListBean): Single<ResponWrap<CheckRecordBean>>

    /**
     *业务员补单
     */
    @POST("api2/order/accept2")
    fun acceptOrderV2(@Body body: AcceptOrderRequest): Single<ResponWrap<Any>>



    /**
     * 核销
     */
    @POST("api2/order/verify")
    fun verifyScan(@Body body: ScanRequest): Single<ResponWrap<List<String>>>



    /**
     * cancel2, revoke2 and verifyCancelRevoke all take a RevokeRequest. One filled-in request
     * object can therefore be posted to api2/order/cancel2, api2/order/revoke2 or
     * api2/order/verifyCancel2, and only the method chosen decides which path receives it. Fields
     * added to RevokeRequest are serialized into all three bodies. For the reason lists,
     * getCancelReasons2 under api2 is typed as a List<String>, while getCancelReasons under store
     * returns an untyped payload, so the two cannot be swapped without changing the caller's
     * parsing.
     */
    @POST("api2/order/cancel2")
    fun cancel2(@Body body: RevokeRequest): Single<ResponWrap<Any>>

    /**
     * transfer2 and releaseOrder both take a SalesManRequest, posting to api2/order/transfer2 and
     * api2/order/release respectively, so both bodies carry the same fields. It is distinct from
     * transfer, which posts a ShopRevokeReq to store/order/transfer. ShopRevokeReq is also the
     * body of replace and acceptOrder under store/order. getTransferUserList takes yet another
     * type, TransferRequest, and returns a typed AgentBean rather than an untyped payload.
     */
    @POST("api2/order/transfer2")
    fun transfer2(@Body body: SalesManRequest): Single<ResponWrap<Any>>



    /**
     * revoke2 posts the same RevokeRequest type as cancel2, but to api2/order/revoke2. revokeCitic
     * and cancelCitic under store/order take a ShopOidReasonReq instead. A caller switching
     * between the api2 and store variants must therefore build a different request object. Each
     * subscription to the returned Single sends a fresh POST, so subscribing twice, for example
     * from two observers without sharing, sends this request twice.
     */
    @POST("api2/order/revoke2")
    fun revoke2(@Body body: RevokeRequest): Single<ResponWrap<Any>>



    /**
     * 创建用户订单
     */
    @POST("api2/order/createUserOrder")
    fun createUserOrder(@Body body: CreateUserOrderParameter): Single<ResponWrap<Any>>

    /**
     * 创建经销商订单
     */
    @POST("api2/order/createShopOrder")
    fun createShopOrder(@Body body: CreateShopOrderParameter): Single<ResponWrap<Any>>

    /**
     *获取券包列表
     */
    @POST("api2/card/getCardbag")
    fun getCardbag(@Body body: CardBagParameter): Single<ResponWrap<Any>>

    /**
     *核销记录列表
     */
    @POST("api2/order/getVerifyList")
    fun getVerifyList(@Body body: VerifyListParameter): Single<ResponWrap<Any>>

    /**
     *创建订单
     */
    @POST("api2/order/create")
    fun createOrder(@Body body: CrateOrderParameter): Single<ResponWrap<Any>>

    /**
     *取消核销
     */
    @POST("api2/order/verifyCancel2")
    fun cancelVerification(@Body body: CancellationOfVerificationParameter): Single<ResponWrap<Any>>

    /**
     *获取核销确认信息
     */
    @POST("api2/order/getVerifyConfirm")
    fun getVerifyConfirm(@Body body: VerifyConfirmParameter): Single<ResponWrap<Any>>

    /**
     * 核销/提现/
     */
    @POST("api2/order/verify2")
    fun verify2(@Body body: Verify2Parameter): Single<ResponWrap<Any>>

    /**
     * 核销/提现/
     */
    @POST("api2/order/verifyConfirm2")
    fun verifyConfirmV2(@Body body: VerificationConfirmationParameter): Single<ResponWrap<Any>>

    /**
     * 查看下级-获取下级列表
     */
    @POST("api2/user/getSubUserList")
    fun getSubUserList(@Body body: AgentUserBean): Single<ResponWrap<AgentBean>>

    /**
     * 获取转单用户列表
     */
    @POST("api2/order/getTransferUserList")
    fun getTransferUserList(@Body body: TransferRequest): Single<ResponWrap<AgentBean>>

    /**
     * 查看用户券包
     */
    @POST("api2/card/getUserCard")
    fun getUserCard(@Body body: UserCardParameter): Single<ResponWrap<Any>>

    /**
     * 查看经销商券包
     */
    @POST("/api2/card/getShopCard")
    fun getShopCard(@Body body: ShopCardParameter): Single<ResponWrap<Any>>

    /**
     * 红包明细
     */
    @POST("api2/Shopauth/getRedpacketList")
    fun getRedpacketList(@Body body: BalanceReq): Single<ResponWrap<BalanceBean>>


    /**
     * Posts a DealerListParameter to api2/order/getOrderUserList2. getDealerList, despite the
     * similar parameter name, takes a DealerListForSalespersonParameter on
     * api2/order/getDealerList. The two request types are not interchangeable, and a change to one
     * does not reach the other. The reply is ResponWrap<Any>, and the converter on the Retrofit
     * instance decides what object that payload becomes. Callers must therefore check its shape
     * before reading fields from it.
     */
    @POST("api2/order/getOrderUserList2")
    fun getOrderUserList2(@Body body: DealerListParameter): Single<ResponWrap<Any>>


    /**
     * ib验证扫码
     */
    @POST("api2/order/verifyConfirm2")
    fun verifyConfirmLT(@Body body: VerifyLTRequest): Single<ResponWrap<List<String>>>

    /**
     * 获取取消订单信息2
     */
    @POST("api2/order/getCancelReasons")
    fun getCancelReasons2(): Single<ResponWrap<List<String>>>

    /**
     * 获取取消订单信息
     */
    @POST("store/order/getCancelReasons")
    fun getCancelReasons(): Single<ResponWrap<Any>>

    /**
     * 经销商放弃订单
     */
    @POST("store/order/transfer")
    fun transfer(@Body body: ShopRevokeReq): Single<ResponWrap<Any>>

    /**
     * 经销商替换产品
     */
    @POST("store/order/replace")
    fun replace(@Body body: ShopRevokeReq): Single<ResponWrap<Any>>


    /**
     *获取配送员名单
     */
    @POST("api2/order/transferDelivery")
    fun transferDelivery(@Body body: DistributorRequest): Single<ResponWrap<List<String>>>


    /**
     * 终端核销
     */
    @POST("/store/order/scanVerify")
    fun scanVerify(@Body body: ScanVerifyRequest): Single<ResponWrap<Any>>

    /**
     * 分销销售线下扫码
     */
    @POST("store/tools/jxsScanQr2")
    fun jxsScanQr(@Body body: OfflineScan): Single<ResponWrap<Any>>

    /**
     * 经销商主动配送 获取订单信息
     */
    @POST("store/order/accept")
    fun acceptOrder(@Body body: ShopRevokeReq): Single<ResponWrap<Any>>

    /**
     * 经销商配送完成核销
     */
    @POST("store/order/confirm")
    fun confirm(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * 经销商中转配送
     */
    @POST("store/order/delivery")
    fun deliverOrder(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * 终端详情
     */
    @POST("store/order/getDetail")
    fun getDetail(@Body body: ShopOidCrashReq): Single<ResponWrap<Any>>

    /**
     * 经销商-核销/提现获取核销订单列表
     */
    @POST("store/order/getVerifyList")
    fun getStoreVerifyList(@Body body: VerifyListParameter): Single<ResponWrap<Any>>

    /**
     * 经销商退货开关配置
     */
    @POST("store/order/verify")
    fun verifyStoreOrder(@Body body: ShopVerifyReq): Single<ResponWrap<Any>>

    /**
     * 接货
     */
    @POST("store/order/verifyConfirm")
    fun verifyConfirm(@Body body: ShopReceiverGoodsReq): Single<ResponWrap<Any>>

    /**
     * S3推送退货订单状态
     */
    @POST("store/order/pushVerifyConfirm")
    fun pushVerifyConfirm(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * S3推送退货开关状态
     */
    @POST("store/order/verifyCancel")
    fun verifyCancel(@Body body: ShopVerifyCancelReq): Single<ResponWrap<Any>>



    /**
     * S3- 获取服务商列表
     */
    @POST("store/order/getSupUserList")
    fun getSupUserList(@Body body: SupUserListReq): Single<ResponWrap<Any>>

    /**
     * 获取接货详情
     */
    @POST("store/user/getShopOrderDetail")
    fun getShopOrderDetail(@Body body: ShopDetailsJumpReq): Single<ResponWrap<Any>>

    /**
     * S3-获取起约列表
     */
    @POST("store/order/getApplyList")
    fun getApplyList(@Body body: OrderListRequest): Single<ResponWrap<Any>>

    /**
     * S3-获取经销商列表
     */
    @POST("store/user/getShopList")
    fun getShopListEx(@Body body: ShopListExBean): Single<ResponWrap<ShopListBean>>

    /**
     * S3-获取经销商列表
     */
    @POST("store/user/getShopList")
    fun getShopList(@Body body: ShoplistBean): Single<ResponWrap<ShopListBean>>

    /**
     * S3-获取分公司列表
     */
    @POST("store/user/getOfficeList")
    fun getOfficeList(): Single<ResponWrap<Any>>

    /**
     * S3-创建订单 下单
     */
    @POST("store/order/pushPay")
    fun pushPay(@Body body: ShopOidReq): Single<ResponWrap<Any>>


    /**
     * S3-创建订单-取消订单
     */
    @POST("store/order/revokeCitic")
    fun revokeCitic(@Body body: ShopOidReasonReq): Single<ResponWrap<Any>>

    /**
     * S3-创建订单-取消订单
     */
    @POST("store/order/cancelCitic")
    fun cancelCitic(@Body body: ShopOidReasonReq): Single<ResponWrap<Any>>



    /**
     * S3-创建订单- 订单接受
     */
    @POST("store/order/pushAccept")
    fun pushAccept(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * S3-创建订单- 订单中转
     */
    @POST("store/order/pushTransfer")
    fun pushTransfer(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * S3-创建订单- 订单配送
     */
    @POST("store/order/pushDelivery")
    fun pushDelivery(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * S3-获取订单列表
     */
    @POST("store/order/getAcceptList2")
    fun getAcceptList2(@Body body: OrderListWayRequest): Single<ResponWrap<Any>>

    /**
     * SFA-获取服务商列表
     */
    @POST("sfa/order/getSupUserList")
    fun getSfaSupUserList(@Body body: SupUserListReq): Single<ResponWrap<Any>>
    /**
     * SFA-获取核销列表
     */
    @POST("sfa/order/getVerifyList")
    fun getSfaVerifyList(@Body body: VerifyListParameter): Single<ResponWrap<Any>>

    /**
     * SFA-核销
     */
    @POST("sfa/order/verify")
    fun verifySfaOrder(@Body body: ShopVerifyReq): Single<ResponWrap<Any>>

    /**
     * S3-创建订单退货取消
     */
    @POST("api2/order/verifyCancel2")
    fun verifyCancelRevoke(@Body body: RevokeRequest): Single<ResponWrap<Any>>

    /**
     * S3-查询即将过期卡券数量
     */
    @POST("/api2/card/getCardExpire7Num")
    fun getCardExpire7Num(): Single<ResponWrap<Any>>
    /**
     * S3-订单情况
     */
    @POST("/store/order/index")
    fun getOrderIndex(): Single<ResponWrap<Any>>



    /**
     * 业务员销售审核
     */
    @POST("api2/order/salesAuditApprove")
    fun salesAuditApprove(@Body body: SalesAuditApproveRequest): Single<ResponWrap<Any>>

    /**
     * 业务员销售审核
     */
    @POST("api2/order/salesAuditReject")
    fun salesAuditReject(@Body body: SalesAuditRejectRequest): Single<ResponWrap<Any>>


    /**
     * 获取已分配经销商列表
     */
    @POST("api2/order/getDealerList")
    fun getDealerList(@Body body: DealerListForSalespersonParameter): Single<ResponWrap<Any>>

    /**
     *常规-线下核销获取活动
     */
    @POST("store/dist/getShopActList")
    fun getShopActList(@Body body: ShopActListReq): Single<ResponWrap<Any>>


    /**
     * 通用获取消息列表
     */
    @POST("api2/Notice/getNoticeList")
    fun getNoticeList(@Body req: SystemMsgReq): Single<ResponWrap<Any>>

    /**
     * 通用消息详情
     */
    @POST("api2/Notice/getNoticeContent")
    fun getNoticeContent(@Body req: SystemMsgDetailsReq): Single<ResponWrap<Any>>


    /**
     * 获取终端用户信息
     */
    @POST("/store/user/getData")
    fun getData(): Single<ResponWrap<Any>>

    /**
     * 获取订单列表
     */
    @POST("store/user/getCashOrder")
    fun getCashOrder(@Body body: CashOrderReq): Single<ResponWrap<Any>>

    /**
     * 获取业务员
     */
    @POST("store/user/getYwyList")
    fun getYwyList(@Body req: ShopSalesReq): Single<ResponWrap<Any>>

    /**
     * 获取消息未读数量
     */
    @POST("store/user/getNoticeUnreadNum")
    fun getNoticeUnreadNum(): Single<ResponWrap<Any>>

    /**
     * 用户产品
     */
    @POST("/store/promote/getUserProList")
    fun getUserProList(@Body body: ShopProListReq): Single<ResponWrap<Any>>


    /**
     * 获取生日券
     */
    @POST("store/home/getActBirth")
    fun getActBirth(): Single<ResponWrap<Any>>

    /**
     * 领取生日券
     */
    @POST("store/home/receiveActBirth")
    fun receiveActBirth(@Body req: ActBirthReq): Single<ResponWrap<Any>>

    /**
     * 释放订单
     */
    @POST("api2/order/release")
    fun releaseOrder(@Body body: SalesManRequest): Single<ResponWrap<Any>>
}
