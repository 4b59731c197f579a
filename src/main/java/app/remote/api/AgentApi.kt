/*
 * Retrofit declarations for the agent app's POST endpoints, covering rankings, to-do counts, shop
 * assignment, staff, task lists, SMS and account logoff. Every response is ResponWrap<Any>, so the
 * payload stays untyped and each caller must read the fields it expects. Each Single is cold: the
 * request goes out on subscribe, and every new subscription sends it again. Several methods share
 * one path with different body types. getOfficeRankList and getBoxOfficeRankList share
 * api2/actdata/getOfficeRankList. getShopRankList and getBoxShopRankList share getShopRankList.
 * getUserRankList, getBoxOfficeUserRankList and getBoxUserRankList share getUserRankList. In each
 * group only the serialized body differs.
 */
package app.remote.api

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

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

import io.reactivex.Single

/**
 * Paths starting with a slash resolve from the host root and drop any path in the base URL; paths
 * without one are appended to it. With a base path of /v1/, "/store/home/getTodo" hits
 * /store/home/getTodo while "api2/Pdata/adjustShop" hits /v1/api2/Pdata/adjustShop. Every method
 * returns Single except pageClickLog.
 */
interface AgentApi {

    /**
     * The CreateProUserRequestParameters object becomes the whole request body through whichever
     * converter the Retrofit instance was built with.
     */
    @POST("/store/promote/createProUser")
    fun createProUser(
        @Body body: CreateProUserRequestParameters
    ): Single<ResponWrap<Any>>

    /**
     * 获取关联商户
     */
    @POST("/store/shop/getSalesmanNotRelShopList")
    fun getSalesmanNotRelShopList(
        @Body body: AssociatedStoreRequest
    ): Single<ResponWrap<Any>>

    /**
     * Relative path, so it stays under the base path, unlike the slash-prefixed store endpoints
     * around it.
     */
    @POST("api2/sdata/addRelShopTask")
    fun addRelShopTask(@Body body: CommonShopIdRequest
    ): Single<ResponWrap<Any>>

    /**
     * 领取外呼任务
     */
    @POST("api2/exc/getExc")
    fun getExc(@Body body: ExcBody): Single<ResponWrap<Any>>

    /**
     * 商户榜
     */
    @POST("/api2/Branchkpi/getShopFinishRank")
    fun getShopFinishRank(@Body body: BoardRankReq): Single<ResponWrap<Any>>

    /**
     * 聚屏收银员排行榜信息(开关回调)
     */
    @POST("/api2/shopauth/getPoint")
    fun getPoint(@Body body: PointIDReq): Single<ResponWrap<Any>>

    @POST("api2/actdata/getOfficeSum")
    fun getOfficeSum(): Single<ResponWrap<Any>>

    /**
     * 获取任务详情
     */
    @POST("/store/red/getDetail")
    fun getRedDetail(@Body body: REDDetailsReq): Single<ResponWrap<Any>>

    /*
        接收商户
    */
    @POST("api2/Pdata/receiveShop")
    fun receiveShop(@Body body: PickUpShopPostParameter):
                Single<ResponWrap<Any>>

    /**
     * 冻结列表 -- 解冻列表
     */
    @POST("api2/sdata/getNotRelShopList")
    fun getNotRelShopList(@Body body: AssociatedStoreRequest): Single<ResponWrap<Any>>

    /**
     * 获取待办数据
     */
    @POST("/store/home/getJxsTodo")
    fun getJxsTodo(): Single<ResponWrap<Any>>

    /**
     * 接收商户-->拿到小二的
     */
    @POST("api2/Pdata/getUserInfoList")
    fun getUserInfoList(): Single<ResponWrap<Any>>

    /**
     * Takes no parameters and is relative, like its sibling getInviteTop under store/user.
     */
    @POST("store/user/getInviteShopStat")
    fun getInviteShopStat(
    ): Single<ResponWrap<Any>>

    /**
     * 我的团队排行榜
     */
    @POST("/store/data/getMyTeamRank")
    fun getMyTeamRank(@Body body: MyTeamLeaderBoardRequestParameters): Single<ResponWrap<Any>>

