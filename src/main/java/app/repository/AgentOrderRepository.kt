/*
 * Wraps calls to OrderApi so that each one comes back as a Single that callers subscribe to.
 * Almost every method follows one path: it packs its arguments into a request bean, or takes a
 * body the caller already built. It then calls the matching OrderApi method on the shared api
 * proxy and composes applySchedulersOnSingle onto the result. The only state is that api proxy,
 * which is built once per repository from RetrofitFactory.instance, and the companion hands out
 * one lazily created repository. A few methods, such as updateNote and bindOrder, build no request
 * of their own and forward to other methods here, so they change whenever their targets change.
 */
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
import io.reactivex.Single

/**
 * Nothing is cached between calls: each method builds a fresh request bean and a fresh Single from
 * the api proxy.
 */
class AgentOrderRepository {
    /**
     * Created when the repository is constructed, so RetrofitFactory.instance must be usable
     * before the first getInstance call; every method below goes through this one proxy.
     */
    val api = RetrofitFactory.instance.create(OrderApi::class.java)


    /**
     * The arguments go into ShopProListReq by position, in the order next, state, limit. Swapping
     * two Ints here would still compile but would fill the wrong fields.
     */
    fun fetchShopProList(
        next: Int,
        state: Int,
        limit: Int,
    ): Single<ResponWrap<Any>> =
        api.getUserProList(ShopProListReq(next, state, limit)).compose(applySchedulersOnSingle())


    /**
     * Unlike most calls here, the reply body is typed as a list of strings; oid, uid and note go
     * into DistributorRequest by position.
     */
    fun transferDelivery(
        oid: Int,
        uid: Int,
        note: String
    ): Single<ResponWrap<List<String>>> =
        api.transferDelivery(DistributorRequest(oid, uid, note)).compose(applySchedulersOnSingle())


