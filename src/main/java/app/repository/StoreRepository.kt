/*
 * Turns store, goods, SKU, order, visit and shop-review calls into RxJava Singles by calling one
 * StoreGoodsApi endpoint per method and composing the shared applySchedulersOnSingle transformer
 * onto the result. Most methods either pass a caller-built body straight through or pack their
 * parameters into a request object first. Every result is typed ResponWrap<Any>, so decoding the
 * payload is left to the caller. The only shared state is the api proxy, built from
 * RetrofitFactory when an instance is constructed. The companion exposes one lazily built instance
 * under several names.
 */
package app.repository

import app.remote.api.StoreGoodsApi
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
import com.valtaza.agent.api.data.ProArrBean
import com.valtaza.agent.api.data.ReplaceUserRequest
import com.valtaza.agent.api.data.ShopHistoryActListRequest
import com.valtaza.agent.api.data.SkuArrRequest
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
import com.valtaza.agent.modules.Sku
import com.valtaza.agent.modules.SkuEntity
import com.valtaza.agent.modules.SkuListRequest
import com.valtaza.agent.modules.SkuRequest
import com.valtaza.agent.modules.StoreDetailNewRequest
import com.valtaza.agent.modules.StoreDetailRequest
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import okhttp3.RequestBody
import okhttp3.MultipartBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import io.reactivex.Single
import java.io.File

class StoreRepository {

    /**
     * is_shelf defaults to 1, so getSkuList("12") sends SkuRequest("12", 1). The type argument to
     * applySchedulersOnSingle is spelled out here, while the other methods let the return type
     * infer it.
     */
    fun getSkuList(gid: String, is_shelf: Int = 1): Single<ResponWrap<Any>> {
        return api.getSkuList(SkuRequest(gid, is_shelf))
            .compose(applySchedulersOnSingle<ResponWrap<Any>>())
    }

