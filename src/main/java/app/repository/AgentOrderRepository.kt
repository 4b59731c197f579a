package app.repository

import app.remote.api.OrderApi
import com.blankj.utilcode.util.ObjectUtils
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
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import tg.x

/**
 * Each method wraps its arguments in a request body, calls the matching OrderApi endpoint and
 * composes the result with applySchedulersOnSingle before returning it.
 */
class AgentOrderRepository {
    /**
     * The Retrofit service is created once per repository object, so callers that share
     * getInstance() also share this api.
     */
    val api = RetrofitFactory.getInstance().create(OrderApi::class.java)


    fun fetchShopProList(
        next: Int,
        state: Int,
        limit: Int,
    ): x<ResponWrap<Any>> =
        api.getChoiceShopProList(ShopProListReq(next, state, limit)).d(applySchedulersOnSingle())


    /**
     * note is sent as given. An empty string is not turned into null.
     */
    fun transferDelivery(
        oid: Int,
        uid: Int,
        note: String
    ): x<ResponWrap<MutableList<String>>> =
        api.transferDelivery(DistributorRequest(oid, uid, note)).d(applySchedulersOnSingle())


    fun fetchConfirm(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.getConfirm(ShopOidReq(oid)).d(applySchedulersOnSingle())


    fun transferShopOrder(
        oid: Int,
        uid: Int
    ): x<ResponWrap<Any>> =
        api.transferShopOrder(ShopRevokeReq(oid, uid)).d(applySchedulersOnSingle())


    fun fetchDealerList(
        body: DealerListParameter
    ): x<ResponWrap<Any>> =
        api.getDealerList(body).d(applySchedulersOnSingle())


    fun verificationConfirmation(
        body: VerificationConfirmationParameter
    ): x<ResponWrap<Any>> =
        api.verificationConfirmation(body).d(applySchedulersOnSingle())


    fun fetchDealerListForSalesperson(
        body: DealerListForSalespersonParameter
    ): x<ResponWrap<Any>> =
        api.getDealerListForSalesperson(body).d(applySchedulersOnSingle())


    fun verifyDistributor(
        oid: Int,
        num: Int
    ): x<ResponWrap<Any>> =
        api.verify(DistributorVerifyRequest(oid, num)).d(applySchedulersOnSingle())


    /**
     * orderType may be null. fetchDeliveryManListDirect builds the same OrderRequest without it.
     */
    fun fetchDeliveryManList(
        next: Int,
        orderType: Int?,
    ): x<ResponWrap<DistributorList>> =
        api.getDeliveryManList(OrderRequest(next, orderType)).d(applySchedulersOnSingle())


    fun verify2(
        body: Verify2Parameter
    ): x<ResponWrap<Any>> =
        api.verify2(body).d(applySchedulersOnSingle())


    fun fetchDeliveryManListDirect(
        next: Int
    ): x<ResponWrap<DistributorList>> =
        api.getDeliveryManListDirect(OrderRequest(next)).d(applySchedulersOnSingle())


    /**
     * A did of zero or less is sent as null, so only a positive id reaches the body. For example,
     * did = 0 gives ShopVerifyCancelReq(oid, null).
     */
    fun verifyShopCancel(
        oid: Int,
        did: Int,
    ): x<ResponWrap<Any>> =
        api.verifyCancel(ShopVerifyCancelReq(oid, if (did > 0) did else null)).d(applySchedulersOnSingle())


    fun fetchEditList(
        oid: Int,
        next: Int,
        limit: Int
    ): x<ResponWrap<CheckRecordBean>> =
        api.getEditList(EditListBean(oid, next, limit)).d(applySchedulersOnSingle())


    /**
     * This calls the verifyCancel overload that takes a RevokeRequest. verifyShopCancel calls the
     * one taking ShopVerifyCancelReq.
     */
    fun verifyCancelRevoke(
        oid: Int,
        note: String
    ): x<ResponWrap<Any>> =
        api.verifyCancel(RevokeRequest(oid, note)).d(applySchedulersOnSingle())


    fun fetchNewCancelReasons(): x<ResponWrap<Any>> =
        api.getNewCancelReasons().d(applySchedulersOnSingle())


    /**
     * lan and lat are passed through as strings, with no parsing or range check here.
     */
    fun verifyConfirmLocation(
        oid: Int,
        lan: String,
        lat: String
    ): x<ResponWrap<MutableList<String>>> =
        api.verifyConfirm(VerifyLTRequest(oid, lan, lat)).d(applySchedulersOnSingle())


    fun fetchNoticeContent(
        body: SystemMsgDetailsReq
    ): x<ResponWrap<Any>> =
        api.getNoticeContent(body).d(applySchedulersOnSingle())


    /**
     * did and money default to null, so a call with just oid sends neither.
     */
    fun verifyShopOrder(
        oid: Int,
        did: Int? = null,
        money: Float? = null
    ): x<ResponWrap<Any>> =
        api.verifyShopOrder(ShopVerifyReq(oid, did, money))
            .d(applySchedulersOnSingle())


    fun fetchNoticeList(
        body: SystemMsgReq
    ): x<ResponWrap<Any>> =
        api.getNoticeList(body).d(applySchedulersOnSingle())


    fun fetchNoticeUnreadNum(): x<ResponWrap<Any>> =
        api.getNoticeUnreadNum().d(applySchedulersOnSingle())


    /**
     * This builds the same ShopVerifyReq as verifyShopOrder, but posts it to verifyShopOrderDown.
     */
    fun verifyShopOrderDown(
        oid: Int,
        did: Int? = null,
        money: Float? = null
    ): x<ResponWrap<Any>> =
        api.verifyShopOrderDown(ShopVerifyReq(oid, did, money))
            .d(applySchedulersOnSingle())


    fun fetchOfficeList(): x<ResponWrap<Any>> =
        api.getOfficeList().d(applySchedulersOnSingle())


    /**
     * isHx defaults to null, which leaves it unset in OrderDetails.
     */
    fun fetchOrderDetails(
        oid: Int,
        isHx: Int? = null
    ): x<ResponWrap<OrderDetailsBean>> =
        api.getOrderDetails(OrderDetails(oid, isHx)).d(applySchedulersOnSingle())


    fun fetchOrderIndex(): x<ResponWrap<Any>> =
        api.getOrderIndex().d(applySchedulersOnSingle())


    /**
     * next is sent as page, and type as way. Passing null for the time bounds or sort leaves those
     * fields null in the body.
     */
    fun fetchOrderList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String? = null,
        endTime: String? = null,
        sortTime: Int? = null
    ): x<ResponWrap<OrderListBean>> =
        api.getOrderList(
            OrderListRequest(
                way = type, keyword = keyword, page = next, starttime = startTime,
                endtime = endTime, sort_time = sortTime
            )
        ).d(applySchedulersOnSingle())