    /**
     * 获取待办数据
     */
    @POST("/store/home/getTodo")
    fun getTodo(): Single<ResponWrap<Any>>

    /**
     * 商户报备列表
     */
    @POST("api2/Pdata/getShopReport")
    fun getShopReport(
        @Body body: ShopReportRequest
    ): Single<ResponWrap<Any>>

    /**
     * Nothing is sent until the caller runs execute or enqueue, and a Call can run only once, so a
     * retry needs clone.
     */
    @POST("api2/track/pageClickLog")
    fun pageClickLog(@Body body: PageClickLogRequest): Call<ResponWrap<Any>>

    /**
     * MyDataTopReq decides which data is returned; the server sees only its serialized fields.
     */
    @POST("api2/sdata/getMyDataTop")
    fun getMyDataTop(
        @Body data: MyDataTopReq
    ): Single<ResponWrap<Any>>

    /**
     * Belongs to the api2/exc group with getExc, replace and getExcLogList, all resolved under the
     * base path.
     */
    @POST("api2/exc/togetherReplace")
    fun togetherReplace(@Body body: TogetherReplaceParameter): Single<ResponWrap<Any>>

    /**
     * Takes the same BoardRankReq as getShopFinishRank and getSalemanFinishRank, so one request
     * object can be posted to all three /api2/Branchkpi rankings.
     */
    @POST("/api2/Branchkpi/getFdealerFinishRank")
    fun getFdealerFinishRank(@Body body: BoardRankReq): Single<ResponWrap<Any>>

    /**
     * LogsRequestParameter is the only input; paging or filtering, if any, lives in its fields.
     */
    @POST("api2/exc/getExcLogList")
    fun getExcLogList(@Body body: LogsRequestParameter): Single<ResponWrap<Any>>

    /**
     * A write-style call whose outcome arrives only in the ResponWrap, so callers must inspect it
     * rather than rely on the Single succeeding.
     */
    @POST("api2/sdata/setShopType")
    fun setShopType(
        @Body data: ShopTypeReq
    ): Single<ResponWrap<Any>>

    /**
     * 活动人员之任务详情
     */
    @POST("/store/red/getKpiDetail")
    fun getKpiDetail(
        @Body body: REDPlanReq
    ): Single<ResponWrap<Any>>

    /*
        接收阵语
    */
    @POST("api2/Pdata/getOfficeDataList")
    fun getOfficeDataList(@Body body: OfficeSituationPostParameter):
                Single<ResponWrap<Any>>

    /**
     * 创业者榜
     */
    @POST("/api2/Branchkpi/getSalemanFinishRank")
    fun getSalemanFinishRank(@Body body: BoardRankReq): Single<ResponWrap<Any>>

    /**
     * 小二拆箱弹窗
     */
    @POST("/store/home/getOpenBoxData")
    fun getOpenBoxData(): Single<ResponWrap<Any>>

    /*
        接收用户
    */
    @POST("api2/Pdata/getUserDataList")
    fun getUserDataList(@Body body: ReceiveStoreSituationPostParameter):
                Single<ResponWrap<Any>>

    /**
     * 获取商户数据
     */
    @POST("/store/home/getShopData")
    fun getShopData(): Single<ResponWrap<Any>>

    /**
     * 获取创业管家人数
     */
    @POST("api2/actdata/getUserSum")
    fun getUserSum(): Single<ResponWrap<Any>>

    /**
     * Bodyless root-relative endpoint in the /api2/staff group with getStaffList, createStaff,
     * deleteStaff and isMobileCondition.
     */
    @POST("/api2/staff/getConditionList")
    fun getConditionList(
    ): Single<ResponWrap<Any>>

    /**
     * 获取外呼品牌列表
     */
    @POST("api2/exc/getExcBrand")
    fun getExcBrand(): Single<ResponWrap<Any>>

