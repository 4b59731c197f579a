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

import tg.x

/**
 * Each method maps to one AgentApi call and passes the result through applySchedulersOnSingle()
 * before returning it. Several wrappers have a different name from the api method they call (for
 * example, getPickUpShop calls receiveShop and queryStaff calls isMobileCondition). When tracing
 * an endpoint, search by the api name.
 */
class AgentApiClient {
    /**
     * The Retrofit proxy is created once per AgentApiClient and reused by every method below.
     */
    private val api =
        RetrofitFactory.instance.create(AgentApi::class.java)

    companion object {
        // The SYNCHRONIZED lazy block ensures that concurrent first calls to instance create a
        // single client and share it.
        val instance: AgentApiClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AgentApiClient()
        }
    }

    fun getSalesmanFinishRank(body: BoardRankReq): x<ResponWrap<Any>> =
        api.getSalemanFinishRank(body).d(applySchedulersOnSingle())

    fun getShopFinishRank(body: BoardRankReq): x<ResponWrap<Any>> =
        api.getShopFinishRank(body).d(applySchedulersOnSingle())

    fun getFdealerFinishRank(body: BoardRankReq): x<ResponWrap<Any>> =
        api.fDealerFinishRank(body).d(applySchedulersOnSingle())

    /**
     * Both values are wrapped in ShopTypeReq in the order shopId, shopType.
     */
    fun setShopType(shopId: Int, shopType: Int): x<ResponWrap<Any>> =
        api.setShopType(ShopTypeReq(shopId, shopType)).d(applySchedulersOnSingle())

    /**
     * Both values are wrapped in ShopFollowReq in the order shopId, follow.
     */
    fun setShopFollow(shopId: Int, follow: Int): x<ResponWrap<Any>> =
        api.setShopFollow(ShopFollowReq(shopId, follow)).d(applySchedulersOnSingle())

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
    ): x<ResponWrap<Any>> {
        // Only otherArea == 1 goes to the "Out" endpoint. Every other value, including 0 and
        // negatives, uses getMyShopRank. Both branches send the same MyShopTopReq, so a new field
        // must be added to both.
        if (otherArea == 1) {
            return api.getMyShopRankOut(
                MyShopTopReq(otherArea, order_type, sort_type, type, end_date, next, limit)
            ).d(applySchedulersOnSingle())
        }
        return api.getMyShopRank(
            MyShopTopReq(otherArea, order_type, sort_type, type, end_date, next, limit)
        ).d(applySchedulersOnSingle())
    }

    /**
     * 插入数据
     */
    fun getPageClickLog(list: List<Page>): Call<ResponWrap<Any>> = api.getPageClickLog(PageClickLogRequest(list))

    /**
     * 我的数据排名
     */
    fun getMyDataTop(type: Int, sort: Int, next: Int, limit: Int): x<ResponWrap<Any>> =
        api.getMyDataTop(MyDataTopReq(type, sort, next, limit)).d(applySchedulersOnSingle())

    /**
     * The mobile string is wrapped in SendSmsRequest without any format check.
     */
    fun getSendSms(mobile: String): x<ResponWrap<Any>> = api.sendSms(SendSmsRequest(mobile)).d(applySchedulersOnSingle())

    fun getConditionList(): x<ResponWrap<Any>> = api.getConditionList().d(applySchedulersOnSingle())

    fun switchCondition(body: SwitchConditionBody): x<ResponWrap<Any>> = api.switchCondition(body).d(applySchedulersOnSingle())

    /**
     * 注销账号
     */
    fun deregister(code: String): x<ResponWrap<Any>> = api.logoff(DeregisterRequest(code)).d(applySchedulersOnSingle())

    fun getPrivateMobile(body: PrivateMobileParameter): x<ResponWrap<Any>> = api.getPrivateMobile(body).d(applySchedulersOnSingle())

    /**
     * uid and office_id may be null and are forwarded unchanged inside JustShopReq.
     */
    fun getOutSideShopList(type: Int, uid: Int?, office_id: Int?, next: Int, keyword: String): x<ResponWrap<Any>> = api.getShopDataList(
        JustShopReq(type, uid, office_id, next, keyword)
    ).d(applySchedulersOnSingle())

    fun getOutSideShopDataList(body: AssociatedStoreRequest): x<ResponWrap<Any>> = api.getShopDataList6(body).d(applySchedulersOnSingle())

    /**
     * All listed shop ids are sent in one request with a single target uid. An empty list is
     * forwarded as is.
     */
    fun adjustShopList(shopId: List<Int>, uid: Int): x<ResponWrap<Any>> =
        api.adjustShop(JustReq(shopId, uid)).d(applySchedulersOnSingle())

    fun addFeedbackShop(par: ShopFeedBackRequest): x<ResponWrap<Any>> = api.addFeedbackShop(par).d(applySchedulersOnSingle())

    fun getJxsTodo(): x<ResponWrap<Any>> = api.getJxsTodo().d(applySchedulersOnSingle())

    fun getRelShopTaskList(lat: Double, lng: Double): x<ResponWrap<Any>> = api.getRelShopTaskList(LatLngRequest(lat, lng)).d(applySchedulersOnSingle())

    fun getNotRelShopList(argument: AssociatedStoreRequest): x<ResponWrap<Any>> = api.getNotRelShopList(argument).d(applySchedulersOnSingle())

    /**
     * Only the paging cursor next is sent, wrapped in CommonRequest.
     */
    fun getFeedbackShopList(next: Int): x<ResponWrap<Any>> = api.getFeedbackShopList6(CommonRequest(next))
        .d(applySchedulersOnSingle())

    fun getSalesmanNotRelShopList(body: AssociatedStoreRequest): x<ResponWrap<Any>> = api.getSalesmanNotRelShopList(body).d(applySchedulersOnSingle())

    fun getMyDataByDate(date_range: String): x<ResponWrap<Any>> = api.getMyDataByDate(ShopArrangeReq(date_range)).d(applySchedulersOnSingle())

    /**
     * Paging here uses page_index/page_size instead of the next/limit cursor that most other calls
     * use.
     */
    fun getOfficeAllotList(pro_id: Int, sort: Int, page_index: Int, page_size: Int): x<ResponWrap<Any>> =
        api.getOfficeAllotList(OfficeAllotListRequest(pro_id, sort, page_index, page_size)).d(applySchedulersOnSingle())

    /**
     * 拉取业务员店铺信息
     */
    fun getSalesmanShopData(): x<ResponWrap<Any>> = api.getSalesmanShopData().d(applySchedulersOnSingle())

    /**
     * When the caller omits limit, each page holds 10 items. keyword may be null.
     */
    fun getPointList(keyword: String?, next: Int, limit: Int = 10): x<ResponWrap<Any>> = api.getPointList(PointReq(keyword, next, limit)).d(applySchedulersOnSingle())

    fun getPoint(id: Int): x<ResponWrap<Any>> = api.getPoint(PointIDReq(id)).d(applySchedulersOnSingle())

    fun addPoint(body: ADDPointIDReq): x<ResponWrap<Any>> = api.addPoint(body).d(applySchedulersOnSingle())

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
    ): x<ResponWrap<Any>> {
        // The nullable filters (invert, dates, search, follow) are forwarded as given, so null
        // values reach RelShopReq unchanged.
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
        ).d(applySchedulersOnSingle())
    }

    /**
     * 获取关联企数据报表
     */
    fun getRelShopReport(
        type: Int,
        end_date: String
    ): x<ResponWrap<Any>> {
        // Takes the same (type, end_date) pair as getShopReport but wraps it in RelShopRequest for
        // a different endpoint.
        return api.getRelShopReport(RelShopRequest(type, end_date)).d(applySchedulersOnSingle())
    }

    fun getShopReport(
        type: Int,
        end_date: String
    ): x<ResponWrap<Any>> {
        // Counterpart of getRelShopReport with a ShopReportRequest body.
        return api.getShopReport(
            ShopReportRequest(
                type,
                end_date
            )
        ).d(applySchedulersOnSingle())
    }

    fun getOrderRank(body: OrderDataParameters): x<ResponWrap<Any>> {
        return api.getOrderRank(body).d(applySchedulersOnSingle())
    }

    fun replaceTogether(body: TogetherReplaceParameter): x<ResponWrap<Any>> {
        return api.togetherReplace(body).d(applySchedulersOnSingle())
    }

    fun getPickUpShop(body: PickUpShopPostParameter): x<ResponWrap<Any>> {
        return api.receiveShop(body).d(applySchedulersOnSingle())
    }

    fun getOfficeSituation(body: OfficeSituationPostParameter): x<ResponWrap<Any>> {
        return api.getOfficeSituation(body).d(applySchedulersOnSingle())
    }

    fun getReceiveStoreSituation(body: ReceiveStoreSituationPostParameter): x<ResponWrap<Any>> {
        return api.getUserDataList(body).d(applySchedulersOnSingle())
    }

    fun replace(parameter: ReplaceRequestParameter): x<ResponWrap<Any>> {
        return api.replace(parameter).d(applySchedulersOnSingle())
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
    ): x<ResponWrap<Any>> {
        // Same split as getMyShopRank: otherArea == 1 calls getMyRankList, and any other value
        // calls getMyRank. Both branches build an identical MyTeamTopReq with partition included.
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
            ).d(applySchedulersOnSingle())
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
            ).d(applySchedulersOnSingle())
        }
    }

    fun queryStaff(body: QueryStaffReq): x<ResponWrap<Any>> = api.isMobileCondition(body).d(applySchedulersOnSingle())

    fun queryTodo(): x<ResponWrap<Any>> = api.getTodo().d(applySchedulersOnSingle())

    /**
     * 查看今日数据
     */
    fun queryOpenBoxData(): x<ResponWrap<Any>> = api.getOpenBoxData().d(applySchedulersOnSingle())

    /**
     * 查看我的订单数据
     */
    fun queryOrderData(): x<ResponWrap<Any>> = api.getOrderData().d(applySchedulersOnSingle())

    fun getUserSum(): x<ResponWrap<Any>> = api.getUserSum().d(applySchedulersOnSingle())

    fun getBranchSum(): x<ResponWrap<Any>> = api.getBranchSum().d(applySchedulersOnSingle())

    fun getOfficeSum(): x<ResponWrap<Any>> = api.getOfficeSum().d(applySchedulersOnSingle())

    fun getExcBrand(): x<ResponWrap<Any>> = api.getExcBrand().d(applySchedulersOnSingle())

    fun getExc(body: ExcBody): x<ResponWrap<Any>> = api.getExc(body).d(applySchedulersOnSingle())

    fun getLogs(body: LogsRequestParameter): x<ResponWrap<Any>> = api.getExcLogList(body).d(applySchedulersOnSingle())

    fun queryExcData(): x<ResponWrap<Any>> = api.queryExcData().d(applySchedulersOnSingle())

    fun queryCardExpireShopList(body: ExpiredBody): x<ResponWrap<Any>> = api.queryCardExpireShopList(body).d(applySchedulersOnSingle())

    fun getUserRankByOffice(office_id: Int, sort: Int, next: Int): x<ResponWrap<Any>> {
        // Only an office_id above 0 selects the per-office user ranking. Zero or a negative id
        // falls back to the office-wide list, and office_id is then dropped from the request.
        if (office_id > 0) return api.getBoxUserRankList(BoxUserReq(office_id, sort, next)).d(applySchedulersOnSingle())
        return api.getBoxOfficeUserRankList(BoxOfficeReq(sort, next)).d(applySchedulersOnSingle())
    }

    /**
     * office_id is nullable here and is passed as given, with no check for 0 or negative values.
     * This differs from getUserRankByOffice.
     */
    fun getUserRankList(office_id: Int?, sort: Int, next: Int, limit: Int): x<ResponWrap<Any>> = api.getUserRankList(UnBoxingUserRankParameter(office_id, sort, next, limit)).d(applySchedulersOnSingle())

    fun getOfficeRankList(sort: Int, next: Int, limit: Int): x<ResponWrap<Any>> = api.getOfficeRankList(UnBoxingOfficeRankParameter(sort, next, limit)).d(applySchedulersOnSingle())

    /**
     * Uses the same BoxOfficeReq(sort, next) body as the fallback branch of getUserRankByOffice.
     * Only the endpoint differs.
     */
    fun getOfficeRankXList(sort: Int, next: Int): x<ResponWrap<Any>> = api.getBoxOfficeRankList(BoxOfficeReq(sort, next)).d(applySchedulersOnSingle())

    /**
     * 开盒大数据
     */
    fun getAnnualBoxData(office_rid: Int?, salesman_buid: Int?): x<ResponWrap<Any>> {
        // Either id may be null, and both are forwarded unchanged.
        return api.getAnnualBoxData(AnnualBoxDataRequest(office_rid, salesman_buid)).d(applySchedulersOnSingle())
    }

    /**
     * time may be null and is passed into BoardDataReq as is.
     */
    fun getBoardData(time: String?): x<ResponWrap<Any>> = api.getBoardData(BoardDataReq(time)).d(applySchedulersOnSingle())

    fun getUserInfoList(): x<ResponWrap<Any>> = api.getUserInfoList().d(applySchedulersOnSingle())

    /**
     * The single shop id is wrapped in CommonShopIdRequest.
     */
    fun addRelShopTask(shopId: Int): x<ResponWrap<Any>> = api.addRelShopTask(CommonShopIdRequest(shopId)).d(applySchedulersOnSingle())

    /**
     * shop_id is wrapped in AssociateShopRequest and sent to getShopInfo.
     */
    fun getAssociateShop(shop_id: Int): x<ResponWrap<Any>> = api.getShopInfo(AssociateShopRequest(shop_id)).d(applySchedulersOnSingle())

    fun getOfficeUserList(value: OfficeUserRequestParameters): x<ResponWrap<Any>> = api.getOfficeUserList(value).d(applySchedulersOnSingle())

    fun getTeamShopRank(value: MyTeamStoreRankingRequestParameters): x<ResponWrap<Any>> = api.getTeamShopRank(value).d(applySchedulersOnSingle())

    fun getAnnualBoxDataRank(data: OpenBoxReq): x<ResponWrap<Any>> = api.getAnnualBoxDataRank(data).d(applySchedulersOnSingle())

    fun getTeamShopSum(): x<ResponWrap<Any>> = api.getTeamSum().d(applySchedulersOnSingle())

    fun createStaff(body: CreateStaffReq): x<ResponWrap<Any>> = api.createStaff(body).d(applySchedulersOnSingle())

    fun getStaffList(body: StaffListReq): x<ResponWrap<Any>> = api.getStaffList(body).d(applySchedulersOnSingle())

    fun getSkuSearchInfo(): x<ResponWrap<Any>> = api.getSkuSearchInfo().d(applySchedulersOnSingle())

    fun createProUser(body: CreateProUserRequestParameters): x<ResponWrap<Any>> = api.createProUser(body).d(applySchedulersOnSingle())

    fun queryProInfo(): x<ResponWrap<Any>> = api.getProInfo().d(applySchedulersOnSingle())

    fun deleteStaff(body: RemoveStaffReq): x<ResponWrap<Any>> = api.deleteStaff(body).d(applySchedulersOnSingle())

    fun getShopRankList(
        uid: Int?,
        sort: Int,
        hx: Int,
        next: Int,
        achieve: Int = 2,
        limit: Int = 10,
    ): x<ResponWrap<Any>> {
        // The constructor takes achieve before next, which is not the order of this method's
        // parameters. Keep the positional order if either signature changes. By default, achieve
        // is 2 and limit is 10.
        return api.getShopRankList(
            UnBoxingShopRankParameter(
                uid,
                sort,
                hx,
                achieve,
                next,
                limit
            )
        ).d(applySchedulersOnSingle())
    }

    fun getShopRankIdList(
        uid: Int,
        sort: Int,
        hx: Int,
        achieve: Int,
        next: Int,
        keyword: String?,
        qr: String?,
    ): x<ResponWrap<Any>> {
        // A uid of 0 or less is sent as null rather than as a number, so callers use 0 to mean no
        // user filter. keyword and qrcode are passed by name, and both may be null.
        return api.getBoxShopRankList(
            BoxStoreIDReq(
                if (uid > 0) uid else null,
                sort,
                hx,
                achieve,
                next,
                keyword = keyword,
                qrcode = qr
            )
        ).d(applySchedulersOnSingle())
    }

    fun getInviteTop(): x<ResponWrap<Any>> = api.getInviteTop().d(applySchedulersOnSingle())

    fun getInviteShopStat(): x<ResponWrap<Any>> = api.getInviteShopStat().d(applySchedulersOnSingle())

    /**
     * The id is wrapped in REDPlanReq and sent to getKpiDetail.
     */
    fun getRedKpiDetails(id: Int): x<ResponWrap<Any>> = api.getKpiDetail(REDPlanReq(id)).d(applySchedulersOnSingle())

    fun getRedListData(body: REDListReq): x<ResponWrap<Any>> = api.getRedList(body).d(applySchedulersOnSingle())

    fun getREDOfficeRankList(body: REDOfficeRankListReq): x<ResponWrap<Any>> = api.getRedOfficeRankList(body).d(applySchedulersOnSingle())

    /**
     * Shares the REDOfficeRankListReq body type with getREDOfficeRankList.
     */
    fun getREDUserRankList(body: REDOfficeRankListReq): x<ResponWrap<Any>> = api.getRedUserRankList(body).d(applySchedulersOnSingle())

    fun getRedDetails(body: REDDetailsReq): x<ResponWrap<Any>> =
        api.getRedDetail(body).d(applySchedulersOnSingle())

    fun getShopDataTop(sort: Int, next: Int, limit: Int): x<ResponWrap<Any>> = api.getShopDataTop(ShopDataTopReq(sort, next, limit)).d(applySchedulersOnSingle())

    fun queryShopData(): x<ResponWrap<Any>> = api.getShopData().d(applySchedulersOnSingle())

    fun getMyTeamRank(value: MyTeamLeaderBoardRequestParameters): x<ResponWrap<Any>> = api.getMyTeamRank(value).d(applySchedulersOnSingle())
}