    fun scanOrder(
        body: ScantCodeOrderReq
    ): x<ResponWrap<Any>> =
        api.getScantCodeOrder(body).d(applySchedulersOnSingle())


    /**
     * This posts the same VerifyListParameter shape as fetchScantVerifyListDo, but to
     * getScantVerifyList.
     */
    fun fetchScantVerifyList(
        body: VerifyListParameter
    ): x<ResponWrap<Any>> =
        api.getScantVerifyList(body).d(applySchedulersOnSingle())


    fun fetchScantVerifyListDo(
        body: VerifyListParameter
    ): x<ResponWrap<Any>> =
        api.getScantVerifyListDown(body).d(applySchedulersOnSingle())


    /**
     * @param shop_id 请求所属的店铺ID
     * @return 获取店铺活动列表
     */
    fun fetchShopActList(shop_id: Int?): x<ResponWrap<Any>> =
        api.getShopActList(ShopActListReq(shop_id)).d(applySchedulersOnSingle())


    /**
     * @param shopID 请求所属的店铺Id
     * @return 获取店铺卡片信息
     */
    fun fetchShopCard(shopID: String): x<ResponWrap<Any>> =
        api.getShopCard(ShopCardParameter(shopID)).d(applySchedulersOnSingle())


    fun fetchShopOrderDetail(
        id: Int?,
        outNo: String? = null,
        uid: Int? = null
    ): x<ResponWrap<Any>> {
        // ObjectUtils.isEmpty is true only for a null uid here, since a boxed Int has no length. A
        // uid of 0 still takes the detail-jump branch.
        return if (ObjectUtils.isEmpty(uid)) {
            // This branch looks the order up by id and outNo. outNo is ignored when uid is
            // present.
            api.getShopOrderCash(
                ShopOidCrashReq(id, outNo)
            ).d(applySchedulersOnSingle())
        } else {
            // This branch sends id and uid only.
            api.getOrderDetailsJump(ShopDetailsJumpReq(id, uid)).d(applySchedulersOnSingle())
        }
    }


