/*
 * Wraps the Retrofit AgentApi service in one shared client. Each method builds a request object
 * from its arguments, calls the matching endpoint and returns the result. Every method that
 * returns a Single composes applySchedulersOnSingle; page-click logging instead returns a plain
 * Retrofit Call. The api field is the only state, so calls need no particular order. A few methods
 * pick an endpoint from an argument (otherArea, office_id) or rewrite one before sending it, and
 * every response arrives as ResponWrap<Any>, so callers read the payload themselves.
 */
package app.repository

import android.annotation.SuppressLint

import com.valtaza.agent.activity.agent.delAccount.data.BoardDataReq
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankReq
import com.valtaza.agent.activity.agent.delAccount.data.DeregisterRequest
import com.valtaza.agent.activity.agent.delAccount.data.REDDetailsReq
import com.valtaza.agent.activity.agent.delAccount.data.REDListReq
import com.valtaza.agent.activity.agent.delAccount.data.REDOfficeRankListReq
import com.valtaza.agent.activity.agent.delAccount.data.REDPlanReq
import com.valtaza.agent.activity.agent.delAccount.data.SendSmsRequest
import com.valtaza.agent.activity.agent.delAccount.data.SwitchConditionBody
import com.valtaza.agent.activity.unboxing.data.UnBoxingOfficeRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingShopRankParameter
import com.valtaza.agent.activity.unboxing.data.UnBoxingUserRankParameter
import com.valtaza.agent.api.data.AnnualBoxDataRequest
import com.valtaza.agent.api.data.AssociateShopRequest
import com.valtaza.agent.api.data.AssociatedStoreRequest
import com.valtaza.agent.api.data.BoxOfficeReq
import com.valtaza.agent.api.data.BoxStoreIDReq
import com.valtaza.agent.api.data.BoxUserReq
import com.valtaza.agent.api.data.CommonRequest
import com.valtaza.agent.api.data.CommonShopIdRequest
import com.valtaza.agent.api.data.ExpiredBody
import com.valtaza.agent.api.data.JustReq
import com.valtaza.agent.api.data.JustShopReq
import com.valtaza.agent.api.data.LatLngRequest
import com.valtaza.agent.api.data.LogsRequestParameter
import com.valtaza.agent.api.data.MyDataTopReq
import com.valtaza.agent.api.data.MyShopTopReq
import com.valtaza.agent.api.data.MyTeamTopReq
import com.valtaza.agent.api.data.OfficeAllotListRequest
import com.valtaza.agent.api.data.OfficeSituationPostParameter
import com.valtaza.agent.api.data.Page
import com.valtaza.agent.api.data.PageClickLogRequest
import com.valtaza.agent.api.data.PickUpShopPostParameter
import com.valtaza.agent.api.data.ReceiveStoreSituationPostParameter
import com.valtaza.agent.api.data.RelShopReq
import com.valtaza.agent.api.data.RelShopRequest
import com.valtaza.agent.api.data.ReplaceRequestParameter
import com.valtaza.agent.api.data.ShopArrangeReq
import com.valtaza.agent.api.data.ShopDataTopReq
import com.valtaza.agent.api.data.ShopFeedBackRequest
import com.valtaza.agent.api.data.ShopFollowReq
import com.valtaza.agent.api.data.ShopReportRequest
import com.valtaza.agent.api.data.ShopTypeReq
import com.valtaza.agent.modules.ADDPointIDReq
import com.valtaza.agent.modules.CreateProUserRequestParameters
import com.valtaza.agent.modules.CreateStaffReq
import com.valtaza.agent.modules.ExcBody
import com.valtaza.agent.modules.MyTeamLeaderBoardRequestParameters
import com.valtaza.agent.modules.MyTeamStoreRankingRequestParameters
import com.valtaza.agent.modules.OfficeUserRequestParameters
import com.valtaza.agent.modules.OrderDataParameters
import com.valtaza.agent.modules.PointIDReq
import com.valtaza.agent.modules.PointReq
import com.valtaza.agent.modules.PrivateMobileParameter
import com.valtaza.agent.modules.QueryStaffReq
import com.valtaza.agent.modules.RemoveStaffReq
import com.valtaza.agent.modules.StaffListReq
import com.valtaza.agent.modules.TogetherReplaceParameter
import com.valtaza.agent.order.bean.OpenBoxReq
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle

