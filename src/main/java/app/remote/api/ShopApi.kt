/*
 * Declares the Retrofit endpoints for shops, promotions, displays, users, orders and electronic
 * contracts, which Retrofit turns into HTTP calls at runtime. Each method returns an RxJava Single
 * that issues its request only when subscribed, and issues it again on each new subscription. Most
 * results come as ResponWrap<Any>, so callers must read or convert the payload themselves.
 * fetchByUrl and previewContract return a raw ResponseBody instead. No state is kept here, and no
 * call order is enforced; any sequencing, such as in the contract cancel flow, lies with the
 * callers.
 */
package app.remote.api

import com.valtaza.agent.api.data.AgentActDetailsReq
import com.valtaza.agent.api.data.AnnualDataRequest
import com.valtaza.agent.api.data.ApplyCancelRequest
import com.valtaza.agent.api.data.CanCelSignCheckReq
import com.valtaza.agent.api.data.CanCelSignLogReq
import com.valtaza.agent.api.data.CanCelSignReq
import com.valtaza.agent.api.data.CancelFlowRequest
import com.valtaza.agent.api.data.CancelRequest
import com.valtaza.agent.api.data.CheckShopInfoRequest
import com.valtaza.agent.api.data.CommonShopIdRequest
import com.valtaza.agent.api.data.CreateContractReq
import com.valtaza.agent.api.data.CreateShopLabelRequest
import com.valtaza.agent.api.data.CreateShopProRequest
import com.valtaza.agent.api.data.DisCheckBtReq
import com.valtaza.agent.api.data.DisCheckPicReq
import com.valtaza.agent.api.data.DisShopProRequest
import com.valtaza.agent.api.data.DisUserCarRequest
import com.valtaza.agent.api.data.GetContractReq
import com.valtaza.agent.api.data.IsOrderShopProReq
import com.valtaza.agent.api.data.MarketingEvenReq
import com.valtaza.agent.api.data.NoticeBean
import com.valtaza.agent.api.data.OfficeProListRequest
import com.valtaza.agent.api.data.OrderUnreceivedRequest
import com.valtaza.agent.api.data.PKIShopInfoRequest
import com.valtaza.agent.api.data.PreViewRequest
import com.valtaza.agent.api.data.ShopBrandReq
import com.valtaza.agent.api.data.ShopCardNumRequest
import com.valtaza.agent.api.data.ShopDisplayDateReq
import com.valtaza.agent.api.data.ShopDisplayReq
import com.valtaza.agent.api.data.ShopOrderListRequest
import com.valtaza.agent.api.data.ShopProListActingRequest
import com.valtaza.agent.api.data.ShopProListActivityRequest
import com.valtaza.agent.api.data.ShopProListRequest
import com.valtaza.agent.api.data.ShopProNewRequest
import com.valtaza.agent.api.data.ShopProRequest
import com.valtaza.agent.api.data.ShopTransferParameter
import com.valtaza.agent.api.data.UpdateShopInfoRequest
import com.valtaza.agent.api.data.UserAllotProRequest
import com.valtaza.agent.api.data.UserDataRequest
import com.valtaza.agent.api.data.UserProListInExecutionRequest
import com.valtaza.agent.api.data.UserShopProRequest
import com.valtaza.agent.modules.CreateRepOrderParameter
import com.valtaza.agent.order.bean.SignDetailsReq
import com.valtaza.network.ResponWrap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

import io.reactivex.Single

/**
 * Has no implementation of its own: Retrofit.create builds a proxy whose methods read these
 * annotations on each call.
 */
interface ShopApi {

    /**
     * Sends the same UpdateShopInfoRequest type as updateSalesmanShop, but to a different
     * endpoint, so which method is called picks the server-side handler.
     */
    @POST("api2/shopauth/updateShopInfo")
    fun updateShopInfo(@Body body: UpdateShopInfoRequest): Single<ResponWrap<Any>>