    /**
     * Reuses AssociatedStoreRequest, the same type sent by getNotRelShopList and
     * getSalesmanNotRelShopList, against a different path.
     */
    @POST("api2/Pdata/getShopDataList6")
    fun getShopDataList6(@Body body: AssociatedStoreRequest): Single<ResponWrap<Any>>

    /**
     * 活动管家人数排行榜
     */
    @POST("api2/actdata/getOfficeRankList")
    fun getOfficeRankList(@Body body: UnBoxingOfficeRankParameter): Single<ResponWrap<Any>>

    /**
     * StaffListReq carries the query; the path starts with a slash, so any base path is dropped.
     */
    @POST("/api2/staff/getList")
    fun getStaffList(@Body body: StaffListReq): Single<ResponWrap<Any>>

    /**
     * Relative store/data path, whereas getMyTeamRank and getTeamShopRank start with a slash and
     * skip the base path.
     */
    @POST("store/data/getOrderRank")
    fun getOrderRank(@Body body: OrderDataParameters):
            Single<ResponWrap<Any>>

    /**
     * 活动创米/创赚排行榜
     */
    @POST("api2/actdata/getShopRankList")
    fun getShopRankList(@Body body: UnBoxingShopRankParameter): Single<ResponWrap<Any>>

    /**
     * Parameterless relative call paired with getInviteShopStat.
     */
    @POST("store/user/getInviteTop")
    fun getInviteTop(
    ): Single<ResponWrap<Any>>

    /**
     * 获取我的积分排行
     */
    @POST("api2/Pdata/getShopRankList")
    fun getShopRank(@Body data: MyShopTopReq): Single<ResponWrap<Any>>

    /**
     * 小二主页外呼数据
     */
    @POST("/store/home/getExcData")
    fun getExcData(
    ): Single<ResponWrap<Any>>


    /**
     * 任务列表排行榜
     */
    @POST("/store/red/getOfficeRankList")
    fun getRedOfficeRankList(@Body body: REDOfficeRankListReq): Single<ResponWrap<Any>>

    /**
     * 公司拆箱数据
     */
    @POST("api2/actdata/getOfficeRankList")
    fun getBoxOfficeRankList(@Body body: BoxOfficeReq): Single<ResponWrap<Any>>

    /**
     * 卡过期商户
     */
    @POST("/store/shop/getCardExpireShopList")
    fun getCardExpireShopList(
        @Body body: ExpiredBody
    ): Single<ResponWrap<Any>>

    /**
     * ShopFollowReq fully describes the change to apply.
     */
    @POST("api2/sdata/setShopFollow")
    fun setShopFollow(@Body data: ShopFollowReq): Single<ResponWrap<Any>>

    /**
     * 获取我的反馈商家列表
     */
    @POST("api2/sdata/getFeedbackShopList6")
    fun getFeedbackShopList6(@Body body: CommonRequest): Single<ResponWrap<Any>>

    /**
     * No body, relative api2/Pdata path.
     */
    @POST("api2/Pdata/getTeamSum")
    fun getTeamSum(
    ): Single<ResponWrap<Any>>

    /**
     * 云通话获取/绑定手机&解绑
     */
    @POST("/store/tools/getPrivateMobile")
    fun getPrivateMobile(@Body body: PrivateMobileParameter): Single<ResponWrap<Any>>

    /**
     * Root-relative; deleteStaff and isMobileCondition use the same /api2/staff prefix.
     */
    @POST("/api2/staff/create")
    fun createStaff(
        @Body body: CreateStaffReq
    ): Single<ResponWrap<Any>>

    /**
     * Same path as getShopRankList but with a BoxStoreIDReq body, so only the serialized fields
     * tell the two calls apart.
     */
    @POST("api2/actdata/getShopRankList")
    fun getBoxShopRankList(@Body body: BoxStoreIDReq): Single<ResponWrap<Any>>

    /**
     * 获取我的排行
     */
    @POST("api2/Pdata/getMyRankList")
    fun getMyRankList(@Body data: MyTeamTopReq): Single<ResponWrap<Any>>

    /**
     * 接收商户
     */
    @POST("api2/Pdata/getShopDataList")
    fun getShopDataList(@Body body: JustShopReq): Single<ResponWrap<Any>>