    /**
     * Sends only the order id, wrapped in ShopOidReq.
     */
    fun fetchConfirm(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.confirm(ShopOidReq(oid)).compose(applySchedulersOnSingle())


    /**
     * The uid is passed through unchanged here. acceptShopOrder builds the same ShopRevokeReq but
     * turns a non-positive uid into null.
     */
    fun transferShopOrder(
        oid: Int,
        uid: Int
    ): Single<ResponWrap<Any>> =
        api.transfer(ShopRevokeReq(oid, uid)).compose(applySchedulersOnSingle())


    /**
     * The caller's body is forwarded untouched, and this repository adds no checks of its own; the
     * same holds for the other methods that take a prebuilt parameter.
     */
    fun fetchDealerList(
        body: DealerListParameter
    ): Single<ResponWrap<Any>> =
        api.getOrderUserList2(body).compose(applySchedulersOnSingle())


    fun verificationConfirmation(
        body: VerificationConfirmationParameter
    ): Single<ResponWrap<Any>> =
        api.verifyConfirmV2(body).compose(applySchedulersOnSingle())


    fun fetchDealerListForSalesperson(
        body: DealerListForSalespersonParameter
    ): Single<ResponWrap<Any>> =
        api.getDealerList(body).compose(applySchedulersOnSingle())


    /**
     * Sends num alongside oid in DistributorVerifyRequest; the reply body is left untyped.
     */
    fun verifyDistributor(
        oid: Int,
        num: Int
    ): Single<ResponWrap<Any>> =
        api.verifyDistributor(DistributorVerifyRequest(oid, num)).compose(applySchedulersOnSingle())


    /**
     * A null orderType is handed to OrderRequest as is. fetchDeliveryManListDirect instead uses
     * the one-argument form, OrderRequest(next), and calls a different endpoint.
     */
    fun fetchDeliveryManList(
        next: Int,
        orderType: Int?,
    ): Single<ResponWrap<DistributorList>> =
        api.getDistributorList(OrderRequest(next, orderType)).compose(applySchedulersOnSingle())


    fun verify2(
        body: Verify2Parameter
    ): Single<ResponWrap<Any>> =
        api.verify2(body).compose(applySchedulersOnSingle())


    fun fetchDeliveryManListDirect(
        next: Int
    ): Single<ResponWrap<DistributorList>> =
        api.getDeliverymanList(OrderRequest(next)).compose(applySchedulersOnSingle())


    /**
     * A did of 0 or less is sent as null. For example, did = 3 sends 3, while did = 0 or did = -1
     * sends null.
     */
    fun verifyShopCancel(
        oid: Int,
        did: Int,
    ): Single<ResponWrap<Any>> =
        api.verifyCancel(ShopVerifyCancelReq(oid, if (did > 0) did else null)).compose(applySchedulersOnSingle())


    /**
     * oid, next and limit go into EditListBean in that order, and the reply is parsed as
     * CheckRecordBean.
     */
    fun fetchEditList(
        oid: Int,
        next: Int,
        limit: Int
    ): Single<ResponWrap<CheckRecordBean>> =
        api.getEditList(EditListBean(oid, next, limit)).compose(applySchedulersOnSingle())


    /**
     * Builds the same RevokeRequest shape as revokeOrder and cancelOrder, and only the OrderApi
     * method differs. updateRemark forwards here.
     */
    fun verifyCancelRevoke(
        oid: Int,
        note: String
    ): Single<ResponWrap<Any>> =
        api.verifyCancelRevoke(RevokeRequest(oid, note)).compose(applySchedulersOnSingle())


    /**
     * The reply body is untyped here. fetchCancelReasons calls getCancelReasons2 and gets the body
     * typed as a list of strings.
     */
    fun fetchNewCancelReasons(): Single<ResponWrap<Any>> =
        api.getCancelReasons().compose(applySchedulersOnSingle())


    /**
     * The coordinates travel as strings, in the order lan then lat. This is the reverse of
     * toReceiveGoods, which takes lat before lng.
     */
    fun verifyConfirmLocation(
        oid: Int,
        lan: String,
        lat: String
    ): Single<ResponWrap<List<String>>> =
        api.verifyConfirmLT(VerifyLTRequest(oid, lan, lat)).compose(applySchedulersOnSingle())


    /**
     * Forwards a caller-built SystemMsgDetailsReq; fetchNoticeList takes a SystemMsgReq instead.
     */
    fun fetchNoticeContent(
        body: SystemMsgDetailsReq
    ): Single<ResponWrap<Any>> =
        api.getNoticeContent(body).compose(applySchedulersOnSingle())


    /**
     * did and money default to null, so verifyShopOrder(oid) sends both of those fields as null.
     * Unlike verifyShopCancel, a did of 0 is sent as 0.
     */
    fun verifyShopOrder(
        oid: Int,
        did: Int? = null,
        money: Float? = null
    ): Single<ResponWrap<Any>> =
        api.verifyStoreOrder(ShopVerifyReq(oid, did, money))
            .compose(applySchedulersOnSingle())


    fun fetchNoticeList(
        body: SystemMsgReq
    ): Single<ResponWrap<Any>> =
        api.getNoticeList(body).compose(applySchedulersOnSingle())


    fun fetchNoticeUnreadNum(): Single<ResponWrap<Any>> =
        api.getNoticeUnreadNum().compose(applySchedulersOnSingle())


    /**
     * This builds the same ShopVerifyReq as verifyShopOrder, but posts it to the SFA verify.
     */
    fun verifyShopOrderDown(
        oid: Int,
        did: Int? = null,
        money: Float? = null
    ): Single<ResponWrap<Any>> =
        api.verifySfaOrder(ShopVerifyReq(oid, did, money))
            .compose(applySchedulersOnSingle())


    /**
     * Takes no arguments, so no request bean is built on this side; the same is true of the other
     * argument-less fetches below.
     */
    fun fetchOfficeList(): Single<ResponWrap<Any>> =
        api.getOfficeList().compose(applySchedulersOnSingle())


    /**
     * isHx defaults to null, so fetchOrderDetails(oid) sends OrderDetails(oid, null). The reply is
     * parsed as OrderDetailsBean.
     */
    fun fetchOrderDetails(
        oid: Int,
        isHx: Int? = null
    ): Single<ResponWrap<OrderDetailsBean>> =
        api.getOrderDetail2(OrderDetails(oid, isHx)).compose(applySchedulersOnSingle())


    fun fetchOrderIndex(): Single<ResponWrap<Any>> =
        api.getOrderIndex().compose(applySchedulersOnSingle())


    /**
     * Passing null for the time bounds or sort leaves those fields null in the body.
     */
    fun fetchOrderList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String? = null,
        endTime: String? = null,
        sortTime: Int? = null
    ): Single<ResponWrap<OrderListBean>> =
        api.getAcceptList(
            OrderListRequest(
                type = type, keyword = keyword, next = next, start_time = startTime,
                end_time = endTime, time_sort = sortTime
            )
        ).compose(applySchedulersOnSingle())