    /**
     * This path has no leading slash, so Retrofit resolves it under the base URL's path; the
     * leading "/" on the next method resolves from the host root instead. With a base path of
     * "/v1/", this one reaches "/v1/sfa/visit/getUserProList" and the next reaches
     * "/store/promote/getUserProList".
     */
    @POST("sfa/visit/getUserProList")
    fun getVisitUserProList(@Body body: UserProListInExecutionRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getUserProList")
    fun getUserProList(@Body body: UserProListInExecutionRequest): Single<ResponWrap<Any>>

    @POST("api2/Shopauth/getLabelList")
    fun getLabelList(): Single<ResponWrap<Any>>

    @POST("api2/Shopauth/createShopLabel")
    fun createShopLabel(@Body body: CreateShopLabelRequest): Single<ResponWrap<Any>>

    @POST("api2/actdata/activityList")
    fun getActivityList(@Body body: MarketingEvenReq): Single<ResponWrap<Any>>

    @POST("api2/annualdata/getShopAnnualData")
    fun getShopAnnualData(@Body body: AnnualDataRequest): Single<ResponWrap<Any>>

    @POST("store/shop/updateSalesmanShop")
    fun updateSalesmanShop(@Body body: UpdateShopInfoRequest): Single<ResponWrap<Any>>

    @POST("store/shop/getJxsSalesmanShop")
    fun getJxsSalesmanShop(@Body body: PKIShopInfoRequest): Single<ResponWrap<Any>>

    @POST("store/shop/getDetail")
    fun getShopDetail(@Body body: PKIShopInfoRequest): Single<ResponWrap<Any>>

    /**
     * Posts to the same path as getShopProList; only the request type differs. The serialized
     * fields of ShopProListActingRequest or ShopProListRequest are all that tell the calls apart.
     */
    @POST("/store/promote/getShopProList")
    fun getShopActingProList(@Body body: ShopProListActingRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getShopProList")
    fun getShopProList(@Body body: ShopProListRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getNoticeList")
    fun getNoticeList(@Body body: NoticeBean): Single<ResponWrap<Any>>

    @POST("store/promote/getProShopList")
    fun getProShopList(@Body body: SignDetailsReq): Single<ResponWrap<Any>>

    @POST("/store/promote/getUserAllotPro")
    fun getUserAllotPro(@Body body: UserAllotProRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getShopPro")
    fun getShopPro(@Body body: ShopProRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getUserShopPro")
    fun getUserShopPro(@Body body: UserShopProRequest): Single<ResponWrap<Any>>

    @POST("store/promote/getUserShopList")
    fun getUserShopList(@Body body: UserAllotProRequest): Single<ResponWrap<Any>>

    @POST("store/promote/getOrderShopProList")
    fun getOrderShopProList(@Body body: ShopBrandReq): Single<ResponWrap<Any>>

    @POST("store/offlinesign/getOrderShopProList")
    fun getOfflineOrderShopProList(@Body body: ShopBrandReq): Single<ResponWrap<Any>>

    @POST("store/offlinesign/isOrderShopPro")
    fun checkOfflineOrderShopPro(@Body body: IsOrderShopProReq): Single<ResponWrap<Any>>

    @POST("store/promote/isOrderShopPro")
    fun isOrderShopPro(@Body body: IsOrderShopProReq): Single<ResponWrap<Any>>

    @POST("store/promote/applyPeriodRecheck")
    fun applyPeriodRecheck(@Body body: DisCheckBtReq): Single<ResponWrap<Any>>

    @POST("store/promote/getShopDisImgList")
    fun getShopDisplayImages(@Body body: DisCheckPicReq): Single<ResponWrap<Any>>

    /**
     * Unlike its neighbours, this method types the payload as String, so the converter must be
     * able to read the response's data as a string or the Single fails.
     */
    @POST("/store/promote/applyRecheck")
    fun applyRecheck(@Body body: ShopDisplayDateReq): Single<ResponWrap<String>>

    @POST("/store/promote/getShopDisDays")
    fun getShopDisplayDays(@Body body: ShopDisplayReq): Single<ResponWrap<Any>>

    @POST("/store/promote/getShopDis")
    fun getShopDisplay(@Body body: ShopDisplayDateReq): Single<ResponWrap<Any>>

    /**
     * Shares CreateShopProRequest with createProShop, but the two post to different paths.
     */
    @POST("store/promote/createShopPro")
    fun createShopPro(@Body product: CreateShopProRequest): Single<ResponWrap<Any>>

    @POST("store/dist/getShopAct")
    fun getShopActivity(@Body body: DisShopProRequest): Single<ResponWrap<Any>>

    @POST("store/promote/createProShop")
    fun createProShop(@Body product: CreateShopProRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getOfficeProList")
    fun getOfficeProList(@Body product: OfficeProListRequest): Single<ResponWrap<Any>>

    @POST("/store/promote/getRegionProList")
    fun getRegionProList(@Body product: OfficeProListRequest): Single<ResponWrap<Any>>

    @POST("store/shop/getActList")
    fun getShopActList(@Body body: MarketingEvenReq): Single<ResponWrap<Any>>

    @POST("api2/shopauth/transferShop")
    fun transferShop(@Body transfer: ShopTransferParameter): Single<ResponWrap<Any>>

    @POST("store/shop/getCardNum")
    fun getShopCardNum(@Body body: ShopCardNumRequest): Single<ResponWrap<Any>>

    @POST("store/shop/getProList")
    fun getShopGoodsList(@Body body: ShopProNewRequest): Single<ResponWrap<Any>>

    @POST("/api2/order/createRepOrder")
    fun createRepOrder(@Body order: CreateRepOrderParameter): Single<ResponWrap<Any>>

    @POST("/api2/order/getShopHrTicketList")
    fun getShopHrTicketList(@Body body: CommonShopIdRequest): Single<ResponWrap<Any>>

    @POST("/store/data/getProList")
    fun getDataProList(@Body body: OfficeProListRequest): Single<ResponWrap<Any>>

    @POST("api2/sdata/getHomeStat")
    fun getHomeStat(): Single<ResponWrap<Any>>

    @POST("api2/shopauth/getYwyList")
    fun getYwyList(): Single<ResponWrap<Any>>

    @POST("store/user/getShopOrderList")
    fun getShopOrderList(@Body body: ShopOrderListRequest): Single<ResponWrap<Any>>

    @POST("api2/shopauth/checkOpenShop")
    fun checkOpenShop(@Body body: CheckShopInfoRequest): Single<ResponWrap<Any>>

    @POST("store/user/checkShopCash")
    fun checkShopCash(@Body body: CheckShopInfoRequest): Single<ResponWrap<Any>>

    /**
     * Takes the whole target address as a parameter; an absolute URL replaces the base URL, and a
     * relative one is resolved against it. The raw ResponseBody skips the ResponWrap conversion,
     * and the subscriber must consume or close it to release the connection.
     */
    @GET
    fun fetchByUrl(@Url url: String): Single<ResponseBody>

    @Multipart
    @POST("/store/order/deliveryPhoto")
    fun uploadDeliveryPhoto(
        @Part("oid") id: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part multipartFile: MultipartBody.Part
    ): Single<ResponWrap<Any>>

    /**
     * Has the same layout as uploadDeliveryPhoto but with shop_id, dis_id and tag fields; all
     * values, including the coordinates, must be wrapped as RequestBody by the caller.
     */
    @Multipart
    @POST("/store/promote/uploadImgAI")
    fun uploadAiImage(
        @Part("shop_id") id: RequestBody,
        @Part("dis_id") dis_id: RequestBody,
        @Part("tag") tag: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part multipartFile: MultipartBody.Part
    ): Single<ResponWrap<Any>>

    /**
     * DisUserCarRequest is reused by getUserDetail, getUserLastOrder and getUserLastVisit, so one
     * request object can drive all four user lookups.
     */
    @POST("store/user/getUserCardNum")
    fun getUserCardNum(@Body body: DisUserCarRequest): Single<ResponWrap<Any>>

    @POST("store/dist/getActList")
    fun getDistActList(@Body body: ShopProListActivityRequest): Single<ResponWrap<Any>>

    @POST("store/dist/getActDetail")
    fun getActDetail(@Body body: AgentActDetailsReq): Single<ResponWrap<Any>>

    @POST("store/user/getUserDetail")
    fun getUserDetail(@Body body: DisUserCarRequest): Single<ResponWrap<Any>>

    @POST("store/user/getUserLastOrder")
    fun getUserLastOrder(@Body body: DisUserCarRequest): Single<ResponWrap<Any>>

    @POST("store/user/getUserLastVisit")
    fun getUserLastVisit(@Body body: DisUserCarRequest): Single<ResponWrap<Any>>

    @POST("store/user/getUserData")
    fun getUserData(@Body body: UserDataRequest): Single<ResponWrap<Any>>

    @POST("/api2/user/getCardbagSum")
    fun getCardbagSum(): Single<ResponWrap<Any>>

    @POST("/store/data/home")
    fun getHomeData(): Single<ResponWrap<Any>>

    /**
     * Has the same request type as getShopDisplayDays but sits under store/dist rather than
     * /store/promote, and it resolves relative to the base URL.
     */
    @POST("store/dist/getShopDisDays")
    fun getDistShopDisplayDays(@Body body: ShopDisplayReq): Single<ResponWrap<Any>>

    @POST("/store/order/getShopWaitOrder")
    fun getShopWaitOrder(@Body body: OrderUnreceivedRequest): Single<ResponWrap<Any>>

    /*电子合同*/
    @POST("/store/econtract/create")
    fun createContract(@Body body: CreateContractReq): Single<ResponWrap<Any>>

    /**
     * These contract calls all post JSON bodies. Only previewContract below returns an unwrapped
     * ResponseBody.
     */
    @POST("/store/econtract/getFileUrls")
    fun getContractFileUrls(@Body body: GetContractReq): Single<ResponWrap<Any>>

    /**
     * Returns the raw response rather than ResponWrap, so the preview content reaches the caller
     * unparsed and must be read and closed by it.
     */
    @POST("/store/econtract/preview")
    fun previewContract(@Body body: PreViewRequest): Single<ResponseBody>

    /**
     * checkCancelContract, applyCancelContract and cancelContract each take their own request
     * type. This interface does not enforce that one runs before another.
     */
    @POST("store/econtract/checkCancel")
    fun checkCancelContract(@Body body: CanCelSignCheckReq): Single<ResponWrap<Any>>

    @POST("/store/econtract/cancel")
    fun cancelContract(@Body body: CancelRequest): Single<ResponWrap<Any>>

    @POST("store/econtract/applyCancel")
    fun applyCancelContract(@Body body: ApplyCancelRequest): Single<ResponWrap<Any>>

    /**
     * The log list and the check list take different request types (CanCelSignLogReq vs
     * CanCelSignReq), so the two are queried separately.
     */
    @POST("store/econtract/getCancelCheckLogList")
    fun getCancelCheckLogList(@Body body: CanCelSignLogReq): Single<ResponWrap<Any>>

    @POST("store/econtract/getCancelCheckList")
    fun getCancelCheckList(@Body body: CanCelSignReq): Single<ResponWrap<Any>>

    /**
     * Fetches the cancel-flow summaries with a CancelFlowRequest, and its path resolves relative
     * to the base URL.
     */
    @POST("store/econtract/cancelFlowBriefs")
    fun getCancelFlowBriefs(@Body body: CancelFlowRequest): Single<ResponWrap<Any>>

}