    /**
     * Bodyless, like getOfficeSum and getUserSum in the same api2/actdata group.
     */
    @POST("api2/actdata/getBranchSum")
    fun getBranchSum(): Single<ResponWrap<Any>>


    /**
     * 指派商户
     */
    @POST("api2/Pdata/adjustShop")
    fun adjustShop(@Body body: JustReq): Single<ResponWrap<Any>>

    /**
     * Leading slash sends this to /api2/login/sendsms at the host root regardless of the base
     * path.
     */
    @POST("/api2/login/sendsms")
    fun sendSms(@Body body: SendSmsRequest): Single<ResponWrap<Any>>

    /**
     * DeregisterRequest is posted to a relative path, so it resolves under the base path.
     */
    @POST("api2/user/logoff")
    fun logoff(@Body body: DeregisterRequest): Single<ResponWrap<Any>>

    /**
     * 任务列表
     */
    @POST("/store/red/getList")
    fun getRedList(
        @Body body: REDListReq
    ): Single<ResponWrap<Any>>


    /*
        拆箱活动排行榜
    */
    @POST("api2/actdata/getUserRankList")
    fun getBoxOfficeUserRankList(@Body body: BoxOfficeReq): Single<ResponWrap<Any>>

    /**
     * Takes AssociateShopRequest, a different type from AssociatedStoreRequest used by the list
     * calls.
     */
    @POST("api2/sdata/getShopInfo")
    fun getShopInfo(@Body body: AssociateShopRequest): Single<ResponWrap<Any>>

    /*
        获取商户数据
    */
    @POST("/store/shop/getSalesmanShopData")
    fun getSalesmanShopData(): Single<ResponWrap<Any>>

    /**
     * Parameterless and root-relative, like getShopData and getTodo in /store/home.
     */
    @POST("/store/home/getOrderData")
    fun getOrderData(
    ): Single<ResponWrap<Any>>

    /**
     * RemoveStaffReq identifies the staff entry to remove.
     */
    @POST("/api2/staff/delete")
    fun deleteStaff(
        @Body body: RemoveStaffReq
    ): Single<ResponWrap<Any>>

    /**
     * QueryStaffReq is posted to /api2/staff/isMobileCondition at the host root.
     */
    @POST("/api2/staff/isMobileCondition")
    fun isMobileCondition(
        @Body body: QueryStaffReq
    ): Single<ResponWrap<Any>>

    /**
     * 增加聚屏收银员信息
     */
    @POST("/api2/shopauth/addPoint")
    fun addPoint(@Body body: ADDPointIDReq): Single<ResponWrap<Any>>

    /**
     * Sends no body; any filtering must come from the server side or the session.
     */
    @POST("/api2/Branchkpi/getSkuSearchInfo")
    fun getSkuSearchInfo(
    ): Single<ResponWrap<Any>>

    /**
     * LatLngRequest supplies the position used for this task list.
     */
    @POST("api2/sdata/getRelShopTaskList6")
    fun getRelShopTaskList6(@Body body: LatLngRequest): Single<ResponWrap<Any>>

    /**
     * 获取聚屏收银员信息
     */
    @POST("/api2/shopauth/getPointList")
    fun getPointList(@Body body: PointReq): Single<ResponWrap<Any>>

    /**
     * 活动人数排行榜
     */
    @POST("api2/actdata/getUserRankList")
    fun getUserRankList(@Body body: UnBoxingUserRankParameter): Single<ResponWrap<Any>>

    /**
     * ShopFeedBackRequest is the full body; there are no extra query or header parameters.
     */
    @POST("api2/sdata/addFeedbackShop")
    fun addFeedbackShop(@Body body: ShopFeedBackRequest): Single<ResponWrap<Any>>

    /**
     * RelShopReq is not the RelShopRequest used by getRelShopReport; the two types target
     * different paths.
     */
    @POST("store/data/getRelShopList")
    fun getRelShopList(@Body data: RelShopReq): Single<ResponWrap<Any>>