    fun scanOrder(
        body: ScantCodeOrderReq
    ): Single<ResponWrap<Any>> =
        api.scanOrder(body).compose(applySchedulersOnSingle())


    /**
     * This posts the same VerifyListParameter shape as fetchScantVerifyListDo, but to the store's
     * verify list.
     */
    fun fetchScantVerifyList(
        body: VerifyListParameter
    ): Single<ResponWrap<Any>> =
        api.getStoreVerifyList(body).compose(applySchedulersOnSingle())


    /**
     * Takes the same VerifyListParameter as fetchScantVerifyList but calls getSfaVerifyList.
     */
    fun fetchScantVerifyListDo(
        body: VerifyListParameter
    ): Single<ResponWrap<Any>> =
        api.getSfaVerifyList(body).compose(applySchedulersOnSingle())


    /**
     * @param shop_id 请求所属的店铺ID
     * @return 获取店铺活动列表
     */
    fun fetchShopActList(shop_id: Int?): Single<ResponWrap<Any>> =
        api.getShopActList(ShopActListReq(shop_id)).compose(applySchedulersOnSingle())


    /**
     * @param shopID 请求所属的店铺Id
     * @return 获取店铺卡片信息
     */
    fun fetchShopCard(shopID: String): Single<ResponWrap<Any>> =
        api.getShopCard(ShopCardParameter(shopID)).compose(applySchedulersOnSingle())


    /**
     * Picks one of two endpoints by whether uid is given, and the two branches send different
     * request beans.
     */
    fun fetchShopOrderDetail(
        id: Int?,
        outNo: String? = null,
        uid: Int? = null
    ): Single<ResponWrap<Any>> {
        // A null uid takes the first branch: for example, (id = 7, uid = null) calls getDetail
        // with id and outNo. A non-null uid such as (7, uid = 2) calls getShopOrderDetail instead.
        return if (ObjectUtils.isEmpty(uid)) {
            api.getDetail(
                ShopOidCrashReq(id, outNo)
            ).compose(applySchedulersOnSingle())
        } else {
            // outNo is not sent on this branch, even when the caller supplies it.
            api.getShopOrderDetail(ShopDetailsJumpReq(id, uid)).compose(applySchedulersOnSingle())
        }
    }


    /**
     * The reply is typed as ShopListBean; fetchShopListEx returns the same type from a
     * ShopListExBean body.
     */
    fun fetchShopList(
        body: ShoplistBean
    ): Single<ResponWrap<ShopListBean>> =
        api.getShopList(body).compose(applySchedulersOnSingle())


    /**
     * This hits the same getShopList endpoint as fetchShopList, but with a ShopListExBean body.
     */
    fun fetchShopListEx(
        data: ShopListExBean
    ): Single<ResponWrap<ShopListBean>> =
        api.getShopListEx(data).compose(applySchedulersOnSingle())


    /**
     * A uid of 0 or less becomes null in AcceptOrderRequest. For example, acceptOrder(9, 0) sends
     * uid null, while acceptOrder(9, 4) sends 4. bindOrder forwards here.
     */
    fun acceptOrder(oid: Int, uid: Int): Single<ResponWrap<Any>> =
        api.acceptOrderV2(AcceptOrderRequest(oid, if (uid > 0) uid else null))
            .compose(applySchedulersOnSingle())