    fun fetchShopList(
        body: ShoplistBean
    ): x<ResponWrap<ShopListBean>> =
        api.getShopList(body).d(applySchedulersOnSingle())


    /**
     * This hits the same getShopList endpoint as fetchShopList, but with a ShopListExBean body.
     * The overload is picked by the body type.
     */
    fun fetchShopListEx(
        data: ShopListExBean
    ): x<ResponWrap<ShopListBean>> =
        api.getShopList(data).d(applySchedulersOnSingle())


    /**
     * A uid of zero or less becomes null. Callers can pass 0 to mean "no user" instead of a
     * nullable value.
     */
    fun acceptOrder(oid: Int, uid: Int): x<ResponWrap<Any>> =
        api.acceptOrder(AcceptOrderRequest(oid, if (uid > 0) uid else null))
            .d(applySchedulersOnSingle())


    fun scanVerify(
        oid: Int,
        qr: String
    ): x<ResponWrap<Any>> =
        api.getStoreScanVerify(ScanVerifyRequest(oid, qr))
            .d(applySchedulersOnSingle())


    /**
     * Uses the same rule as acceptOrder: a uid of 0 or less is sent as null.
     */
    fun acceptShopOrder(oid: Int, uid: Int): x<ResponWrap<Any>> =
        api.acceptShopOrder(ShopRevokeReq(oid, if (uid > 0) uid else null)).d(applySchedulersOnSingle())


    /**
     * The page size is fixed at 10. next selects the page, and keyword may be null.
     */
    fun fetchSubUserList(
        oid: Int,
        next: Int,
        keyword: String?
    ): x<ResponWrap<AgentBean>> =
        api.getSubUserList(
            TransferRequest(oid, next, keyword, 10)
        ).d(applySchedulersOnSingle())


    fun fetchSupSFAUserList(
        body: SupUserListReq
    ): x<ResponWrap<Any>> =
        api.getSupSFAUserList(body).d(applySchedulersOnSingle())