import app.remote.api.AgentApi

import retrofit2.Call

import io.reactivex.Single

class AgentApiClient {
    /**
     * Created when the instance is constructed. The constructor is public, so each
     * AgentApiClient() made outside the companion creates its own service from
     * RetrofitFactory.instance rather than reusing this one.
     */
    private val api =
        RetrofitFactory.instance.create(AgentApi::class.java)

    companion object {
        // Without the rename, the getter of instance would compile to getInstance() on the JVM and
        // clash with the companion's own getInstance() function. Java callers therefore see
        // sharedInstance().
        @get:JvmName("sharedInstance")
        val instance: AgentApiClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AgentApiClient()
        }

        // lazyInstance, getInstance() and getInstanceLazy() all just read instance. None of them
        // is lazier than the others, and all three return the one shared object.
        val lazyInstance: AgentApiClient get() = instance

        fun getInstance(): AgentApiClient = instance

        fun getInstanceLazy(): AgentApiClient = instance
    }

    /**
     * Passes the BoardRankReq unchanged to getSalemanFinishRank (spelled as the service declares
     * it). The shop and dealer variants below take the same request type but send it to their own
     * endpoints.
     */
    fun getSalesmanFinishRank(body: BoardRankReq): Single<ResponWrap<Any>> =
        api.getSalemanFinishRank(body).compose(applySchedulersOnSingle())

    fun getShopFinishRank(body: BoardRankReq): Single<ResponWrap<Any>> =
        api.getShopFinishRank(body).compose(applySchedulersOnSingle())

    fun getFdealerFinishRank(body: BoardRankReq): Single<ResponWrap<Any>> =
        api.getFdealerFinishRank(body).compose(applySchedulersOnSingle())

    /**
     * Packs the two ints into ShopTypeReq in the order shopId, shopType. The follow setter below
     * uses the same two-int pattern with ShopFollowReq.
     */
    fun setShopType(shopId: Int, shopType: Int): Single<ResponWrap<Any>> =
        api.setShopType(ShopTypeReq(shopId, shopType)).compose(applySchedulersOnSingle())

    fun setShopFollow(shopId: Int, follow: Int): Single<ResponWrap<Any>> =
        api.setShopFollow(ShopFollowReq(shopId, follow)).compose(applySchedulersOnSingle())

    /**
     * 我的店铺排名
     */
    fun getMyShopRank(
        otherArea: Int,
        sort_type: Int,
        next: Int,
        type: Int,
        end_date: String,
        order_type: Int,
        limit: Int
    ): Single<ResponWrap<Any>> {
        // Only otherArea exactly 1 goes to api.getShopRank. For example, 0 or 2 falls through to
        // api.getMyShopRank below. otherArea is still sent inside the request in both cases.
        if (otherArea == 1) {
            // MyShopTopReq is filled by position in the order otherArea, order_type, sort_type,
            // type, end_date, next, limit. This is not the order of this method's parameters, so
            // reordering either list silently swaps values.
            return api.getShopRank(
                MyShopTopReq(otherArea, order_type, sort_type, type, end_date, next, limit)
            ).compose(applySchedulersOnSingle())
        }
        // Reached for every otherArea other than 1. The request is built identically to the branch
        // above, so only the endpoint differs.
        return api.getMyShopRank(
            MyShopTopReq(otherArea, order_type, sort_type, type, end_date, next, limit)
        ).compose(applySchedulersOnSingle())
    }

    /**
     * 插入数据
     */
    fun getPageClickLog(list: List<Page>): Call<ResponWrap<Any>> = api.pageClickLog(PageClickLogRequest(list))

    /**
     * 我的数据排名
     */
    fun getMyDataTop(type: Int, sort: Int, next: Int, limit: Int): Single<ResponWrap<Any>> =
        api.getMyDataTop(MyDataTopReq(type, sort, next, limit)).compose(applySchedulersOnSingle())

    /**
     * The mobile string goes unchanged into SendSmsRequest. The method checks neither format nor
     * emptiness.
     */
    fun getSendSms(mobile: String): Single<ResponWrap<Any>> = api.sendSms(SendSmsRequest(mobile)).compose(applySchedulersOnSingle())

    fun getConditionList(): Single<ResponWrap<Any>> = api.getConditionList().compose(applySchedulersOnSingle())

    fun switchCondition(body: SwitchConditionBody): Single<ResponWrap<Any>> = api.switchCondition(body).compose(applySchedulersOnSingle())

    /**
     * 注销账号
     */
    fun deregister(code: String): Single<ResponWrap<Any>> = api.logoff(DeregisterRequest(code)).compose(applySchedulersOnSingle())

    fun getPrivateMobile(body: PrivateMobileParameter): Single<ResponWrap<Any>> = api.getPrivateMobile(body).compose(applySchedulersOnSingle())

    /**
     * Sends JustShopReq to getShopDataList. uid and office_id may be null and are passed through
     * as-is. getOutSideShopDataList below uses a different endpoint, getShopDataList6, with an
     * AssociatedStoreRequest.
     */
    fun getOutSideShopList(type: Int, uid: Int?, office_id: Int?, next: Int, keyword: String): Single<ResponWrap<Any>> = api.getShopDataList(
        JustShopReq(type, uid, office_id, next, keyword)
    ).compose(applySchedulersOnSingle())

    fun getOutSideShopDataList(body: AssociatedStoreRequest): Single<ResponWrap<Any>> = api.getShopDataList6(body).compose(applySchedulersOnSingle())

    /**
     * toMutableList copies the ids into a new list before they go into JustReq. The caller's list
     * is never the object held by the request.
     */
    fun adjustShopList(shopId: List<Int>, uid: Int): Single<ResponWrap<Any>> =
        api.adjustShop(JustReq(shopId.toMutableList(), uid)).compose(applySchedulersOnSingle())

    fun addFeedbackShop(body: ShopFeedBackRequest): Single<ResponWrap<Any>> = api.addFeedbackShop(body).compose(applySchedulersOnSingle())

    fun getJxsTodo(): Single<ResponWrap<Any>> = api.getJxsTodo().compose(applySchedulersOnSingle())

    /**
     * LatLngRequest takes latitude first, then longitude, and this method calls the
     * getRelShopTaskList6 endpoint.
     */
    fun getRelShopTaskList(lat: Double, lng: Double): Single<ResponWrap<Any>> = api.getRelShopTaskList6(LatLngRequest(lat, lng)).compose(applySchedulersOnSingle())

    fun getNotRelShopList(argument: AssociatedStoreRequest): Single<ResponWrap<Any>> = api.getNotRelShopList(argument).compose(applySchedulersOnSingle())

    /**
     * Only the paging cursor next is sent. CommonRequest carries no other filter for the feedback
     * list.
     */
    fun getFeedbackShopList(next: Int): Single<ResponWrap<Any>> = api.getFeedbackShopList6(CommonRequest(next))
        .compose(applySchedulersOnSingle())

    fun getSalesmanNotRelShopList(body: AssociatedStoreRequest): Single<ResponWrap<Any>> = api.getSalesmanNotRelShopList(body).compose(applySchedulersOnSingle())

    fun getMyDataByDate(date_range: String): Single<ResponWrap<Any>> = api.getMyDataByDate(ShopArrangeReq(date_range)).compose(applySchedulersOnSingle())

    /**
     * OfficeAllotListRequest is filled positionally as pro_id, sort, page_index, page_size. This
     * list pages by index and size, while most lists here use a next cursor.
     */
    fun getOfficeAllotList(pro_id: Int, sort: Int, page_index: Int, page_size: Int): Single<ResponWrap<Any>> =
        api.getOfficeAllotList(OfficeAllotListRequest(pro_id, sort, page_index, page_size)).compose(applySchedulersOnSingle())

    /**
     * 拉取业务员店铺信息
     */
    fun getSalesmanShopData(): Single<ResponWrap<Any>> = api.getSalesmanShopData().compose(applySchedulersOnSingle())

    /**
     * keyword may be null, and limit defaults to 10 when the caller omits it. For example,
     * getPointList(null, 0) sends PointReq(null, 0, 10).
     */
    fun getPointList(keyword: String?, next: Int, limit: Int = 10): Single<ResponWrap<Any>> = api.getPointList(PointReq(keyword, next, limit)).compose(applySchedulersOnSingle())

    fun getPoint(id: Int): Single<ResponWrap<Any>> = api.getPoint(PointIDReq(id)).compose(applySchedulersOnSingle())

    fun addPoint(body: ADDPointIDReq): Single<ResponWrap<Any>> = api.addPoint(body).compose(applySchedulersOnSingle())

    /**
     * 获取关联企户关注列表
     */
    fun getRelShopList(
        sort_col: String,
        page_index: Int,
        page_size: Int,
        jumpType: Int,
        invert: Int?,
        start_date: String?,
        end_date: String?,
        search: String?,
        follow: Int?
    ): Single<ResponWrap<Any>> {
        // Every argument is forwarded in signature order into RelShopReq. The nullable filters
        // (invert, dates, search, follow) are sent as null when absent; nothing here replaces them
        // with defaults.
        return api.getRelShopList(
            RelShopReq(
                sort_col,
                page_index,
                page_size,
                jumpType,
                invert,
                start_date,
                end_date,
                search,
                follow
            )
        ).compose(applySchedulersOnSingle())
    }

    /**
     * 获取关联企数据报表
     */
    fun getRelShopReport(
        type: Int,
        end_date: String
    ): Single<ResponWrap<Any>> {
        // Takes the same (type, end_date) pair as getShopReport below but wraps it in
        // RelShopRequest for a separate endpoint. Keep the two apart when changing either.
        return api.getRelShopReport(RelShopRequest(type, end_date)).compose(applySchedulersOnSingle())
    }

    fun getShopReport(
        type: Int,
        end_date: String
    ): Single<ResponWrap<Any>> {
        return api.getShopReport(
            ShopReportRequest(
                type,
                end_date
            )
        ).compose(applySchedulersOnSingle())
    }

    fun getOrderRank(body: OrderDataParameters): Single<ResponWrap<Any>> {
        return api.getOrderRank(body).compose(applySchedulersOnSingle())
    }

    fun replaceTogether(body: TogetherReplaceParameter): Single<ResponWrap<Any>> {
        return api.togetherReplace(body).compose(applySchedulersOnSingle())
    }

    /**
     * The wrapper name differs from the endpoint: this calls api.receiveShop. The next two methods
     * likewise map to getOfficeDataList and getUserDataList.
     */
    fun getPickUpShop(body: PickUpShopPostParameter): Single<ResponWrap<Any>> {
        return api.receiveShop(body).compose(applySchedulersOnSingle())
    }

    fun getOfficeSituation(body: OfficeSituationPostParameter): Single<ResponWrap<Any>> {
        return api.getOfficeDataList(body).compose(applySchedulersOnSingle())
    }

    fun getReceiveStoreSituation(body: ReceiveStoreSituationPostParameter): Single<ResponWrap<Any>> {
        return api.getUserDataList(body).compose(applySchedulersOnSingle())
    }

    /**
     * Forwards the parameter object unchanged to api.replace. The method above forwards its own
     * parameter object to api.togetherReplace.
     */
    fun replace(parameter: ReplaceRequestParameter): Single<ResponWrap<Any>> {
        return api.replace(parameter).compose(applySchedulersOnSingle())
    }

    /**
     * 我的团队排名
     */
    @SuppressLint("CheckResult")
    fun getMyRank(
        otherArea: Int,
        sort_type: Int,
        partition: Int,
        next: Int,
        type: Int,
        end_date: String,
        order_type: Int,
        limit: Int
    ): Single<ResponWrap<Any>> {
        // Only otherArea exactly 1 uses getMyRankList. Any other value uses getMyRank. Both
        // branches build the same MyTeamTopReq, with partition placed after sort_type.
        return if (otherArea == 1) {
            api.getMyRankList(
                MyTeamTopReq(
                    otherArea,
                    order_type,
                    sort_type,
                    partition,
                    type,
                    end_date,
                    next,
                    limit
                )
            ).compose(applySchedulersOnSingle())
        } else {
            api.getMyRank(
                MyTeamTopReq(
                    otherArea,
                    order_type,
                    sort_type,
                    partition,
                    type,
                    end_date,
                    next,
                    limit
                )
            ).compose(applySchedulersOnSingle())
        }
    }

    /**
     * Despite the name, this posts the body to api.isMobileCondition.
     */
    fun queryStaff(body: QueryStaffReq): Single<ResponWrap<Any>> = api.isMobileCondition(body).compose(applySchedulersOnSingle())

    /**
     * Reads the to-do data through api.getTodo. getJxsTodo above calls a separate endpoint,
     * api.getJxsTodo.
     */
    fun queryTodo(): Single<ResponWrap<Any>> = api.getTodo().compose(applySchedulersOnSingle())

    /**
     * 查看今日数据
     */
    fun queryOpenBoxData(): Single<ResponWrap<Any>> = api.getOpenBoxData().compose(applySchedulersOnSingle())

    /**
     * 查看我的订单数据
     */
    fun queryOrderData(): Single<ResponWrap<Any>> = api.getOrderData().compose(applySchedulersOnSingle())

    fun getUserSum(): Single<ResponWrap<Any>> = api.getUserSum().compose(applySchedulersOnSingle())

    fun getBranchSum(): Single<ResponWrap<Any>> = api.getBranchSum().compose(applySchedulersOnSingle())

    fun getOfficeSum(): Single<ResponWrap<Any>> = api.getOfficeSum().compose(applySchedulersOnSingle())

    fun getExcBrand(): Single<ResponWrap<Any>> = api.getExcBrand().compose(applySchedulersOnSingle())

    fun getExc(body: ExcBody): Single<ResponWrap<Any>> = api.getExc(body).compose(applySchedulersOnSingle())

    fun getLogs(body: LogsRequestParameter): Single<ResponWrap<Any>> = api.getExcLogList(body).compose(applySchedulersOnSingle())

    fun queryExcData(): Single<ResponWrap<Any>> = api.getExcData().compose(applySchedulersOnSingle())

    fun queryCardExpireShopList(body: ExpiredBody): Single<ResponWrap<Any>> = api.getCardExpireShopList(body).compose(applySchedulersOnSingle())

    /**
     * Chooses the endpoint by office_id sign. For example, office_id 7 sends BoxUserReq(7, sort,
     * next) to getBoxUserRankList. Zero or a negative id drops the id and asks
     * getBoxOfficeUserRankList with only sort and next.
     */
    fun getUserRankByOffice(office_id: Int, sort: Int, next: Int): Single<ResponWrap<Any>> {
        if (office_id > 0) return api.getBoxUserRankList(BoxUserReq(office_id, sort, next)).compose(applySchedulersOnSingle())
        return api.getBoxOfficeUserRankList(BoxOfficeReq(sort, next)).compose(applySchedulersOnSingle())
    }

    /**
     * Unlike getUserRankByOffice, a null office_id is passed through as null here, with no sign
     * check and no endpoint switch.
     */
    fun getUserRankList(office_id: Int?, sort: Int, next: Int, limit: Int): Single<ResponWrap<Any>> = api.getUserRankList(UnBoxingUserRankParameter(office_id, sort, next, limit)).compose(applySchedulersOnSingle())

    fun getOfficeRankList(sort: Int, next: Int, limit: Int): Single<ResponWrap<Any>> = api.getOfficeRankList(UnBoxingOfficeRankParameter(sort, next, limit)).compose(applySchedulersOnSingle())

    /**
     * Builds the same BoxOfficeReq(sort, next) as the fallback branch of getUserRankByOffice but
     * sends it to getBoxOfficeRankList.
     */
    fun getOfficeRankXList(sort: Int, next: Int): Single<ResponWrap<Any>> = api.getBoxOfficeRankList(BoxOfficeReq(sort, next)).compose(applySchedulersOnSingle())

    /**
     * 开盒大数据
     */
    fun getAnnualBoxData(office_rid: Int?, salesman_buid: Int?): Single<ResponWrap<Any>> {
        // Both ids are nullable and forwarded without checks. A caller passes null for whichever
        // filter it does not use.
        return api.getAnnualBoxData(AnnualBoxDataRequest(office_rid, salesman_buid)).compose(applySchedulersOnSingle())
    }

    /**
     * time may be null and goes into BoardDataReq unchanged.
     */
    fun getBoardData(time: String?): Single<ResponWrap<Any>> = api.getBoardData(BoardDataReq(time)).compose(applySchedulersOnSingle())

    fun getUserInfoList(): Single<ResponWrap<Any>> = api.getUserInfoList().compose(applySchedulersOnSingle())

    /**
     * Wraps the single shop id in CommonShopIdRequest for addRelShopTask.
     */
    fun addRelShopTask(shopId: Int): Single<ResponWrap<Any>> = api.addRelShopTask(CommonShopIdRequest(shopId)).compose(applySchedulersOnSingle())

    /**
     * Calls api.getShopInfo with AssociateShopRequest, even though the wrapper is named for
     * associated shops.
     */
    fun getAssociateShop(shop_id: Int): Single<ResponWrap<Any>> = api.getShopInfo(AssociateShopRequest(shop_id)).compose(applySchedulersOnSingle())

    fun getOfficeUserList(value: OfficeUserRequestParameters): Single<ResponWrap<Any>> = api.getOfficeUserList(value).compose(applySchedulersOnSingle())

    fun getTeamShopRank(value: MyTeamStoreRankingRequestParameters): Single<ResponWrap<Any>> = api.getTeamShopRank(value).compose(applySchedulersOnSingle())

    fun getAnnualBoxDataRank(data: OpenBoxReq): Single<ResponWrap<Any>> = api.getAnnualBoxDataRank(data).compose(applySchedulersOnSingle())

    /**
     * Maps to api.getTeamSum.
     */
    fun getTeamShopSum(): Single<ResponWrap<Any>> = api.getTeamSum().compose(applySchedulersOnSingle())

    fun createStaff(body: CreateStaffReq): Single<ResponWrap<Any>> = api.createStaff(body).compose(applySchedulersOnSingle())

    fun getStaffList(body: StaffListReq): Single<ResponWrap<Any>> = api.getStaffList(body).compose(applySchedulersOnSingle())

    fun getSkuSearchInfo(): Single<ResponWrap<Any>> = api.getSkuSearchInfo().compose(applySchedulersOnSingle())

    fun createProUser(body: CreateProUserRequestParameters): Single<ResponWrap<Any>> = api.createProUser(body).compose(applySchedulersOnSingle())

    fun queryProInfo(): Single<ResponWrap<Any>> = api.getProInfo().compose(applySchedulersOnSingle())

    /**
     * Forwards the RemoveStaffReq unchanged to api.deleteStaff.
     */
    fun deleteStaff(body: RemoveStaffReq): Single<ResponWrap<Any>> = api.deleteStaff(body).compose(applySchedulersOnSingle())

    fun getShopRankList(
        uid: Int?,
        sort: Int,
        hx: Int,
        next: Int,
        achieve: Int = 2,
        limit: Int = 10,
    ): Single<ResponWrap<Any>> {
        // UnBoxingShopRankParameter takes achieve before next, which is the reverse of this
        // method's parameter order. For example, getShopRankList(null, 1, 0, 3) sends uid null,
        // sort 1, hx 0, achieve 2, next 3, limit 10.
        return api.getShopRankList(
            UnBoxingShopRankParameter(
                uid,
                sort,
                hx,
                achieve,
                next,
                limit
            )
        ).compose(applySchedulersOnSingle())
    }

    fun getShopRankIdList(
        uid: Int,
        sort: Int,
        hx: Int,
        achieve: Int,
        next: Int,
        keyword: String?,
        qr: String?,
    ): Single<ResponWrap<Any>> {
        // A uid of 0 or less is sent as null rather than as a number, so callers use 0 to mean no
        // user filter. keyword and qr are passed by name, and both may be null.
        return api.getBoxShopRankList(
            BoxStoreIDReq(
                if (uid > 0) uid else null,
                sort,
                hx,
                achieve,
                next,
                keyword = keyword,
                qr = qr
            )
        ).compose(applySchedulersOnSingle())
    }

    fun getInviteTop(): Single<ResponWrap<Any>> = api.getInviteTop().compose(applySchedulersOnSingle())

    fun getInviteShopStat(): Single<ResponWrap<Any>> = api.getInviteShopStat().compose(applySchedulersOnSingle())

    /**
     * Wraps the id in REDPlanReq and calls api.getKpiDetail.
     */
    fun getRedKpiDetails(id: Int): Single<ResponWrap<Any>> = api.getKpiDetail(REDPlanReq(id)).compose(applySchedulersOnSingle())

    fun getRedListData(body: REDListReq): Single<ResponWrap<Any>> = api.getRedList(body).compose(applySchedulersOnSingle())

    /**
     * The office and user rank lists share the request type REDOfficeRankListReq but go to
     * separate endpoints, getRedOfficeRankList and getRedUserRankList.
     */
    fun getREDOfficeRankList(body: REDOfficeRankListReq): Single<ResponWrap<Any>> = api.getRedOfficeRankList(body).compose(applySchedulersOnSingle())

    fun getREDUserRankList(body: REDOfficeRankListReq): Single<ResponWrap<Any>> = api.getRedUserRankList(body).compose(applySchedulersOnSingle())

    fun getRedDetails(body: REDDetailsReq): Single<ResponWrap<Any>> =
        api.getRedDetail(body).compose(applySchedulersOnSingle())

    /**
     * ShopDataTopReq is filled as sort, next, limit. Unlike getPointList, there is no default
     * limit here.
     */
    fun getShopDataTop(sort: Int, next: Int, limit: Int): Single<ResponWrap<Any>> = api.getShopDataTop(ShopDataTopReq(sort, next, limit)).compose(applySchedulersOnSingle())

    /**
     * Takes no arguments and returns the result of api.getShopData.
     */
    fun queryShopData(): Single<ResponWrap<Any>> = api.getShopData().compose(applySchedulersOnSingle())

    /**
     * Forwards the leaderboard parameters unchanged to api.getMyTeamRank. This is a different
     * endpoint from the getMyRank and getMyRankList pair used by getMyRank above.
     */
    fun getMyTeamRank(value: MyTeamLeaderBoardRequestParameters): Single<ResponWrap<Any>> = api.getMyTeamRank(value).compose(applySchedulersOnSingle())
}
