/*
 * Wraps the remote shop endpoints so screens get a ready Single for each call. Each method either
 * builds a request object from loose arguments or passes a caller-built one through, calls the
 * matching method on the shared api proxy, and composes applySchedulersOnSingle onto the result.
 * The two upload methods first turn strings and a File into multipart parts. Methods keep no state
 * between calls and need no call order; nothing is sent until the caller subscribes to the
 * returned Single. Most calls return ResponWrap<Any>, so callers must cast or parse the payload
 * themselves.
 */
package app.repository

import app.remote.api.ShopApi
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
import com.valtaza.agent.api.data.CreateShopPurBean
import com.valtaza.agent.api.data.DisCheckBtReq
import com.valtaza.agent.api.data.DisCheckPicReq
import com.valtaza.agent.api.data.DisRequest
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
import com.valtaza.agent.api.data.ProArrNewBean
import com.valtaza.agent.api.data.SKUArrBean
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
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import io.reactivex.Single
import java.io.File

//店铺
class ShopRepository {

    companion object {
        /**
         * SYNCHRONIZED mode builds exactly one ShopRepository even if several threads touch
         * instance first at the same moment; later reads skip the lock's work and reuse the stored
         * value.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ShopRepository()}

        /**
         * Kotlin callers read lazyInstance; Java callers see lazyInstanceValue(), which avoids a
         * clash with getLazyInstance().
         */
        @get:JvmName("lazyInstanceValue")
        val lazyInstance: ShopRepository get() = instance

        /**
         * Java-friendly accessor returning the same singleton as instance and lazyInstance.
         */
        fun getLazyInstance(): ShopRepository = instance
    }

    /**
     * Created once, when the singleton is first built, so every caller in the app shares this one
     * proxy; the proxy's configuration comes entirely from RetrofitFactory.
     */
    private val api = RetrofitFactory.instance.create(ShopApi::class.java)


    /**
     * 经销商管线人更新店铺信息
     */
    fun updateSalesmanShop(shopInf: UpdateShopInfoRequest): Single<ResponWrap<Any>> {
        // Every method in this class composes this same transformer, so all returned Singles get
        // identical threading and handling; a new method should do the same to stay consistent.
        return api.updateSalesmanShop(shopInf).compose(applySchedulersOnSingle())
    }

    /**
     * Takes the same request type as updateSalesmanShop but posts it to a different endpoint, so
     * the caller picks the method by role, not by payload.
     */
    fun updateShopInfo(shopInf: UpdateShopInfoRequest): Single<ResponWrap<Any>> {
        return api.updateShopInfo(shopInf)
            .compose(applySchedulersOnSingle())
    }



    /**
     * 获取首页列表数据
     */
    fun getHomeStats(): Single<ResponWrap<Any>> {
        // The public name is plural while the api method is singular; both refer to the same call.
        return api.getHomeStat()
            .compose(applySchedulersOnSingle())
    }