    /**
     * Builds the same OrderListRequest as fetchOrderList, but posts it to applyOrderList and
     * returns an untyped body.
     */
    fun applyOrderList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String? = null,
        endTime: String? = null,
        sortTime: Int? = null
    ): x<ResponWrap<Any>> =
        api.applyOrderList(
            OrderListRequest(
                way = type, keyword = keyword, page = next,
                starttime = startTime, endtime = endTime, sort_time = sortTime
            )
        ).d(applySchedulersOnSingle())


    fun fetchSupUserList(
        body: SupUserListReq
    ): x<ResponWrap<Any>> =
        api.getSupUserList(body).d(applySchedulersOnSingle())


    fun fetchUserCard(
        uid: String
    ): x<ResponWrap<Any>> =
        api.getUserCard(UserCardParameter(uid)).d(applySchedulersOnSingle())


    fun cancelOrder(
        oid: Int, reason: String
    ): x<ResponWrap<Any>> =
        api.cancelOrder(RevokeRequest(oid, reason)).d(applySchedulersOnSingle())


    /**
     * The page size is fixed at 10 and sits between next and isSing in the body.
     */
    fun fetchUserList(
        keyword: String,
        next: Int,
        isSing: Int
    ): x<ResponWrap<AgentBean>> =
        api.getUserList(AgentUserBean(keyword, next, 10, isSing)).d(applySchedulersOnSingle())


    fun cancelShopOrder(
        oid: Int, note: String
    ): x<ResponWrap<Any>> =
        api.cancelShopOrder(ShopOidReasonReq(oid, note)).d(applySchedulersOnSingle())


    fun fetchVerifyConfirm(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.getVerifyConfirm(VerifyConfirmParameter(oid))
            .d(applySchedulersOnSingle())


    fun cancelVerification(
        body: CancellationOfVerificationParameter
    ): x<ResponWrap<Any>> =
        api.cancellationOfVerification(body).d(applySchedulersOnSingle())


    /**
     * Both ids are nullable strings and go into VerifyListParameter unchanged.
     */
    fun fetchVerifyList(
        uid: String?,
        shopID: String?
    ): x<ResponWrap<Any>> =
        api.getVerifyList(VerifyListParameter(uid, shopID))
            .d(applySchedulersOnSingle())


    /**
     * c_uid comes first in ScanRequest, followed by oid and num.
     */
    fun confirmScan(
        c_uid: Int,
        oid: Int,
        num: Int
    ): x<ResponWrap<MutableList<String>>> =
        api.confirmScan(ScanRequest(c_uid, oid, num))
            .d(applySchedulersOnSingle())


    fun verifyOrderEx(
        uid: Int,
        oid: Int,
        qr: String
    ): x<ResponWrap<Any>> =
        api.getVerifyOrderEx(VerifyOrderRequest(oid, qr)).d(applySchedulersOnSingle())


    fun createOrder(
        body: CrateOrderParameter
    ): x<ResponWrap<Any>> =
        api.createOrder(body).d(applySchedulersOnSingle())


    /**
     * This takes the same fields as fetchOrderList, but the time arguments have no defaults, so
     * callers must pass them, even if only as null.
     */
    fun fetchYwyAcceptList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String?,
        endTime: String?,
        sortTime: Int?
    ): x<ResponWrap<OrderListBean>> =
        api.getYwyAcceptList(
            OrderListRequest(
                way = type, page = next, keyword = keyword,
                starttime = startTime, endtime = endTime, sort_time = sortTime
            )
        ).d(applySchedulersOnSingle())


    fun createShopOrder(
        body: CreateShopOrderParameter
    ): x<ResponWrap<Any>> =
        api.createShopOrder(body).d(applySchedulersOnSingle())


    fun fetchYwyList(
        office_id: Int?
    ): x<ResponWrap<Any>> =
        api.getYwyList(ShopSalesReq(office_id)).d(applySchedulersOnSingle())


    fun createUserOrder(
        body: CreateUserOrderParameter
    ): x<ResponWrap<Any>> =
        api.createUserOrder(body).d(applySchedulersOnSingle())


    fun scanOfflineQr(
        qr: String
    ): x<ResponWrap<Any>> =
        api.jxsScanQr2(OfflineScan(qr)).d(applySchedulersOnSingle())


    fun deliveryOrder(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.deliveryOrder(VerifyRequest(oid)).d(applySchedulersOnSingle())


    fun pushAccept(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.pushAccept(ShopOidReq(oid)).d(applySchedulersOnSingle())


    fun deliveryShopOrder(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.deliveryShopOrder(ShopOidReq(oid)).d(applySchedulersOnSingle())


    fun pushDelivery(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.pushDelivery(ShopOidReq(oid)).d(applySchedulersOnSingle())

    /**
     * Several parameters are renamed on the way into the body: type becomes way, way becomes
     * is_service_order, is_pay becomes is_ws, and isRelation becomes is_return. A caller passing
     * "way" sets is_service_order, not the way field.
     */
    fun fetchAcceptList2(
        type: Int,
        next: Int,
        keyword: String,
        way: Int?,
        is_pay: Int,
        pay_type: Int?,
        startTime: String? = null,
        endTime: String? = null,
        orderType: Int? = null,
        sortTime: Int? = null,
        isRelation: Int? = null
    ): x<ResponWrap<Any>> =
        api.getAcceptList2(
            OrderListWayRequest(
                way = type,
                keyword = keyword,
                page = next,
                is_service_order = way,
                is_ws = is_pay,
                pay_type = pay_type,
                starttime = startTime,
                endtime = endTime,
                order_type = orderType,
                sort_time = sortTime,
                is_return = isRelation
            )
        ).d(applySchedulersOnSingle())

    fun pushPay(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.pushPay(ShopOidReq(oid)).d(applySchedulersOnSingle())


    fun pushTransfer(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.pushTransfer(ShopOidReq(oid)).d(applySchedulersOnSingle())


    fun fetchActBirth(): x<ResponWrap<Any>> =
        api.getActBirth().d(applySchedulersOnSingle())


    fun pushVerifyConfirm(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.pushVerifyConfirm(ShopOidReq(oid)).d(applySchedulersOnSingle())


    fun fetchAgentData(): x<ResponWrap<Any>> =
        api.getAgentData().d(applySchedulersOnSingle())


    fun fetchCardExpire7Num(): x<ResponWrap<Any>> =
        api.queryCardExpire7Num().d(applySchedulersOnSingle())


    fun fetchAllOrderSum(): x<ResponWrap<Any>> =
        api.getAllOrderSum().d(applySchedulersOnSingle())


    fun receiveActBirth(
        body: ActBirthReq
    ): x<ResponWrap<Any>> =
        api.receiveActBirth(body).d(applySchedulersOnSingle())


    /**
     * payType is sent as is_ws, and type is sent as way.
     */
    fun fetchApplyList(
        type: Int,
        next: Int,
        keyword: String,
        payType: Int?,
        startTime: String?,
        endTime: String?,
        timeSort: Int?
    ): x<ResponWrap<Any>> =
        api.getApplyList(
            OrderListRequest(
                way = type, page = next,
                keyword = keyword,
                is_ws = payType,
                starttime = startTime,
                endtime = endTime,
                sort_time = timeSort
            )
        ).d(applySchedulersOnSingle())


    fun replaceShopDelivery(
        oid: Int,
        uid: Int
    ): x<ResponWrap<Any>> =
        api.replaceShopDelivery(ShopRevokeReq(oid, uid)).d(applySchedulersOnSingle())


    /**
     * BalanceReq is built positionally, in the order create_time, next, type. Reordering the
     * parameters here would silently swap the fields.
     */
    fun fetchBalanceList(
        create_time: String,
        next: Int,
        type: Int,
    ): x<ResponWrap<BalanceBean>> =
        api.getBalanceList(
            BalanceReq(
                create_time, next,
                type,
            )
        )
            .d(applySchedulersOnSingle())


    fun revokeOrder(
        oid: Int,
        note: String
    ) : x<ResponWrap<Any>> =
        api.revokeOrder(RevokeRequest(oid, note)).d(applySchedulersOnSingle())


    /**
     * month is passed through as a string, with no format check here. next and limit page the
     * results.
     */
    fun fetchBillList(
        month: String,
        next: Int,
        limit:Int,
    ) : x<ResponWrap<MultipleBillList>> =
        api.getBillList(BillBean(month, next, limit)).d(applySchedulersOnSingle())


    fun revokeShopOrder(
        oid: Int,
        note: String
    ) : x<ResponWrap<Any>> =
        api.revokeShopOrder(ShopOidReasonReq(oid, note)).d(applySchedulersOnSingle())


    fun fetchCancelReasons(): x<ResponWrap<MutableList<String>>> =
        api.getCancelReasons().d(applySchedulersOnSingle())


    /**
     * Unlike acceptOrder, uid is passed through unchanged, so 0 is sent as 0 and only null is
     * omitted.
     */
    fun salesAuditApprove(
        oid: Int,
        uid: Int?
    ): x<ResponWrap<Any>> =
        api.salesAuditApprove(SalesAuditApproveRequest(oid, uid)).d(applySchedulersOnSingle())

    fun fetchCardBag(
        brand:Int? = null
    ): x<ResponWrap<Any>> =
        api.getCardBag(CardBagParameter(brand)).d(applySchedulersOnSingle())


    fun salesAuditReject(
        oid: Int
    ): x<ResponWrap<Any>> =
        api.salesAuditReject(SalesAuditRejectRequest(oid)).d(applySchedulersOnSingle())

    /**
     * did may be null. lat and lng are strings placed in the body in that order.
     */
    fun toReceiveGoods(
        oid: Int,
        did: Int?,
        lat:String,
        lng:String
    ): x<ResponWrap<Any>> =
        api.toReceiveGoods(ShopReceiverGoodsReq(oid, did, lat, lng)).d(applySchedulersOnSingle())


    fun fetchCashOrder(
        out_trade_no: String
    ): x<ResponWrap<Any>> =
        api.getCashOrder(CashOrderReq(out_trade_no)).d(applySchedulersOnSingle())


    fun transferSalesMan(
        oid: Int,
        uid: Int
    ): x<ResponWrap<Any>> =
        api.transfer(SalesManRequest(oid, uid)).d(applySchedulersOnSingle())

    /**
     * The shared instance is built on first call to getInstance(). Kotlin's default lazy mode is
     * synchronized, so concurrent first calls still produce one shared object.
     */
    companion object {
        private val instance by lazy { AgentOrderRepository() }

        fun getInstance(): AgentOrderRepository = instance
    }

}
