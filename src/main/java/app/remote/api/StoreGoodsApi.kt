/*
 * Declares the Retrofit endpoints for goods and SKUs, store pages, orders, image upload, and the
 * list, log, detail and batch calls of several shop-check families. Each method returns an RxJava
 * Single that sends its POST only on subscription. The result arrives as ResponWrap<Any>, which
 * callers must convert. Several families share one request type across their list, log and detail
 * endpoints, so one request object can be reused among them. No state or call order is kept here.
 */
package app.remote.api

import com.valtaza.agent.activity.newStore.bean.GoodEdit
import com.valtaza.agent.activity.newStore.bean.GoodListRequest
import com.valtaza.agent.activity.newStore.bean.ModifySKU
import com.valtaza.agent.activity.newStore.bean.UpdateShelf
import com.valtaza.agent.api.data.CheckOpenShopBatchRequest
import com.valtaza.agent.api.data.CheckOpenShopListRequest
import com.valtaza.agent.api.data.DisCreateRequest
import com.valtaza.agent.api.data.DsOfflineStoreBatchBody
import com.valtaza.agent.api.data.DsQueryOfflineStoreBody
import com.valtaza.agent.api.data.NoticeStatusBody
import com.valtaza.agent.api.data.OfflineStoreListHistoryBody
import com.valtaza.agent.api.data.OrderCreateRequestB
import com.valtaza.agent.api.data.PKIShopInfoRequest
import com.valtaza.agent.api.data.PendingStoreBatchBody
import com.valtaza.agent.api.data.PendingStoreListBody
import com.valtaza.agent.api.data.PendingStoreListHistoryBody
import com.valtaza.agent.api.data.ReplaceUserRequest
import com.valtaza.agent.api.data.ShopHistoryActListRequest
import com.valtaza.agent.api.data.SpecialStoreBatchBody
import com.valtaza.agent.api.data.SpecialStoreDetailsBody
import com.valtaza.agent.api.data.SpecialStoreListBody
import com.valtaza.agent.api.data.StoreLibRequest
import com.valtaza.agent.api.data.VisitCreateRequest
import com.valtaza.agent.modules.CheckShopBatchBody
import com.valtaza.agent.modules.CheckShopCashBatchRequest
import com.valtaza.agent.modules.CheckShopCashListRequest
import com.valtaza.agent.modules.CheckShopInfoBody
import com.valtaza.agent.modules.CheckShopListRequest
import com.valtaza.agent.modules.CheckShopLogListRequest
import com.valtaza.agent.modules.CreateEditStoreRequest
import com.valtaza.agent.modules.DisStoreReset
import com.valtaza.agent.modules.GidGoodOptRequest
import com.valtaza.agent.modules.GoodInfoRequest
import com.valtaza.agent.modules.OrderUserRequest
import com.valtaza.agent.modules.SkuListRequest
import com.valtaza.agent.modules.SkuRequest
import com.valtaza.agent.modules.StoreDetailNewRequest
import com.valtaza.agent.modules.StoreDetailRequest
import com.valtaza.network.ResponWrap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import io.reactivex.Single

interface StoreGoodsApi {
    /**
     * SpecialStoreListBody is shared by this method and by getJxsSalesmanCheckShopList,
     * getJxsCheckShopList, getJxsCheckShopLogList, getInviteCheckLogList and
     * getSalesmanCheckShopList. The same fields therefore go to each of these paths.
     */
    @POST("/store/shop/getJxsSalesmanCheckShopLogList")
    fun getJxsSalesmanCheckShopLogList(@Body body: SpecialStoreListBody): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsCheckOpenShopList")
    fun getJxsCheckOpenShopList(@Body body: PendingStoreListBody): Single<ResponWrap<Any>>

    /**
     * Edits one SKU through a ModifySKU body, while modifyGoodsSkuList sends several at once in a
     * SkuListRequest to a separate path.
     */
    @POST("store/goods/modify")
    fun modifyGoodsSku(@Body body: ModifySKU): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsSalesmanCheckShopList")
    fun getJxsSalesmanCheckShopList(@Body body: SpecialStoreListBody): Single<ResponWrap<Any>>

    @POST("api2/shopauth/getCheckOpenShop")
    fun getShopAuthCheckOpenShop(@Body body: PKIShopInfoRequest): Single<ResponWrap<Any>>

    /**
     * Has a leading slash, so the path resolves from the host root and not under the base URL's
     * path.
     */
    @POST("/store/order/getOrderUserListCitic")
    fun getOrderUserListCiti(@Body body: OrderUserRequest): Single<ResponWrap<Any>>

    @POST("/store/goods/getDetail")
    fun getGoodsDetail(@Body body: GoodInfoRequest): Single<ResponWrap<Any>>