    /**
     * b_uid and shop_id may be null and are forwarded unchanged. getOfflineSkuOptions builds the
     * same request type with b_uid fixed to null but calls a different endpoint.
     */
    fun getSkuOptions(gid: String, b_uid: Int?,shop_id: Int?): Single<ResponWrap<Any>> {
        return api.getSkuOptions(GidGoodOptRequest(gid, b_uid,shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * Calls api.getStoreInfo with a null sid. getDisStoreOrInfo(null) does not take this path; it
     * calls getStoreIndexInfo instead, so the two null cases reach different endpoints.
     */
    fun getDisStore(): Single<ResponWrap<Any>> {
        return api.getStoreInfo(DisStoreReset(null))
            .compose(applySchedulersOnSingle())
    }

    /**
     * The arguments go to StoreDetailNewRequest by position, and next, limit, is_shelf and show
     * are all Int. Reordering either parameter list would swap values with no compile error.
     */
    fun getStoreDetailList(
        sid: String?, next: Int,
        limit: Int, is_shelf: Int, keyword: String?, show: Int
    ): Single<ResponWrap<Any>> {
        return api.getStoreGoodsDetailList(
            StoreDetailNewRequest(
                sid, next, limit, is_shelf, keyword, show
            )
        ).compose(applySchedulersOnSingle())
    }

    /**
     * Despite its name, this calls api.getStoreIndexInfo. api.getStoreInfo is reached only through
     * getDisStore and getDisStoreOrInfo.
     */
    fun getStoreInfo(): Single<ResponWrap<Any>> {
        return api.getStoreIndexInfo()
            .compose(applySchedulersOnSingle())
    }

    fun getStoreLibList(body: StoreLibRequest): Single<ResponWrap<Any>> {
        return api.getGoodsBar(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * All fourteen parameters are copied into OrderCreateRequestB in the same positional order.
     * pro_id, pay_type, d_amount and visit_id are nullable Ints, so a misordered argument would
     * type-check and send the wrong field.
     */
    fun createStoreOrder(
        uid: Int?,
        sid: Int?,
        b_uid: String,
        sku_arr: List<SkuArrRequest>,
        dy_time: String,
        note: String,
        longitude: Float?,
        latitude: Float?,
        address: String,
        pro_id: Int?,
        pay_type: Int?,
        d_amount: Int?,
        pro_arr: List<ProArrBean>?,
        visit_id: Int?
    ): Single<ResponWrap<Any>> {
        return api.createOrder(
            OrderCreateRequestB(
                uid,
                sid,
                b_uid,
                sku_arr,
                dy_time,
                note,
                longitude,
                latitude,
                address,
                pro_id,
                pay_type,
                d_amount,
                pro_arr,
                visit_id
            )
        )
            .compose(applySchedulersOnSingle())
    }

    /**
     * Unlike createStoreOrder, this takes no uid, requires a non-null sid, and carries a Double
     * c_amount in place of pay_type and d_amount. It posts a VisitCreateRequest to
     * createVisitOrder.
     */
    fun createVisit(
        sid: Int,
        b_uid: String,
        sku_arr: List<SkuArrRequest>,
        dy_time: String,
        note: String?,
        c_amount: Double?,
        longitude: Float?,
        latitude: Float?,
        address: String?,
        pro_id: Int?,
        visit_id: Int?,
        pro_arr: List<ProArrBean>?,
    ): Single<ResponWrap<Any>> {
        return api.createVisitOrder(
            VisitCreateRequest(
                sid,
                b_uid,
                sku_arr,
                dy_time,
                note,
                c_amount,
                longitude,
                latitude,
                address,
                pro_id,
                visit_id,
                pro_arr
            )
        )
            .compose(applySchedulersOnSingle())
    }

    fun syncToZx(): Single<ResponWrap<Any>> {
        return api.syncToZx()
            .compose(applySchedulersOnSingle())
    }

    fun modifySku(sku: ModifySKU): Single<ResponWrap<Any>> {
        return api.modifyGoodsSku(sku)
            .compose(applySchedulersOnSingle())
    }

    /**
     * Copies each SkuEntity into a Sku, attaches the same gid to every entry and keeps list order.
     * For example, gid 7 with entities of id 3 and 4 yields Sku(7, 3, …) and Sku(7, 4, …). An
     * empty listSku still sends a request with an empty list.
     */
    fun modifySkuEntities(gid: Int, listSku: List<SkuEntity>): Single<ResponWrap<Any>> {
        val skus = mutableListOf<Sku>()
        listSku.forEach {
            skus.add(
                Sku(
                    gid,
                    it.id,
                    it.moq,
                    it.add_num,
                    it.stock,
                    it.price, it.sort
                )
            )
        }
        // Delegates instead of calling the api directly, so the request wrapping and the scheduler
        // compose happen only in modifySkuList.
        return modifySkuList(skus)
    }

    /**
     * The whole list goes out in one SkuListRequest, so all SKU changes are sent in a single call.
     */
    fun modifySkuList(skus: MutableList<Sku>): Single<ResponWrap<Any>> {
        return api.modifyGoodsSkuList(SkuListRequest(skus))
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckBatchDs(body: DsOfflineStoreBatchBody): Single<ResponWrap<Any>> {
        return api.checkDeliveryShopBatch(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckJxsOpenShopBatch(body: PendingStoreBatchBody): Single<ResponWrap<Any>> {
        return api.checkJxsOpenShopBatch(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckJxsSalesmanShopBatch(body: SpecialStoreBatchBody): Single<ResponWrap<Any>> {
        return api.checkJxsSalesmanShopBatch(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckJxsShopBatch(body: SpecialStoreBatchBody): Single<ResponWrap<Any>> {
        return api.checkJxsShopBatch(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckListDs(body: DsQueryOfflineStoreBody): Single<ResponWrap<Any>> {
        return api.getDeliveryShopCheckList(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckLogDs(body: OfflineStoreListHistoryBody): Single<ResponWrap<Any>> {
        return api.getDeliveryShopCheckLog(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckShop(body: CheckShopBatchBody): Single<ResponWrap<Any>> {
        return api.checkShopBatch(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryCheckShopInfo(body: CheckShopInfoBody): Single<ResponWrap<Any>> {
        return api.getCheckShopInfo(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * Takes a CheckShopCashListRequest but calls getShopAuthCheckShopList. getCheckShopCashList
     * builds the same request type and sends it to getCheckShopCashList.
     */
    fun queryCheckShopList(body: CheckShopCashListRequest): Single<ResponWrap<Any>> {
        return api.getShopAuthCheckShopList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * Uses the same body type as queryJxsCheckOpenShopLog, but calls getShopAuthCheckLogList
     * rather than getJxsCheckOpenShopLogList.
     */
    fun queryCheckShopLogList(body: PendingStoreListHistoryBody): Single<ResponWrap<Any>> {
        return api.getShopAuthCheckLogList(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryInviteCheckLogList(body: SpecialStoreListBody): Single<ResponWrap<Any>> {
        return api.getInviteCheckLogList(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsCheckOpenShop(body: PendingStoreListBody): Single<ResponWrap<Any>> {
        return api.getJxsCheckOpenShopList(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsCheckOpenShopLog(body: PendingStoreListHistoryBody): Single<ResponWrap<Any>> {
        return api.getJxsCheckOpenShopLogList(body)
            .compose(applySchedulersOnSingle())
    }


    fun addBar(edit: GoodEdit): Single<ResponWrap<Any>> {
        return api.addGoodsBarcode(edit)
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsCheckShopList(body: SpecialStoreListBody): Single<ResponWrap<Any>> {
        return api.getJxsCheckShopList(body)
            .compose(applySchedulersOnSingle())
    }


    /**
     * One status and one open_status are applied to every id in list within a single request. An
     * empty list is still sent as is.
     */
    fun checkOpenShopBatch(
        list: List<Int>,
        status: Int,
        open_status: Int
    ): Single<ResponWrap<Any>> {
        return api.checkOpenShopBatch(
            CheckOpenShopBatchRequest(
                list, status, open_status
            )
        )
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsCheckShopLogList(body: SpecialStoreListBody): Single<ResponWrap<Any>> {
        return api.getJxsCheckShopLogList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * Works like checkOpenShopBatch, with cash_status in place of open_status and
     * checkShopCashBatch as the endpoint.
     */
    fun checkShopCashBatch(
        list: List<Int>,
        status: Int,
        cash_status: Int
    ): Single<ResponWrap<Any>> {
        return api.checkShopCashBatch(
            CheckShopCashBatchRequest(
                list, status, cash_status
            )
        )
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsJxsCheckShopDetails(body: SpecialStoreDetailsBody): Single<ResponWrap<Any>> {
        return api.getJxsCheckShop(body)
            .compose(applySchedulersOnSingle())
    }

    fun createEditStore(body: CreateEditStoreRequest): Single<ResponWrap<Any>> {
        return api.createStoreIndex(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsSalesmanCheckList(body: SpecialStoreDetailsBody): Single<ResponWrap<Any>> {
        return api.getJxsSalesmanCheckShop(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * getCheckShop wraps shopId in the same PKIShopInfoRequest but calls getUserCheckShop. This
     * one calls getShopAuthCheckOpenShop.
     */
    fun getCheckOpenShop(shopId: Int): Single<ResponWrap<Any>> {
        return api.getShopAuthCheckOpenShop(PKIShopInfoRequest(shopId))
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsSalesmanCheckDetail(body: SpecialStoreListBody): Single<ResponWrap<Any>> {
        return api.getJxsSalesmanCheckShopList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * The request constructor takes next before open_status, unlike this parameter list. With the
     * defaults, getCheckOpenShopList(2) sends CheckOpenShopListRequest(0, 2, null, 10).
     */
    fun getCheckOpenShopList(
        open_status: Int,
        next: Int = 0,
        keyword: String? = null,
        limit: Int = 10
    ): Single<ResponWrap<Any>> {
        return api.getShopAuthCheckOpenShopList(
            CheckOpenShopListRequest(
                next,
                open_status,
                keyword,
                limit
            )
        )
            .compose(applySchedulersOnSingle())
    }

    fun queryJxsSalesmanCheckLogList(body: SpecialStoreListBody): Single<ResponWrap<Any>> {
        return api.getJxsSalesmanCheckShopLogList(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryOrderGoodsList(body: StoreDetailRequest): Single<ResponWrap<Any>> {
        return api.getOrderGoodsList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * Builds the same CheckShopLogListRequest as getCheckShopListLog but calls
     * getShopAuthCheckOpenShopLog. A null status and a page size of 10 are the defaults.
     */
    fun getCheckOpenShopLogList(
        start_time: String,
        end_time: String,
        next: Int,
        status: Int? = null,
        limit: Int = 10
    ): Single<ResponWrap<Any>> {
        return api.getShopAuthCheckOpenShopLog(
            CheckShopLogListRequest(
                start_time,
                end_time,
                next,
                status,
                limit
            )
        )
            .compose(applySchedulersOnSingle())
    }

    fun querySalesmanCheckShop(body: SpecialStoreListBody): Single<ResponWrap<Any>> {
        return api.getSalesmanCheckShopList(body)
            .compose(applySchedulersOnSingle())
    }

    fun queryShopHistoryActList(body: ShopHistoryActListRequest): Single<ResponWrap<Any>> {
        return api.getShopHistoryActList(body)
            .compose(applySchedulersOnSingle())
    }

    fun getCheckShop(shopId: Int): Single<ResponWrap<Any>> {
        return api.getUserCheckShop(PKIShopInfoRequest(shopId))
            .compose(applySchedulersOnSingle())
    }

    /**
     * The part is always labeled image/jpg whatever the file's real format, uses the form field
     * "img", and takes the file's own name as the filename. OkHttp reads the file's bytes when the
     * body is written, so the file must still exist when the request runs.
     */
    fun uploadImage(file: File): Single<ResponWrap<Any>> {
        // 首先，使用文件创建 RequestBody
        val requestFile = RequestBody.create(
            "image/jpg".toMediaTypeOrNull(), file
        )
        // 接着，使用 RequestBody 创建 MultipartBody.Part
        val part = MultipartBody.Part.createFormData("img", file.name, requestFile)
        return api.uploadImage(part)
            .compose(applySchedulersOnSingle())
    }

    /**
     * Here the parameter order matches the constructor. getCheckShopCashList() sends
     * CheckShopCashListRequest(null, 0, 10).
     */
    fun getCheckShopCashList(
        keyword: String? = null,
        next: Int = 0,
        limit: Int = 10
    ): Single<ResponWrap<Any>> {
        return api.getCheckShopCashList(
            CheckShopCashListRequest(
                keyword, next, limit
            )
        )
            .compose(applySchedulersOnSingle())
    }

    fun updateNoticeStatus(body: NoticeStatusBody): Single<ResponWrap<Any>> {
        return api.updateNoticeStatus(body)
            .compose(applySchedulersOnSingle())
    }

    fun updateShelf(body: UpdateShelf): Single<ResponWrap<Any>> {
        return api.updateGoodsShelf(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * The request constructor takes next first, then status. getCheckShopList(1) therefore sends
     * CheckShopListRequest(0, 1, null, 10) to getUserCheckShopList.
     */
    fun getCheckShopList(
        status: Int,
        next: Int = 0,
        keyword: String? = null,
        limit: Int = 10
    ): Single<ResponWrap<Any>> {
        return api.getUserCheckShopList(CheckShopListRequest(next, status, keyword, limit))
            .compose(applySchedulersOnSingle())
    }

    /**
     * Shares its request type and defaults with getCheckOpenShopLogList. Only the endpoint,
     * getUserCheckLogList, differs.
     */
    fun getCheckShopListLog(
        start_time: String,
        end_time: String,
        next: Int,
        status: Int? = null,
        limit: Int = 10
    ): Single<ResponWrap<Any>> {
        return api.getUserCheckLogList(
            CheckShopLogListRequest(
                start_time,
                end_time,
                next,
                status,
                limit
            )
        ).compose(applySchedulersOnSingle())
    }

    /**
     * Requires a non-null uid and sends a DisCreateRequest to createOfflineOrder. It has no sid,
     * pay_type or pro_arr, unlike the store order and visit builders.
     */
    fun createOfflineOrder(
        uid: Int, b_uid: String, sku_arr: List<SkuArrRequest>, dy_time: String, note: String?,
        c_amount: Double?, longitude: Float?, latitude: Float?, address: String?,
        pro_id: Int?, visit_id: Int?
    ): Single<ResponWrap<Any>> {
        return api.createOfflineOrder(
            DisCreateRequest(
                uid,
                b_uid, sku_arr, dy_time, note,
                c_amount, longitude,
                latitude, address, pro_id, visit_id
            )
        )
            .compose(applySchedulersOnSingle())
    }

    /**
     * Sends no request body. The call is api.getStoreGoodsList.
     */
    fun createStoreDefProduct(): Single<ResponWrap<Any>> {
        return api.getStoreGoodsList()
            .compose(applySchedulersOnSingle())
    }

    /**
     * The endpoint depends on whether sid is null. With sid = 5 it calls
     * getStoreInfo(DisStoreReset(5)); with null it calls getStoreIndexInfo, the same request
     * getStoreInfo() makes.
     */
    fun getDisStoreOrInfo(sid: Int?): Single<ResponWrap<Any>> {
        return if (sid != null) {
            api.getStoreInfo(DisStoreReset(sid))
                .compose(applySchedulersOnSingle())
        } else {
            api.getStoreIndexInfo()
                .compose(applySchedulersOnSingle())
        }
    }

    fun getGoodsDetail(gid: Int, sid: Int): Single<ResponWrap<Any>> {
        return api.getGoodsDetail(GoodInfoRequest(gid, sid))
            .compose(applySchedulersOnSingle())
    }

    fun getList(body: GoodListRequest): Single<ResponWrap<Any>> {
        return api.getGoodsList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * b_uid is always null here. The request goes to getSkuOptionsByGid, not the getSkuOptions
     * endpoint.
     */
    fun getOfflineSkuOptions(gid: String, shop_id: Int?): Single<ResponWrap<Any>> {
        return api.getSkuOptionsByGid(GidGoodOptRequest(gid, null, shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * next may be null and is forwarded as is. limit and oid have no defaults.
     */
    fun getOrderUserList(
        keyword: String?,
        next: Int?,
        limit: Int,
        oid: Int
    ): Single<ResponWrap<Any>> {
        return api.getOrderUserListCiti(OrderUserRequest(keyword, next, limit, oid))
            .compose(applySchedulersOnSingle())
    }

    fun getMyList(): Single<ResponWrap<Any>> {
        return api.getGoodsMyList()
            .compose(applySchedulersOnSingle())
    }

    /**
     * Only limit has a default (10). mart, sid and keyword must be non-null strings.
     */
    fun getReplaceUserList(
        mart: String,
        sid: String,
        keyword: String,
        next: Int,
        limit: Int = 10
    ): Single<ResponWrap<Any>> {
        return api.getReplaceUserListCiti(ReplaceUserRequest(mart, sid, keyword, next, limit))
            .compose(applySchedulersOnSingle())
    }

    /**
     * Holds the single shared repository. Every accessor below resolves to the same instanceLazy
     * value.
     */
    companion object {

        /**
         * SYNCHRONIZED means the first read from any thread builds the object exactly once. Other
         * threads that read during that first build wait for it, then get the same object.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StoreRepository()
        }

        /**
         * Delegating to instanceLazy returns the same object on every read after the first.
         */
        @get:JvmName("sharedInstance")
        val instance by instanceLazy

        /**
         * The explicit JVM name keeps this getter from compiling to getLazyInstance(), which would
         * clash with the getLazyInstance() function below. The same reason applies to
         * sharedInstance on instance versus getInstance().
         */
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: StoreRepository get() = instance

        /**
         * Like getInstance and getLazyInstance, this returns the lazily built object and never
         * constructs a new one.
         */
        fun instance(): StoreRepository = instance

        fun getInstance(): StoreRepository = instance

        fun getLazyInstance(): StoreRepository = instance
    }

    /**
     * Created from RetrofitFactory.instance each time a StoreRepository is constructed. Calling
     * the public constructor directly builds a separate proxy rather than sharing the companion's.
     */
    val api: StoreGoodsApi = RetrofitFactory.instance.create(
        StoreGoodsApi::class.java
    )

}