    /**
     * Separate from getHomeStats: it hits the home-data endpoint and takes no arguments.
     */
    fun getAgentDataHome(): Single<ResponWrap<Any>> {
        return api.getHomeData()
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取在执行合同列表
     */
    fun getProList(next: Int, limit: Int): Single<ResponWrap<Any>> {
        // Builds an OfficeProListRequest from paging values only. getOfficeProList below sends the
        // same request type to a different endpoint, so the two lists are not interchangeable.
        return api.getDataProList(OfficeProListRequest(next, limit))
            .compose(applySchedulersOnSingle())
    }

    /**
     * Caller supplies the full request, so any optional fields beyond paging can be set here,
     * unlike getProList.
     */
    fun getOfficeProList(body: OfficeProListRequest): Single<ResponWrap<Any>> {
        return api.getOfficeProList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取在执行子合同列表
     */
    fun getProShopList(req: SignDetailsReq): Single<ResponWrap<Any>> {
        // Reuses the order module's SignDetailsReq as the request body.
        return api.getProShopList(req)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 经销商管代理的合同列列表
     */
    fun getAgentShopProList(body: ShopProListActivityRequest): Single<ResponWrap<Any>> {
        // The repository name says agent list but the call goes to the dist activity endpoint; the
        // body is passed through unchanged.
        return api.getDistActList(body)
            .compose(applySchedulersOnSingle())
    }


    /**
     * Picks one of two endpoints by status. Any status other than -1 goes to the acting list with
     * type, flow_type and visit_id; -1 goes to the plain list.
     */
    fun getShopProList(
        shop_id: Int,
        next: Int,
        status: Int,
        limit: Int,
        type: Int?,
        flow_type: Int?,
        visit_id: Int?,
    ): Single<ResponWrap<Any>> {
        // Example: status 2 builds ShopProListActingRequest(shop_id, next, 2, limit, type,
        // flow_type, visit_id); status -1 skips this branch and type and flow_type are never sent.
        if(status != -1){
            return api.getShopActingProList(
                ShopProListActingRequest(shop_id,next, status,limit,type, flow_type, visit_id = visit_id)
            )
                .compose(applySchedulersOnSingle())
        }
        // visit_id is passed by name because parameters between limit and visit_id fall back to
        // their defaults; type, flow_type and status are dropped on this path.
        return api.getShopProList(ShopProListRequest(shop_id,next,limit, visit_id = visit_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 新店铺合同详情
     */
    fun getShopPro(shop_id: Int,pro_id: Int): Single<ResponWrap<Any>> {
        // Both ids go positionally, shop first, then contract.
        return api.getShopPro(ShopProRequest(shop_id, pro_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     *获取店铺合同列表
     */
    fun getShopNewProList(bean: ShopProNewRequest): Single<ResponWrap<Any>> {
        return api.getShopGoodsList(bean)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取店铺补差列表
     */
    fun getShopHrTicketList(shop_id: Int): Single<ResponWrap<Any>> {
        // Only the shop id is sent, wrapped in the common single-field request.
        return api.getShopHrTicketList(CommonShopIdRequest(shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取店铺赠士列表
     */
    fun getShopCardNum(bean: ShopCardNumRequest): Single<ResponWrap<Any>> {
        return api.getShopCardNum(bean)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取线下店铺合同列表
     */
    fun getOfflineOrderShopPro(shop_id: Int): Single<ResponWrap<Any>> {
        // Same ShopBrandReq as getOrderShopPro, but aimed at the offline endpoint.
        return api.getOfflineOrderShopProList(ShopBrandReq(shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取本部商业店铺列表
     */
    fun getJxsSalesmanShop(shop_id: Int): Single<ResponWrap<Any>> {
        // Uses the one-argument form of PKIShopInfoRequest, leaving its second field at its
        // default.
        return api.getJxsSalesmanShop(PKIShopInfoRequest(shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取本部商业店铺详情
     */
    fun getNewShopDetail(shop_id: Int, appeal_id: Int?): Single<ResponWrap<Any>> {
        // appeal_id may be null and is forwarded as is, so the detail can be fetched with or
        // without an appeal context.
        return api.getShopDetail(PKIShopInfoRequest(shop_id,appeal_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取专资合订单列表
     */
    fun getShopOrderList(
        shop_id: Int,
        start_date: String?,
        end_date: String?,
        order_type: Int?,
        status: Int,
        page_index: Int,
        page_size: Int
    ): Single<ResponWrap<Any>> {
        // All seven values go positionally in declaration order. status, page_index and page_size
        // are all Int and the two dates are both String?, so reordering these arguments would swap
        // fields without a compile error.
        return api.getShopOrderList(ShopOrderListRequest(shop_id,start_date,end_date,order_type,status,page_index,page_size))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取专资合订单详情
     */
    fun getShopOrderUnreceived(shop_id: Int, status: Int): Single<ResponWrap<Any>> {
        // status here is forwarded as given; the method does not pick a default.
        return api.getShopWaitOrder(OrderUnreceivedRequest(shop_id,status))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取推广合订单创建订单售卖品信息
     */
    fun getOrderShopPro(shop_id: Int): Single<ResponWrap<Any>> {
        // Online counterpart of getOfflineOrderShopPro; both send the same ShopBrandReq.
        return api.getOrderShopProList(ShopBrandReq(shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取查看产品是否有购物车
     */
    fun getIsOrderShopPro(
        sid: Int,
        sku_arr: List<SKUArrBean>,
        pro_arr: List<ProArrNewBean>
    ): Single<ResponWrap<Any>> {
        // Sends the sku and product lists together with sid in one request; empty lists are
        // forwarded unchanged.
        return api.isOrderShopPro(IsOrderShopProReq(sid,sku_arr,pro_arr))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取专资年度数据
     */
    fun getShopAnnualData(shop_id: Int): Single<ResponWrap<Any>> {
        return api.getShopAnnualData(AnnualDataRequest(shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取开业店铺品类详情
     */
    fun getShopActDetails(shop_id: Int, act_id: Int): Single<ResponWrap<Any>> {
        // act_id fills the second field of DisShopProRequest.
        return api.getShopActivity(DisShopProRequest(shop_id,act_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取开业店铺日期列表
     */
    fun getShopDisDays(shop_id: Int, dis_id: Int): Single<ResponWrap<Any>> {
        // Returns the dates for a display; pass one of them to getShopDis to get that day's
        // display.
        return api.getShopDisplayDays(ShopDisplayReq(shop_id,dis_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取开业店铺陈列列表
     */
    fun getShopDis(shop_id: Int, dis_id: Int, date: String): Single<ResponWrap<Any>> {
        // Same ids as getShopDisDays plus a date string, which is forwarded exactly as given.
        return api.getShopDisplay(ShopDisplayDateReq(shop_id,dis_id,date))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取经销商某类目下某天陈列图片
     */
    fun getShopDisImgList(req: DisCheckPicReq): Single<ResponWrap<Any>> {
        return api.getShopDisplayImages(req)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取线下获取产品是否有购物车
     */
    fun getOfflineIsOrderShopPro(
        sid: Int,
        sku_arr: List<SKUArrBean>,
        pro_arr: List<ProArrNewBean>
    ): Single<ResponWrap<Any>> {
        // Identical payload to getIsOrderShopPro; only the endpoint differs, selecting the offline
        // check.
        return api.checkOfflineOrderShopPro(IsOrderShopProReq(sid,sku_arr,pro_arr))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 查询本部的营销活动列表
     */
    fun getMarketingList(body: MarketingEvenReq): Single<ResponWrap<Any>> {
        // getMarketingList and getActivityList take the same MarketingEvenReq but reach different
        // endpoints.
        return api.getShopActList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 查询经销商端的总部活动列表
     */
    fun getActivityList(body: MarketingEvenReq): Single<ResponWrap<Any>> {
        return api.getActivityList(body)
            .compose(applySchedulersOnSingle())
    }

    fun getUnionShopDisDays(body: ShopDisplayReq): Single<ResponWrap<Any>> {
        // Caller builds the ShopDisplayReq here, unlike getShopDisDays, which builds it from two
        // ids.
        return api.getDistShopDisplayDays(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 申请陈列异议
     */
    fun applyPeriodRecheck(req: DisCheckBtReq): Single<ResponWrap<Any>> {
        // Caller-built DisCheckBtReq goes through unchanged.
        return api.applyPeriodRecheck(req)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 合订单经销商获取新闻列表
     */
    fun getNoticeList(next: Int, limit: Int): Single<ResponWrap<Any>> {
        // Paging values are wrapped in NoticeBean positionally: next, then limit.
        return api.getNoticeList(NoticeBean(next, limit))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取用户分配的所有合同（外部）
     */
    fun getUserAllotPro(pro_id: Int): Single<ResponWrap<Any>> {
        // UserAllotProRequest is also used by getUserShopList; the endpoint decides what comes
        // back.
        return api.getUserAllotPro(UserAllotProRequest(pro_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 陈列异议申请
     */
    fun applyRecheck(
        shop_id: Int,
        dis_id: Int,
        date: String,
        visit_id: Int? = null
    ): Single<ResponWrap<String>> {
        // Unlike most methods this returns ResponWrap<String>. visit_id defaults to null and is
        // passed by name, so ShopDisplayDateReq fields between date and visit_id keep their
        // defaults.
        return api.applyRecheck(ShopDisplayDateReq(shop_id,dis_id,date,visit_id = visit_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 店面用户查询合同列表 （内部）
     */
    fun queryUserProList(
        body: UserProListInExecutionRequest
    ): Single<ResponWrap<Any>> {
        // Passes the request straight to the visit user list endpoint; getUserProList below builds
        // the same request type from loose arguments.
        return api.getVisitUserProList(body)
            .compose(applySchedulersOnSingle())
    }

    fun getActDetail(body: AgentActDetailsReq): Single<ResponWrap<Any>> {
        // Caller-built details request, sent unchanged.
        return api.getActDetail(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取经销商用户外地拜访订单列表
     */
    fun getUserLastOrder(bean: DisUserCarRequest): Single<ResponWrap<Any>> {
        // getUserLastOrder, getUserLastVisit, getDisUserCardNum and getDisUserDetail all take a
        // DisUserCarRequest; only the endpoint differs.
        return api.getUserLastOrder(bean)
            .compose(applySchedulersOnSingle())
    }

    /**
     *获取经销商用户尾货拜访列表
     */
    fun getUserLastVisit(bean: DisUserCarRequest): Single<ResponWrap<Any>> {
        return api.getUserLastVisit(bean)
            .compose(applySchedulersOnSingle())
    }

    /**
     *分配部门店铺合同 （外部）
     */
    fun getUserShopList(pro_id:Int): Single<ResponWrap<Any>> {
        // Same request shape as getUserAllotPro, sent to the user shop list endpoint.
        return api.getUserShopList(UserAllotProRequest(pro_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取商务执行平台的用户所有合同 （内部）
     */
    fun getUserProList(
        next:Int,
        limit: Int,
        status: Int?,
        type: Int?,
        channel:Int? //平台
    ): Single<ResponWrap<Any>> {
        // Named arguments map each value to its field, so the constructor's parameter order does
        // not matter here; null status, type or channel are forwarded as null.
        return api.getUserProList(UserProListInExecutionRequest(
            next = next,
            limit = limit,
            type = type,
            channel = channel,
            status = status))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 线下获取经销商分配合同下部门列表
     */
    fun getUserShopPro(pro_id:Int, shop_id: Int): Single<ResponWrap<Any>> {
        // pro_id comes first in UserShopProRequest, matching this method's order.
        return api.getUserShopPro(UserShopProRequest(pro_id,shop_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 经销商检测开户信息是否提交审核
     */
    fun checkOpenBusinessShop(shop_id: Int,status:Int): Single<ResponWrap<Any>> {
        // checkOpenBusinessShop and checkShopCash send the same CheckShopInfoRequest to different
        // endpoints.
        return api.checkOpenShop(CheckShopInfoRequest(shop_id,status))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 经销商检测： 线下区域获取现金流店铺信息
     */
    fun checkShopCash(shop_id: Int,status:Int): Single<ResponWrap<Any>> {
        return api.checkShopCash(CheckShopInfoRequest(shop_id,status))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 线下订单：或成品订单获取同事名称列表
     */
    fun getYwyList(): Single<ResponWrap<Any>> {
        // Takes no arguments; the server decides the list.
        return api.getYwyList()
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取电子购买合同
     */
    fun getFileUrls(flow_id: String): Single<ResponWrap<Any>> {
        // flow_id is a String here, not an Int, and goes inside GetContractReq.
        return api.getContractFileUrls(GetContractReq(flow_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取已购买合同列表
     */
    fun getCreateShopPro(
        pro_id: Int,
        shop_id: Int?,
        shop: List<Int>?,
        pur: List<CreateShopPurBean>?,
        name: String?,
        mobile: String?,
        dis: List<DisRequest>?,
        visit_id: Int?
    ): Single<ResponWrap<Any>> {
        // Despite the get prefix, this posts a create request. visit_id is named because fields
        // between dis and visit_id keep their defaults; createProShop below takes a prebuilt
        // request of the same type and calls a different endpoint.
        return api.createShopPro(CreateShopProRequest(pro_id,shop_id,
            shop, pur, name, mobile, dis, visit_id = visit_id))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 根据地址获取文件流
     */
    fun loadFile(url: String): Single<ResponseBody> {
        // Returns the raw ResponseBody with no ResponWrap envelope. The caller reads the stream
        // and must close the body, as OkHttp requires.
        return api.fetchByUrl(url)
            .compose(applySchedulersOnSingle())
    }


    /**
     * 预览合同
     */
    fun getPreview(pro_id: Int, shop_id: Int): Single<ResponseBody> {
        // Also a raw body rather than a wrapped one, so the caller handles the bytes and closes
        // the stream.
        return api.previewContract(PreViewRequest(pro_id, shop_id))
            .compose(applySchedulersOnSingle())
    }

    fun getCardBagSum(): Single<ResponWrap<Any>> {
        // Takes no arguments; the api method's casing differs from this method's name.
        return api.getCardbagSum()
            .compose(applySchedulersOnSingle())
    }

    /**
     * 张贴电子购买合同
     */
    fun createContract(body: CreateContractReq):Single<ResponWrap<Any>>{
        // Caller-built contract request, sent unchanged.
        return api.createContract(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 区域全场经营商品列表
     */
    fun queryRegionProList(body: OfficeProListRequest): Single<ResponWrap<Any>>{
        // Shares OfficeProListRequest with getProList and getOfficeProList but targets the region
        // list.
        return api.getRegionProList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 订货单创建购买经营品
     */
    fun createRepOrder(
        parameter: CreateRepOrderParameter
    ):Single<ResponWrap<Any>> {
        // The order parameter type comes from the modules package and is forwarded as is.
        return api.createRepOrder(parameter)
            .compose(applySchedulersOnSingle())
    }

    fun getCanCelSignCheckList(body: CanCelSignReq): Single<ResponWrap<Any>>{
        // First step of the cancel flow: lists contracts awaiting a cancel check.
        return api.getCancelCheckList(body)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 创建合同店铺（内部）
     */
    fun createProShop(req: CreateShopProRequest): Single<ResponWrap<Any>>{
        // Takes a full CreateShopProRequest, unlike getCreateShopPro, which builds one.
        return api.createProShop(req)
            .compose(applySchedulersOnSingle())
    }

    fun getDisUserCardNum(bean: DisUserCarRequest): Single<ResponWrap<Any>>{
        return api.getUserCardNum(bean)
            .compose(applySchedulersOnSingle())
    }

    fun getDisUserData(agent_uid:Int, spu_no: String): Single<ResponWrap<Any>>{
        // Builds the request from the agent uid and spu code, in that order.
        return api.getUserData(UserDataRequest(agent_uid,spu_no))
            .compose(applySchedulersOnSingle())
    }

    fun getDisUserDetail(bean: DisUserCarRequest): Single<ResponWrap<Any>>{
        return api.getUserDetail(bean)
            .compose(applySchedulersOnSingle())
    }

    fun getCancelFlowBriefs(flow_id: String): Single<ResponWrap<Any>>{
        // Flow id as String, matching getFileUrls.
        return api.getCancelFlowBriefs(CancelFlowRequest(flow_id))
            .compose(applySchedulersOnSingle())
    }

    fun cancelBriefs(id: Int): Single<ResponWrap<Any>>{
        // Cancels by the numeric id wrapped in CancelRequest.
        return api.cancelContract(CancelRequest(id))
            .compose(applySchedulersOnSingle())
    }

    fun checkCancel(body: CanCelSignCheckReq): Single<ResponWrap<Any>>{
        // Caller-built check request, sent unchanged.
        return api.checkCancelContract(body)
            .compose(applySchedulersOnSingle())
    }

    fun getCancelCheckLogList(body: CanCelSignLogReq): Single<ResponWrap<Any>>{
        // Reads the log of earlier cancel checks.
        return api.getCancelCheckLogList(body)
            .compose(applySchedulersOnSingle())
    }

    fun getElectronicApplyCancel(id: Int,apply_reason:String): Single<ResponWrap<Any>>{
        // The reason string is forwarded unchanged; empty text is not rejected here.
        return api.applyCancelContract(ApplyCancelRequest(id,apply_reason))
            .compose(applySchedulersOnSingle())
    }

    /**
     * 线下交接经销商店铺
     */
    fun transferShop(parameter: ShopTransferParameter): Single<ResponWrap<Any>>{
        // Transfer parameters pass through without checks.
        return api.transferShop(parameter)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 创建开站需求
     */
    fun createShopLabel(bean: CreateShopLabelRequest): Single<ResponWrap<Any>>{
        // Creates a label request from the caller's bean.
        return api.createShopLabel(bean)
            .compose(applySchedulersOnSingle())
    }

    /**
     * 获取开站标签需求数据
     */
    fun getShopLabelList(): Single<ResponWrap<Any>>{
        // No arguments; pairs with createShopLabel.
        return api.getLabelList()
            .compose(applySchedulersOnSingle())
    }

    fun uploadDeliveryPhoto(oid: String,lat:String,lng:String,file: File): Single<ResponWrap<Any>>{
        // The file body reads from disk when the request is written, not here, so the file must
        // still exist when the Single is subscribed.
        val requestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
        // Each text field becomes its own text/plain part, so oid, lat and lng reach the server as
        // form strings.
        val oidFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), oid)
        val latFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), lat)
        val lngFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), lng)
        // The part is named img and carries the file's own name as its filename.
        val filePart = MultipartBody.Part.createFormData(
            "img",file.name,requestBody)
        // Arguments are positional and must follow the api method's order: oid, lat, lng, then the
        // image part.
        return api.uploadDeliveryPhoto(oidFile,latFile,lngFile,filePart)
            .compose(applySchedulersOnSingle())
    }

    fun uploadImgAI(
        shopId: String,
        disId:String,
        tag:String,
        lat:String,
        lng:String,
        file: File
    ): Single<ResponWrap<Any>>{
        // Same pattern as uploadDeliveryPhoto, with three id fields instead of one; the ids are
        // Strings here, not Ints as elsewhere.
        val requestBody: RequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
        val shopFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), shopId)
        val disFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), disId)
        val tagFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), tag)
        val latFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), lat)
        val lngFile: RequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), lng)
        // Same img part name as the delivery upload.
        val filePart = MultipartBody.Part.createFormData(
            "img",file.name,requestBody)
        // Order must match the api signature: shop, dis, tag, lat, lng, image.
        return api.uploadAiImage(shopFile,disFile,tagFile,latFile,lngFile,filePart)
            .compose(applySchedulersOnSingle())
    }


}