    @POST("sfa/Deliveryvisit/createOfflineOrder")
    fun createOfflineOrder(@Body body: DisCreateRequest): Single<ResponWrap<Any>>

    @POST("/store/index/create")
    fun createStoreIndex(@Body body: CreateEditStoreRequest): Single<ResponWrap<Any>>

    @POST("/store/user/getCheckShopLogList")
    fun getUserCheckLogList(@Body body: CheckShopLogListRequest): Single<ResponWrap<Any>>

    @POST("store/goods/goodsBar")
    fun getGoodsBar(@Body body: StoreLibRequest): Single<ResponWrap<Any>>

    /**
     * Takes no parameters and posts an empty body, so the server alone decides what is synced.
     */
    @POST("/store/citic/lsToZx")
    fun syncToZx(): Single<ResponWrap<Any>>

    /**
     * The batch endpoints (checkShopCashBatch, checkShopBatch, checkJxsOpenShopBatch,
     * checkDeliveryShopBatch, checkJxsShopBatch, checkJxsSalesmanShopBatch and checkOpenShopBatch)
     * each take a dedicated batch body. SpecialStoreBatchBody is shared only by checkJxsShopBatch
     * and checkJxsSalesmanShopBatch.
     */
    @POST("/store/user/checkShopCashBatch")
    fun checkShopCashBatch(@Body body: CheckShopCashBatchRequest): Single<ResponWrap<Any>>

    /**
     * Posts to sfa/order/create, while createOrder posts to /store/order/create with an
     * OrderCreateRequestB, so the two order types never share an endpoint.
     */
    @POST("sfa/order/create")
    fun createVisitOrder(@Body order: VisitCreateRequest): Single<ResponWrap<Any>>

    @POST("/api2/shopauth/checkShop")
    fun checkShopBatch(@Body body: CheckShopBatchBody): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsCheckOpenShopLogList")
    fun getJxsCheckOpenShopLogList(@Body body: PendingStoreListHistoryBody): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsSalesmanCheckShop")
    fun getJxsSalesmanCheckShop(@Body body: SpecialStoreDetailsBody): Single<ResponWrap<Any>>

    @POST("/store/goods/getMyList")
    fun getGoodsMyList(): Single<ResponWrap<Any>>

    @POST("store/user/getCheckShop")
    fun getUserCheckShop(@Body body: PKIShopInfoRequest): Single<ResponWrap<Any>>

    @POST("/store/goods/getSkuList")
    fun getSkuList(@Body body: SkuRequest): Single<ResponWrap<Any>>

    /**
     * Takes the same GidGoodOptRequest as getSkuOptions but targets the "getSkuOptions2" path, so
     * the caller's choice of method decides which variant answers.
     */
    @POST("/store/goods/getSkuOptions2")
    fun getSkuOptionsByGid(@Body body: GidGoodOptRequest): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsCheckShopList")
    fun getJxsCheckShopList(@Body body: SpecialStoreListBody): Single<ResponWrap<Any>>

    @POST("/api2/shopauth/getCheckShopList")
    fun getShopAuthCheckShopList(@Body body: CheckShopCashListRequest): Single<ResponWrap<Any>>

    @POST("/store/user/getInviteCheckLogList")
    fun getInviteCheckLogList(@Body body: SpecialStoreListBody): Single<ResponWrap<Any>>

    @POST("/api2/shopauth/getCheckShop")
    fun getCheckShopInfo(@Body body: CheckShopInfoBody): Single<ResponWrap<Any>>

    /**
     * Targets the same "store/goods/getList" name as getGoodsList, but with a leading slash and a
     * StoreDetailNewRequest. With a base path of "/v1/", this call reaches "/store/goods/getList"
     * while getGoodsList reaches "/v1/store/goods/getList".
     */
    @POST("/store/goods/getList")
    fun getStoreGoodsDetailList(@Body body: StoreDetailNewRequest): Single<ResponWrap<Any>>

    @POST("/sfa/Delivery_shop/getCheckList")
    fun getDeliveryShopCheckList(@Body body: DsQueryOfflineStoreBody): Single<ResponWrap<Any>>

    @POST("/store/order/create")
    fun createOrder(@Body body: OrderCreateRequestB): Single<ResponWrap<Any>>

    @POST("/store/goods/getSkuOptions")
    fun getSkuOptions(@Body body: GidGoodOptRequest): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsCheckShopLogList")
    fun getJxsCheckShopLogList(@Body body: SpecialStoreListBody): Single<ResponWrap<Any>>

    /**
     * Has no leading slash, unlike the Delivery_shop list and batch calls, so it is resolved under
     * the base URL path.
     */
    @POST("sfa/Delivery_shop/getCheckLog")
    fun getDeliveryShopCheckLog(@Body body: OfflineStoreListHistoryBody): Single<ResponWrap<Any>>