    /**
     * Pairs the order id with the scanned qr string in ScanVerifyRequest.
     */
    fun scanVerify(
        oid: Int,
        qr: String
    ): Single<ResponWrap<Any>> =
        api.scanVerify(ScanVerifyRequest(oid, qr))
            .compose(applySchedulersOnSingle())


    /**
     * Uses the same uid rule as acceptOrder, but the body is ShopRevokeReq and the call is
     * OrderApi.acceptOrder rather than acceptOrderV2.
     */
    fun acceptShopOrder(oid: Int, uid: Int): Single<ResponWrap<Any>> =
        api.acceptOrder(ShopRevokeReq(oid, if (uid > 0) uid else null)).compose(applySchedulersOnSingle())


    /**
     * The fourth TransferRequest argument is fixed at 10, and keyword may be null, so callers
     * control only oid, next and the keyword.
     */
    fun fetchSubUserList(
        oid: Int,
        next: Int,
        keyword: String?
    ): Single<ResponWrap<AgentBean>> =
        api.getTransferUserList(
            TransferRequest(oid, next, keyword, 10)
        ).compose(applySchedulersOnSingle())


    /**
     * fetchSupUserList takes the same SupUserListReq but calls getSupUserList instead of
     * getSfaSupUserList.
     */
    fun fetchSupSFAUserList(
        body: SupUserListReq
    ): Single<ResponWrap<Any>> =
        api.getSfaSupUserList(body).compose(applySchedulersOnSingle())