    /*
        创业者排行
    */
    @POST("api2/sdata/getMyRank")
    fun getMyRank(@Body data: MyTeamTopReq): Single<ResponWrap<Any>>


    /**
     * BoardDataReq is posted to the same /api2/Branchkpi group as the finish-rank endpoints.
     */
    @POST("/api2/Branchkpi/getBoardData")
    fun getBoardData(@Body body: BoardDataReq): Single<ResponWrap<Any>>

    /**
     * Its sibling getAnnualBoxDataRank takes OpenBoxReq instead of AnnualBoxDataRequest.
     */
    @POST("api2/annualdata/getAnnualBoxData")
    fun getAnnualBoxData(@Body body: AnnualBoxDataRequest): Single<ResponWrap<Any>>

    /**
     * Shares the api2/exc prefix with togetherReplace, which takes TogetherReplaceParameter
     * instead.
     */
    @POST("api2/exc/replace")
    fun replace(@Body body: ReplaceRequestParameter): Single<ResponWrap<Any>>

    /**
     * OfficeAllotListRequest is sent to a root-relative /store/data path.
     */
    @POST("/store/data/getOfficeAllotList")
    fun getOfficeAllotList(
        @Body body: OfficeAllotListRequest
    ): Single<ResponWrap<Any>>

    /**
     * Posts an OpenBoxReq imported from the order bean package, not from api.data.
     */
    @POST("api2/annualdata/getAnnualBoxDataRank")
    fun getAnnualBoxDataRank(@Body body: OpenBoxReq): Single<ResponWrap<Any>>

    /**
     * ShopArrangeReq is sent to getMyDataByDate under api2/sdata.
     */
    @POST("api2/sdata/getMyDataByDate")
    fun getMyDataByDate(@Body body: ShopArrangeReq): Single<ResponWrap<Any>>

    /**
     * Takes the same REDOfficeRankListReq as getRedOfficeRankList but posts to
     * /store/red/getUserRankList, not the api2/actdata path of the same name.
     */
    @POST("/store/red/getUserRankList")
    fun getRedUserRankList(
        @Body body: REDOfficeRankListReq
    ): Single<ResponWrap<Any>>

    /**
     * RelShopRequest is the body type here, distinct from RelShopReq.
     */
    @POST("api2/sdata/getRelShopReport")
    fun getRelShopReport(@Body body: RelShopRequest): Single<ResponWrap<Any>>

    /**
     * 团队商户排行榜
     */
    @POST("/store/data/getTeamShopRank")
    fun getTeamShopRank(@Body body: MyTeamStoreRankingRequestParameters): Single<ResponWrap<Any>>

    /**
     * Root-relative and parameterless.
     */
    @POST("/store/home/getProInfo")
    fun getProInfo(): Single<ResponWrap<Any>>

    /**
     * OfficeUserRequestParameters goes to the /store/promote group alongside createProUser.
     */
    @POST("/store/promote/getOfficeUserList")
    fun getOfficeUserList(@Body body: OfficeUserRequestParameters): Single<ResponWrap<Any>>

    /**
     * ShopDataTopReq is the body; relative api2/sdata path.
     */
    @POST("api2/sdata/getShopDataTop")
    fun getShopDataTop(
        @Body data: ShopDataTopReq
    ): Single<ResponWrap<Any>>

    /**
     * MyShopTopReq is also the body of getShopRank, which posts to api2/Pdata/getShopRankList
     * instead.
     */
    @POST("api2/sdata/getMyShopRank")
    fun getMyShopRank(
        @Body data: MyShopTopReq
    ): Single<ResponWrap<Any>>

    /**
     * SwitchConditionBody is posted to a relative api2/user path, as logoff is.
     */
    @POST("api2/user/switchCondition")
    fun switchCondition(
        @Body body: SwitchConditionBody
    ): Single<ResponWrap<Any>>

    /*
        创业者拆箱排行榜
     */
    @POST("api2/actdata/getUserRankList")
    fun getBoxUserRankList(@Body body: BoxUserReq): Single<ResponWrap<Any>>


}