    @POST("api2/shopauth/getCheckShopLogList")
    fun getShopAuthCheckLogList(@Body body: PendingStoreListHistoryBody): Single<ResponWrap<Any>>

    @POST("api2/user/updateNoticeStatus")
    fun updateNoticeStatus(@Body body: NoticeStatusBody): Single<ResponWrap<Any>>

    @POST("/store/shop/checkJxsOpenShopBatch")
    fun checkJxsOpenShopBatch(@Body body: PendingStoreBatchBody): Single<ResponWrap<Any>>

    @POST("/store/dist/getShopHistoryActList")
    fun getShopHistoryActList(@Body body: ShopHistoryActListRequest): Single<ResponWrap<Any>>

    /**
     * Posts a GoodEdit body to addbar, while getGoodsBar reads from the sibling goodsBar path
     * using a StoreLibRequest.
     */
    @POST("store/goods/addbar")
    fun addGoodsBarcode(@Body body: GoodEdit): Single<ResponWrap<Any>>

    @POST("/sfa/Delivery_shop/checkBatch")
    fun checkDeliveryShopBatch(@Body body: DsOfflineStoreBatchBody): Single<ResponWrap<Any>>

    @POST("/store/shop/getJxsCheckShop")
    fun getJxsCheckShop(@Body body: SpecialStoreDetailsBody): Single<ResponWrap<Any>>

    @POST("/store/user/getCheckShopList")
    fun getUserCheckShopList(@Body body: CheckShopListRequest): Single<ResponWrap<Any>>

    @POST("/store/shop/getSalesmanCheckShopList")
    fun getSalesmanCheckShopList(@Body body: SpecialStoreListBody): Single<ResponWrap<Any>>

    /**
     * getStoreIndexInfo and getStoreGoodsList post empty bodies, so the server decides the store
     * from the request context.
     */
    @POST("/store/index/getInfo")
    fun getStoreIndexInfo(): Single<ResponWrap<Any>>

    @POST("/store/goods/modifyList")
    fun modifyGoodsSkuList(@Body body: SkuListRequest): Single<ResponWrap<Any>>

    @POST("store/goods/getList")
    fun getGoodsList(@Body body: GoodListRequest): Single<ResponWrap<Any>>

    /**
     * Posts a DisStoreReset body to "store/index/getStore", resolved relative to the base URL.
     */
    @POST("store/index/getStore")
    fun getStoreInfo(@Body body: DisStoreReset): Single<ResponWrap<Any>>

    @POST("/store/goods/getOrderGoodsList")
    fun getOrderGoodsList(@Body body: StoreDetailRequest): Single<ResponWrap<Any>>

    @POST("/store/index/getGoodsList")
    fun getStoreGoodsList(): Single<ResponWrap<Any>>

    @POST("/store/shop/checkJxsShopBatch")
    fun checkJxsShopBatch(@Body body: SpecialStoreBatchBody): Single<ResponWrap<Any>>

    /**
     * Changes shelf state through an UpdateShelf body; the result is not typed further than
     * ResponWrap<Any>.
     */
    @POST("store/goods/updateShelf")
    fun updateGoodsShelf(@Body body: UpdateShelf): Single<ResponWrap<Any>>

    @POST("/store/shop/checkJxsSalesmanShopBatch")
    fun checkJxsSalesmanShopBatch(@Body body: SpecialStoreBatchBody): Single<ResponWrap<Any>>

    @POST("api2/shopauth/getCheckOpenShopList")
    fun getShopAuthCheckOpenShopList(@Body body: CheckOpenShopListRequest): Single<ResponWrap<Any>>

    @POST("/store/order/getReplaceUserListCitic")
    fun getReplaceUserListCiti(@Body body: ReplaceUserRequest): Single<ResponWrap<Any>>

    @POST("api2/shopauth/checkOpenShopBatch")
    fun checkOpenShopBatch(@Body body: CheckOpenShopBatchRequest): Single<ResponWrap<Any>>

    /**
     * Reuses CheckShopLogListRequest, the same type as getUserCheckLogList, but targets the
     * api2/shopauth path.
     */
    @POST("api2/shopauth/getCheckOpenShopLogList")
    fun getShopAuthCheckOpenShopLog(@Body body: CheckShopLogListRequest): Single<ResponWrap<Any>>

    @POST("/store/user/getCheckShopCashList")
    fun getCheckShopCashList(@Body body: CheckShopCashListRequest): Single<ResponWrap<Any>>

    /**
     * The only form part has no name in its annotation, so the MultipartBody.Part passed in must
     * already carry its form-data name and the file content.
     */
    @Multipart
    @POST("/store/tools/uploadImg")
    fun uploadImage(@Part file: MultipartBody.Part): Single<ResponWrap<Any>>

}