    /**
     * Builds the same OrderListRequest as fetchOrderList, but posts it to the apply list and
     * returns an untyped body.
     */
    fun applyOrderList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String? = null,
        endTime: String? = null,
        sortTime: Int? = null
    ): Single<ResponWrap<Any>> =
        api.getOrderApplyList(
            OrderListRequest(
                type = type, keyword = keyword, next = next,
                start_time = startTime, end_time = endTime, time_sort = sortTime
            )
        ).compose(applySchedulersOnSingle())


    fun fetchSupUserList(
        body: SupUserListReq
    ): Single<ResponWrap<Any>> =
        api.getSupUserList(body).compose(applySchedulersOnSingle())


    /**
     * The uid arrives as a String here, unlike the Int uids taken by the order calls.
     */
    fun fetchUserCard(
        uid: String
    ): Single<ResponWrap<Any>> =
        api.getUserCard(UserCardParameter(uid)).compose(applySchedulersOnSingle())


    /**
     * rejectOrder forwards here. The reason fills the same second RevokeRequest slot that
     * revokeOrder fills with its note.
     */
    fun cancelOrder(
        oid: Int, reason: String
    ): Single<ResponWrap<Any>> =
        api.cancel2(RevokeRequest(oid, reason)).compose(applySchedulersOnSingle())


    /**
     * The third AgentUserBean argument is fixed at 10, and keyword must be non-null here, unlike
     * in fetchSubUserList.
     */
    fun fetchUserList(
        keyword: String,
        next: Int,
        isSing: Int
    ): Single<ResponWrap<AgentBean>> =
        api.getSubUserList(AgentUserBean(keyword, next, 10, isSing)).compose(applySchedulersOnSingle())


    /**
     * Uses ShopOidReasonReq, just as revokeShopOrder does; only the OrderApi method differs.
     */
    fun cancelShopOrder(
        oid: Int, note: String
    ): Single<ResponWrap<Any>> =
        api.cancelCitic(ShopOidReasonReq(oid, note)).compose(applySchedulersOnSingle())


    fun fetchVerifyConfirm(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.getVerifyConfirm(VerifyConfirmParameter(oid))
            .compose(applySchedulersOnSingle())


    fun cancelVerification(
        body: CancellationOfVerificationParameter
    ): Single<ResponWrap<Any>> =
        api.cancelVerification(body).compose(applySchedulersOnSingle())


    /**
     * Both ids are nullable strings and are sent as given inside VerifyListParameter.
     */
    fun fetchVerifyList(
        uid: String?,
        shopID: String?
    ): Single<ResponWrap<Any>> =
        api.getVerifyList(VerifyListParameter(uid, shopID))
            .compose(applySchedulersOnSingle())


    /**
     * ScanRequest receives c_uid, oid and num in that order, and the reply body is typed as a list
     * of strings.
     */
    fun confirmScan(
        c_uid: Int,
        oid: Int,
        num: Int
    ): Single<ResponWrap<List<String>>> =
        api.verifyScan(ScanRequest(c_uid, oid, num))
            .compose(applySchedulersOnSingle())


    fun verifyOrderEx(
        uid: Int,
        oid: Int,
        qr: String
    ): Single<ResponWrap<Any>> =
        api.getVerifyOrder2(VerifyOrderRequest(oid, qr)).compose(applySchedulersOnSingle())


    /**
     * createOrder, createShopOrder and createUserOrder each forward a caller-built body to the
     * OrderApi method of the same name.
     */
    fun createOrder(
        body: CrateOrderParameter
    ): Single<ResponWrap<Any>> =
        api.createOrder(body).compose(applySchedulersOnSingle())


    /**
     * Builds OrderListRequest in the same way as fetchOrderList, but its time and sort parameters
     * have no defaults. Every caller must pass them explicitly, null included.
     */
    fun fetchYwyAcceptList(
        type: Int,
        next: Int,
        keyword: String,
        startTime: String?,
        endTime: String?,
        sortTime: Int?
    ): Single<ResponWrap<OrderListBean>> =
        api.getYwyAcceptList(
            OrderListRequest(
                type = type, next = next, keyword = keyword,
                start_time = startTime, end_time = endTime, time_sort = sortTime
            )
        ).compose(applySchedulersOnSingle())


    fun createShopOrder(
        body: CreateShopOrderParameter
    ): Single<ResponWrap<Any>> =
        api.createShopOrder(body).compose(applySchedulersOnSingle())


    /**
     * A null office_id is placed into ShopSalesReq unchanged.
     */
    fun fetchYwyList(
        office_id: Int?
    ): Single<ResponWrap<Any>> =
        api.getYwyList(ShopSalesReq(office_id)).compose(applySchedulersOnSingle())


    fun createUserOrder(
        body: CreateUserOrderParameter
    ): Single<ResponWrap<Any>> =
        api.createUserOrder(body).compose(applySchedulersOnSingle())


    /**
     * Only the scanned qr string is sent, wrapped in OfflineScan, with no order id.
     */
    fun scanOfflineQr(
        qr: String
    ): Single<ResponWrap<Any>> =
        api.jxsScanQr(OfflineScan(qr)).compose(applySchedulersOnSingle())


    /**
     * deleteOrder forwards here, so both send VerifyRequest(oid) to deliverOrderV2;
     * deliveryShopOrder is the ShopOidReq variant.
     */
    fun deliveryOrder(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.deliverOrderV2(VerifyRequest(oid)).compose(applySchedulersOnSingle())


    /**
     * pushAccept, pushDelivery, pushPay, pushTransfer and pushVerifyConfirm each send
     * ShopOidReq(oid) and differ only in the OrderApi method they call.
     */
    fun pushAccept(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.pushAccept(ShopOidReq(oid)).compose(applySchedulersOnSingle())


    fun deliveryShopOrder(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.deliverOrder(ShopOidReq(oid)).compose(applySchedulersOnSingle())


    fun pushDelivery(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.pushDelivery(ShopOidReq(oid)).compose(applySchedulersOnSingle())

    /**
     * All eleven values are passed by name into OrderListWayRequest, so reordering the parameters
     * here cannot shift fields. way and pay_type have no default and must be given, though they
     * may be null.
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
    ): Single<ResponWrap<Any>> =
        api.getAcceptList2(
            OrderListWayRequest(
                type = type,
                keyword = keyword,
                next = next,
                way = way,
                is_pay = is_pay,
                pay_type = pay_type,
                start_time = startTime,
                end_time = endTime,
                order_type = orderType,
                time_sort = sortTime,
                is_relation = isRelation
            )
        ).compose(applySchedulersOnSingle())

    fun pushPay(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.pushPay(ShopOidReq(oid)).compose(applySchedulersOnSingle())


    fun pushTransfer(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.pushTransfer(ShopOidReq(oid)).compose(applySchedulersOnSingle())


    /**
     * fetchActBirth reads without a body, while receiveActBirth sends a caller-built ActBirthReq;
     * the repository keeps nothing between the two.
     */
    fun fetchActBirth(): Single<ResponWrap<Any>> =
        api.getActBirth().compose(applySchedulersOnSingle())


    fun pushVerifyConfirm(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.pushVerifyConfirm(ShopOidReq(oid)).compose(applySchedulersOnSingle())


    fun fetchAgentData(): Single<ResponWrap<Any>> =
        api.getData().compose(applySchedulersOnSingle())


    fun fetchCardExpire7Num(): Single<ResponWrap<Any>> =
        api.getCardExpire7Num().compose(applySchedulersOnSingle())


    fun fetchAllOrderSum(): Single<ResponWrap<Any>> =
        api.getAllOrderSum().compose(applySchedulersOnSingle())


    fun receiveActBirth(
        body: ActBirthReq
    ): Single<ResponWrap<Any>> =
        api.receiveActBirth(body).compose(applySchedulersOnSingle())


    /**
     * This is the only list builder here that sets pay_type on OrderListRequest. The other list
     * builders leave that field at the class's default.
     */
    fun fetchApplyList(
        type: Int,
        next: Int,
        keyword: String,
        payType: Int?,
        startTime: String?,
        endTime: String?,
        timeSort: Int?
    ): Single<ResponWrap<Any>> =
        api.getApplyList(
            OrderListRequest(
                type = type, next = next,
                keyword = keyword,
                pay_type = payType,
                start_time = startTime,
                end_time = endTime,
                time_sort = timeSort
            )
        ).compose(applySchedulersOnSingle())


    /**
     * Sends ShopRevokeReq with the uid unchanged, as transferShopOrder does, but to
     * OrderApi.replace.
     */
    fun replaceShopDelivery(
        oid: Int,
        uid: Int
    ): Single<ResponWrap<Any>> =
        api.replace(ShopRevokeReq(oid, uid)).compose(applySchedulersOnSingle())


    /**
     * create_time, next and type go into BalanceReq by position, and the reply from
     * getRedpacketList is parsed as BalanceBean.
     */
    fun fetchBalanceList(
        create_time: String,
        next: Int,
        type: Int,
    ): Single<ResponWrap<BalanceBean>> =
        api.getRedpacketList(
            BalanceReq(
                create_time, next,
                type,
            )
        )
            .compose(applySchedulersOnSingle())


    /**
     * updateNote forwards here, and the note goes into RevokeRequest's second slot.
     */
    fun revokeOrder(
        oid: Int,
        note: String
    ) : Single<ResponWrap<Any>> =
        api.revoke2(RevokeRequest(oid, note)).compose(applySchedulersOnSingle())


    /**
     * month is passed straight into BillBean with next and limit; no format check happens here.
     */
    fun fetchBillList(
        month: String,
        next: Int,
        limit:Int,
    ) : Single<ResponWrap<MultipleBillList>> =
        api.getBillList(BillBean(month, next, limit)).compose(applySchedulersOnSingle())


    fun revokeShopOrder(
        oid: Int,
        note: String
    ) : Single<ResponWrap<Any>> =
        api.revokeCitic(ShopOidReasonReq(oid, note)).compose(applySchedulersOnSingle())


    /**
     * Unlike fetchNewCancelReasons, the reply body here is typed as a list of strings.
     */
    fun fetchCancelReasons(): Single<ResponWrap<List<String>>> =
        api.getCancelReasons2().compose(applySchedulersOnSingle())


    /**
     * A nullable uid is sent as given, with no mapping of non-positive values to null as in
     * acceptOrder.
     */
    fun salesAuditApprove(
        oid: Int,
        uid: Int?
    ): Single<ResponWrap<Any>> =
        api.salesAuditApprove(SalesAuditApproveRequest(oid, uid)).compose(applySchedulersOnSingle())

    /**
     * brand defaults to null, so fetchCardBag() sends CardBagParameter(null).
     */
    fun fetchCardBag(
        brand:Int? = null
    ): Single<ResponWrap<Any>> =
        api.getCardbag(CardBagParameter(brand)).compose(applySchedulersOnSingle())


    /**
     * The rejection carries only oid, while salesAuditApprove also carries an optional uid.
     */
    fun salesAuditReject(
        oid: Int
    ): Single<ResponWrap<Any>> =
        api.salesAuditReject(SalesAuditRejectRequest(oid)).compose(applySchedulersOnSingle())

    /**
     * Posts to OrderApi.verifyConfirm with lat before lng, both as strings. did is sent as given,
     * with no mapping of 0 to null.
     */
    fun toReceiveGoods(
        oid: Int,
        did: Int?,
        lat:String,
        lng:String
    ): Single<ResponWrap<Any>> =
        api.verifyConfirm(ShopReceiverGoodsReq(oid, did, lat, lng)).compose(applySchedulersOnSingle())


    /**
     * out_trade_no is sent as the only value passed to CashOrderReq.
     */
    fun fetchCashOrder(
        out_trade_no: String
    ): Single<ResponWrap<Any>> =
        api.getCashOrder(CashOrderReq(out_trade_no)).compose(applySchedulersOnSingle())


    /**
     * unbindOrder forwards here. releaseOrder builds the same SalesManRequest but calls
     * releaseOrder.
     */
    fun transferSalesMan(
        oid: Int,
        uid: Int
    ): Single<ResponWrap<Any>> =
        api.transfer2(SalesManRequest(oid, uid)).compose(applySchedulersOnSingle())

    /**
     * Builds no request of its own: it returns revokeOrder's Single, so schedulers are applied
     * once, inside revokeOrder.
     */
    fun updateNote(
        oid: Int,
        note: String
    ): Single<ResponWrap<Any>> =
        revokeOrder(oid, note) // the search's updateNote: the order's 撤回


    /**
     * The body and endpoint are those of deliveryOrder, so VerifyRequest(oid) goes to
     * deliverOrderV2.
     */
    fun deleteOrder(
        oid: Int
    ): Single<ResponWrap<Any>> =
        deliveryOrder(oid) // each caller is a 配送 prompt, which the search sends as deliveryOrder


    /**
     * Returns cancelOrder's Single, so the reason lands in RevokeRequest and is sent to cancel2.
     */
    fun rejectOrder(
        oid: Int,
        reason: String
    ): Single<ResponWrap<Any>> =
        cancelOrder(oid, reason) // the search's rejectOrder


    /**
     * Inherits acceptOrder's rule, so a uid of 0 or less is sent as null.
     */
    fun bindOrder(
        oid: Int,
        uid: Int
    ): Single<ResponWrap<Any>> =
        acceptOrder(oid, uid) // the search's bindOrder


    fun releaseOrder(
        oid: Int,
        uid: Int
    ): Single<ResponWrap<Any>> =
        api.releaseOrder(SalesManRequest(oid, uid)).compose(applySchedulersOnSingle())


    /**
     * Returns verifyCancelRevoke's Single, so the note is sent in RevokeRequest to
     * OrderApi.verifyCancelRevoke.
     */
    fun updateRemark(
        oid: Int,
        note: String
    ): Single<ResponWrap<Any>> =
        verifyCancelRevoke(oid, note) // the search's updateRemark: 取消核销


    /**
     * Sends SalesManRequest(oid, uid) to transfer2 by way of transferSalesMan, not to
     * releaseOrder.
     */
    fun unbindOrder(
        oid: Int,
        uid: Int
    ): Single<ResponWrap<Any>> =
        transferSalesMan(oid, uid) // each caller hands the order over (转单), as the search's assignUser

    /**
     * getInstance and getLazyInstance both read the same lazy value, so both always return the
     * same repository object.
     */
    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls still construct only
        // one repository and one api proxy through these accessors.
        private val lazyInstance = lazy { AgentOrderRepository() }

        fun getInstance(): AgentOrderRepository = lazyInstance.value

        fun getLazyInstance(): AgentOrderRepository = lazyInstance.value
    }

}
