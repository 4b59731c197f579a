/*
 * Declares the Retrofit contract the app uses to call the server's SFA endpoints, covering store
 * visits, delivery-provider visits, designated-terminal visits, assets, shop records, shop
 * authorization, inspection orders, clock-in, audit, delivery supervision, appeals and promotion
 * teams. Each method maps one POST path to a request of one of two kinds. The first is a
 * serialized @Body object. The second is a multipart form built from unnamed file parts plus a
 * @PartMap of text parts. Every method returns an RxJava Single of ResponWrap, so no request is
 * sent until a caller subscribes. Most payloads are typed Any, which leaves conversion to the
 * caller. Each module mostly repeats one set of calls under its own path prefix: sign in, fetch
 * steps, update item numbers, upload or delete images, sign out and cancel.
 */
package app.remote.api

import com.valtaza.agent.activity.kpi.visit.model.AppealAddExplainReq
import com.valtaza.agent.activity.kpi.visit.model.AppealAddRectifyReq
import com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
import com.valtaza.agent.activity.kpi.visit.model.AppealDeleteImgReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckAgreeReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckRejectReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRefuseReq
import com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesReq
import com.valtaza.agent.activity.kpi.visit.model.AppealSubmitReq
import com.valtaza.agent.activity.kpi.visit.model.AssetIdleInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.model.CheckBatchPar
import com.valtaza.agent.activity.kpi.visit.model.CheckListReq
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderReq
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderStateReq
import com.valtaza.agent.activity.kpi.visit.model.JalraDexBatchPar
import com.valtaza.agent.activity.kpi.visit.model.DSVisitCustomReq
import com.valtaza.agent.activity.kpi.visit.model.DSVisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerReq
import com.valtaza.agent.activity.kpi.visit.model.PlateOcrResult
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.SelectBody
import com.valtaza.agent.activity.kpi.visit.model.ShopNumberReq
import com.valtaza.agent.activity.kpi.visit.model.SignOutPar
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserReq
import com.valtaza.agent.activity.kpi.visit.model.SupSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemNumPar
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.model.VisitCancelPar
import com.valtaza.agent.activity.kpi.visit.model.VisitCoCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitCustomReq
import com.valtaza.agent.activity.kpi.visit.model.VisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitLogReq
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderReq
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupLineReq
import com.valtaza.agent.api.data.BodyAssetsReq
import com.valtaza.agent.api.data.BodyOverseerUpdateAssetsReq
import com.valtaza.agent.api.data.BodyUpdateAssetsReq
import com.valtaza.agent.api.data.ChannelReq
import com.valtaza.agent.api.data.CheckLogRequest
import com.valtaza.agent.api.data.DeleteItemImgParOverseer
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.DsQueryVisit
import com.valtaza.agent.api.data.FeeReceiptImageDeleteParameter
import com.valtaza.agent.api.data.InstalledAppsUploadRequest
import com.valtaza.agent.api.data.OverseerContentResult
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.OverseerParameterDpBody
import com.valtaza.agent.api.data.OverseerShopParameterBody
import com.valtaza.agent.api.data.ProductInfoBody
import com.valtaza.agent.api.data.QueryOverseerOBody
import com.valtaza.agent.api.data.ReportBody
import com.valtaza.agent.api.data.SFAInfoRequest
import com.valtaza.agent.api.data.ScanVerifyRequest
import com.valtaza.agent.api.data.SendDsBody
import com.valtaza.agent.api.data.ShopChannelReq
import com.valtaza.agent.api.data.ShopCreateRequest
import com.valtaza.agent.api.data.ShopStepRequest
import com.valtaza.agent.api.data.StepParameterBody
import com.valtaza.agent.api.data.UnBingShopReq
import com.valtaza.agent.api.data.UnRegisterBindReq
import com.valtaza.agent.api.data.UnRegisterDetailsReq
import com.valtaza.agent.api.data.UnRegisterReq
import com.valtaza.agent.api.data.UpdateItemNumParOverseer
import com.valtaza.agent.api.data.UpdateOverseerItemNumReq
import com.valtaza.agent.api.datamodule.CompetitiveProductsReq
import com.valtaza.agent.api.datamodule.SignOutDeliveryProviderReq
import com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItemNumReq
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import com.valtaza.agent.modules.ClockinReq
import com.valtaza.agent.modules.CalleLioCancelRequest
import com.valtaza.agent.modules.CalleLioCreateRequest
import com.valtaza.agent.modules.CalleLioCreateResult
import com.valtaza.agent.modules.CalleLioListRequest
import com.valtaza.agent.modules.CalleLioListResult
import com.valtaza.agent.modules.CalleLioMemberSearchRequest
import com.valtaza.agent.modules.CalleLioOptionRequest
import com.valtaza.agent.modules.CalleLioOptionResult
import com.valtaza.agent.modules.MitVisitRecordListRequest
import com.valtaza.agent.modules.MitVisitRecordListResult
import com.valtaza.agent.modules.MitVisitShopListRequest
import com.valtaza.agent.modules.MitVisitShopListResult
import com.valtaza.agent.modules.SomeonePromotingCancelTeamRequest
import com.valtaza.agent.modules.SomeonePromotingCompanionSearchRequest
import com.valtaza.agent.modules.SomeonePromotingCreateRequest
import com.valtaza.agent.modules.SomeonePromotingCreateResult
import com.valtaza.agent.modules.SomeonePromotingGiftsRequest
import com.valtaza.agent.modules.SomeonePromotingGiftsResult
import com.valtaza.agent.modules.SomeonePromotingListRequest
import com.valtaza.agent.modules.SomeonePromotingListResult
import com.valtaza.agent.modules.SomeonePromotingOptionRequest
import com.valtaza.agent.modules.SomeonePromotingOptionResult
import com.valtaza.agent.modules.SomeonePromotingPhotosRequest
import com.valtaza.agent.modules.SomeonePromotingPhotosResult
import com.valtaza.agent.modules.SomeonePromotingRecordListRequest
import com.valtaza.agent.modules.SomeonePromotingRecordListResult
import com.valtaza.agent.modules.SomeonePromotingSaveGiftsRequest
import com.valtaza.agent.modules.SomeonePromotingSavePhotosRequest
import com.valtaza.agent.modules.SomeonePromotingSaveScanSalesRequest
import com.valtaza.agent.modules.SomeonePromotingScanSalesRequest
import com.valtaza.agent.modules.SomeonePromotingScanSalesResult
import com.valtaza.agent.modules.SomeonePromotingShopListRequest
import com.valtaza.agent.modules.SomeonePromotingShopListResult
import com.valtaza.agent.modules.SomeonePromotingSignInDetail
import com.valtaza.agent.modules.SomeonePromotingSignInDetailRequest
import com.valtaza.agent.modules.SomeonePromotingSignOutDetail
import com.valtaza.agent.modules.SomeonePromotingSignOutDetailRequest
import com.valtaza.agent.modules.SomeonePromotingStepExecution
import com.valtaza.agent.modules.SomeonePromotingStepListRequest
import com.valtaza.agent.modules.SomeonePromotingStepListResult
import com.valtaza.agent.modules.SomeonePromotingStepRequest
import com.valtaza.agent.modules.SomeonePromotingStepResult
import com.valtaza.agent.modules.SomeonePromotingUploadImageResult
import com.valtaza.agent.modules.YearMonth
import com.valtaza.agent.order.bean.SFAVerifyReq
import com.valtaza.agent.order.bean.ShopOidReasonReq
import com.valtaza.agent.order.bean.ShopOidReq
import com.valtaza.agent.order.bean.ShopRevokeReq
import com.valtaza.agent.order.bean.ShopVerifyReq
import com.valtaza.network.ResponWrap

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

import io.reactivex.Single

interface SfaService {

    /**拜访记录条件列表(新) = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitLogReq
     */
    @POST("/sfa/shop/getList")
    fun getShopList(@Body body: VisitLogReq): Single<ResponWrap<Any>>

    /**客户拜访详情列表(新) = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitLogRecordReq
     */
    @POST("sfa/visit/getLogList")
    fun getVisitLogList(@Body body: VisitLogRecordReq): Single<ResponWrap<Any>>

    /**签到(新) = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     */
    @Multipart
    @POST("/sfa/visit/signIn")
    fun signInVisit(
        @Part file: MultipartBody.Part,
        @Part plateImg: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**更新拜访商品数量(新) = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.activity.kpi.visit.model.UpdateItemNumPar
     */
    @POST("/sfa/visit/updateItemNum")
    fun updateVisitItemNum(@Body body: UpdateItemNumPar): Single<ResponWrap<Any>>

    /**拜访步骤(新) = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.api.data.ShopStepRequest
     */
    @POST("sfa/visit/getStep")
    fun getVisitStep(@Body body: ShopStepRequest): Single<ResponWrap<Any>>

    /**上传图片AI(新)-会有图片效验
     */
    @Multipart
    @POST("/sfa/visit/uploadImgAI")
    fun uploadVisitImageAi(
        @Part file: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    @POST("/sfa/visit/plateOcr")
    @Multipart
    fun recognizePlateOcr(
        @Part file: MultipartBody.Part,
    ): Single<ResponWrap<PlateOcrResult>>

    /**获取拜访商品(新)
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/visit/getProDis")
    fun getVisitProDis(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**删除拜访商品图片(新)
     * @see com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
     */
    @POST("/sfa/visit/deleteItemImg")
    fun deleteVisitItemImage(@Body body: DeleteItemImgPar): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.activity.kpi.visit.model.ShopNumberReq
     */
    @POST("sfa/visit/getShopNumber")
    fun getVisitShopNumber(@Body body: ShopNumberReq): Single<ResponWrap<Any>>

    /**拜访道具(新)
     */
    @POST("/sfa/visit/getRedDis")
    fun getVisitRedDots(): Single<ResponWrap<Any>>

    /**签退
     * @see com.valtaza.agent.activity.kpi.visit.model.SignOutPar
     */
    @POST("/sfa/visit/signOut")
    fun signOutVisit(@Body body: SignOutPar): Single<ResponWrap<Any>>

    /** 信号查询<br></br>
     * @see com.valtaza.agent.api.data.BodyAssetsReq
     */
    @POST("/sfa/visit/getAssets")
    fun getVisitAssets(@Body body: BodyAssetsReq): Single<ResponWrap<Any>>

    /**信号损坏<br></br>
     * @see com.valtaza.agent.api.data.BodyAssetsReq
     */
    @POST("/sfa/visit/getLoss")
    fun getVisitLoss(@Body body: BodyAssetsReq): Single<ResponWrap<Any>>

    /**摄像头资产使用历史<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
     */
    @POST("sfa/assets/getAssetShopLog")
    fun getAssetShopLog(@Body body: AssetRecordListReq): Single<ResponWrap<Any>>

    /**首次绑定更新摄像头信息<br></br>
     * @see com.valtaza.agent.api.data.BodyUpdateAssetsReq
     */
    @POST("/sfa/visit/updateAssets")
    fun updateVisitAssets(@Body body: BodyUpdateAssetsReq): Single<ResponWrap<Any>>

    /**上传拜访资产图片-老的<br></br>
     */
    @Multipart
    @POST("/sfa/visit/uploadAssetsImg")
    fun uploadVisitAssetImage(
        @Part file: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**上传取消签名历史<br></br>
     */
    @Multipart
    @POST("/sfa/visit/uploadDocSignature")
    fun uploadVisitDocSignature(
        @Part img: MultipartBody.Part?,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**确定取消拜访历史上传图片-老
     */
    @Multipart
    @POST("/sfa/visit/uploadDocImg")
    fun uploadVisitDocImage(
        @Part img: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**删除取消拜访图片<br></br>
     */
    @POST("/sfa/visit/deleteDocImg")
    fun deleteVisitDocImage(@Body body: FeeReceiptImageDeleteParameter): Single<ResponWrap<Any>>

    /**取消拜访<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitCancelPar
     */
    @POST("sfa/visit/cancel")
    fun cancelVisit(@Body body: VisitCancelPar): Single<ResponWrap<Any>>

    /**客户拜访进度(新、老接口都可以使用)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
     */
    @POST("sfa/visit/getStepList")
    fun getVisitStepList(@Body body: VisitRecordReq): Single<ResponWrap<Any>>

    /**单次选择上一次拜访的步骤<br></br>
     * @param body 被选择的步骤
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitSingleRecordReq
     */
    @POST("sfa/visit/getLogStep")
    fun getVisitLogStep(@Body body: VisitSingleRecordReq): Single<ResponWrap<Any>>

    /**获取签到客户签到信息(新)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/visit/getSignIn")
    fun getVisitSignIn(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**获取签到客户取消签到信息(新)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/visit/getSignOut")
    fun getVisitSignOut(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**获取拜访项目问题列表(新)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/visit/getItem")
    fun getVisitItem(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**获取损坏原因<br></br>
     */
    @POST("/sfa/visit/lossReason")
    fun getVisitLossReason(): Single<ResponWrap<Any>>

    /** 信号损坏<br></br>
     */
    @Multipart
    @POST("/sfa/visit/loss")
    fun uploadVisitLoss(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**获取拜访客户列表（排除本人）<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitCustomReq
     */
    @POST("sfa/visit/getShopList")
    fun getVisitCustomerList(@Body body: VisitCustomReq): Single<ResponWrap<Any>>

    /**获取现场协助列表(新) = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitCoCustomReq
     */
    @POST("sfa/visit/getCoShopList")
    fun getVisitCoShopList(@Body body: VisitCoCustomReq): Single<ResponWrap<Any>>

    /**获取附近需协助店铺(新)
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitCoCustomReq
     */
    @POST("sfa/visit/getNearbyCoShopList")
    fun getVisitNearbyCoShopList(@Body body: VisitCoCustomReq): Single<ResponWrap<Any>>


    /**获取县域经理信息<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.HelpManagerReq
     */
    @POST("sfa/visit/getYwyList")
    fun getVisitYwyList(@Body body: HelpManagerReq): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
     */
    @POST("sfa/assets/applyCancel")
    fun applyAssetCancel(@Body body: AssetScrapInfoReq): Single<ResponWrap<Any>>

    /**资产转让(新)<br></br>
     */
    @Multipart
    @POST("sfa/assets/applyTransfer")
    fun uploadAssetTransferImage(
        @Part img: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**资产转入转出历史(新)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AssetListReq
     */
    @POST("sfa/assets/getList")
    fun getAssetList(@Body body: AssetListReq): Single<ResponWrap<Any>>

    /**查询附件终端(新-资产)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
     */
    @POST("sfa/assets/getNearbyShopList")
    fun getAssetNearbyShopList(@Body body: VisitAssetShopReq): Single<ResponWrap<Any>>

    /**查询配送商终端(新-资产)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
     */
    @POST("sfa/assets/getDeliveryList")
    fun getAssetDeliveryList(@Body body: VisitAssetShopReq): Single<ResponWrap<Any>>

    /**绑定门店(新-资产)<br></br>
     */
    @Multipart
    @POST("sfa/assets/bindShop")
    fun bindAssetShop(
        @Part img: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**申请解绑<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
     */
    @POST("sfa/assets/applyUnbind")
    fun applyAssetUnbind(@Body body: AssetScrapInfoReq): Single<ResponWrap<Any>>

    /**申请闲置<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AssetIdleInfoReq
     */
    @POST("sfa/assets/applyIdle")
    fun applyAssetIdle(@Body body: AssetIdleInfoReq): Single<ResponWrap<Any>>

    /*-------------------------------------------配送商资产------------------------------------------------*/

    /**申请转让提交<br></br>
     */
    @Multipart
    @POST("sfa/Delivery_assets/applyTransfer")
    fun uploadDeliveryAssetTransferImage(@Part img: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>): Single<ResponWrap<Any>>

    /**
     * Delivery-asset counterpart of applyAssetCancel. It takes the same AssetScrapInfoReq type, so
     * one request shape serves both, and only the sfa/Delivery_assets prefix tells the server
     * which asset module to act on. The path has no leading slash, so Retrofit appends it to the
     * base URL's own path rather than to the host root. Adding or removing a slash changes the
     * final URL whenever the base URL has a path segment.
     */
    @POST("sfa/Delivery_assets/applyCancel")
    fun applyDeliveryAssetCancel(@Body body: AssetScrapInfoReq): Single<ResponWrap<Any>>

    /**
     * Sends the same AssetScrapInfoReq type used by both cancel methods and by applyAssetUnbind.
     * The type does not tell cancel and unbind apart, so the method a caller invokes is what
     * chooses the action. Like the other Delivery_assets paths, this one is relative and resolves
     * under the base URL's path.
     */
    @POST("sfa/Delivery_assets/applyUnbind")
    fun applyDeliveryAssetUnbind(@Body body: AssetScrapInfoReq): Single<ResponWrap<Any>>

    /**
     * Mirrors getAssetList with the same AssetListReq type, pointed at
     * sfa/Delivery_assets/getList. The result is an untyped ResponWrap<Any>. A screen that parses
     * both lists the same way therefore depends on the server returning the same shape under each
     * prefix.
     */
    @POST("sfa/Delivery_assets/getList")
    fun getDeliveryAssetList(@Body body: AssetListReq): Single<ResponWrap<Any>>

    /**
     * Uses VisitAssetShopReq, the same type that getAssetNearbyShopList and getAssetDeliveryList
     * take. A filled request object can therefore be sent to either module's nearby-terminal
     * query, and the method chosen decides which endpoint receives it.
     */
    @POST("sfa/Delivery_assets/getNearbyShopList")
    fun getDeliveryAssetNearbyShopList(@Body body: VisitAssetShopReq): Single<ResponWrap<Any>>

    /**
     * Binds an asset to a shop through a multipart form. img is an unnamed MultipartBody.Part, so
     * its form-data name and filename must be set when it is built, for example with
     * MultipartBody.Part.createFormData. Each entry of map becomes a separate form-data part named
     * by its key, and values must already be RequestBody instances.
     */
    @Multipart
    @POST("sfa/Delivery_assets/bindShop")
    fun bindDeliveryAssetShop(
        @Part img: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**
     * Delivery-asset version of getAssetShopLog, with the same AssetRecordListReq type. The
     * usage-history result comes back as ResponWrap<Any> and is left to the caller to parse.
     */
    @POST("sfa/Delivery_assets/getAssetShopLog")
    fun getDeliveryAssetShopLog(@Body body: AssetRecordListReq): Single<ResponWrap<Any>>

    /** 资产<br></br>
     * @see com.valtaza.agent.api.data.BodyAssetsReq
     */
    @POST("/sfa/Deliveryvisit/getAssets")
    fun getDeliveryVisitAssets(@Body body: BodyAssetsReq): Single<ResponWrap<Any>>

    /**保存资产<br></br>
     * @see com.valtaza.agent.api.data.BodyUpdateAssetsReq
     */
    @POST("/sfa/Deliveryvisit/updateAssets")
    fun updateDeliveryVisitAssets(@Body body: BodyUpdateAssetsReq): Single<ResponWrap<Any>>

    /**正常-损坏上传商品(新-资产)-图片效验 <br></br>
     */
    @Multipart
    @POST("/sfa/Deliveryvisit/uploadImgAI")
    fun uploadDeliveryVisitImageAi(
        @Part img: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**拜访取消(新)= = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/Deliveryvisit/cancel")
    fun cancelDeliveryVisit(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**获取签到客户取消签到信息(新)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/Deliveryvisit/getSignOut")
    fun getDeliveryVisitSignOut(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**客户拜访进度(新、老接口都可以使用)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitAgentStepReq
     */
    @POST("sfa/Deliveryvisit/getStepList")
    fun getDeliveryVisitStepList(@Body body: VisitAgentStepReq): Single<ResponWrap<Any>>

    /**
     * Fetches visit log records for the delivery-provider visit module using VisitAgentRecordReq.
     * getSupLogList sends the same type to the delivery_supervision prefix, so both history
     * queries are built the same way and differ only in path.
     */
    @POST("sfa/Deliveryvisit/getLogList")
    fun getDeliveryVisitLogList(@Body body: VisitAgentRecordReq): Single<ResponWrap<Any>>

    /**
     * Queries delivery providers with VisitAgentReq. getSupRouteList and getSupDeliveryList accept
     * the same type, so the visit and supervision modules share one request shape for their route
     * and provider lists.
     */
    @POST("sfa/Deliveryvisit/getDeliveryList")
    fun getDeliveryVisitDeliveryList(@Body body: VisitAgentReq): Single<ResponWrap<Any>>

    /**重新上传签到数据(新)= = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/Deliveryvisit/getSignIn")
    fun getDeliveryVisitSignIn(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**
     * Signs in a delivery-provider visit with one photo part plus a map of text fields.
     * signInVisit, by contrast, also requires a second plateImg part. Every key in map becomes its
     * own form-data part. Because the map holds RequestBody values, plain strings must be wrapped,
     * for example with a text/plain media type, before they go in.
     */
    @Multipart
    @POST("/sfa/Deliveryvisit/signInDelivery")
    fun signInDeliveryVisit(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**拜访步骤(配送商签到)<br></br>
     * @see com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
     */
    @POST("/sfa/Deliveryvisit/getStep")
    fun getDeliveryVisitStep(@Body body: VisitDeliveryProviderStepReq): Single<ResponWrap<Any>>

    /**
     * Posts CompetitiveProductsReq under the sfa/Deliveryvisit prefix and returns ResponWrap<Any>.
     * The method name has no module prefix, so the path is what ties this call to the
     * delivery-provider visit flow.
     */
    @POST("/sfa/Deliveryvisit/competitiveProducts")
    fun competitiveProducts(@Body body: CompetitiveProductsReq): Single<ResponWrap<Any>>
    /**更新资产数量
     * @see com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItemNumReq
     */
    @POST("/sfa/Deliveryvisit/updateItemNum")
    fun updateVisitDeliveryItemNum(@Body body: UpdateDeliveryProviderItemNumReq): Single<ResponWrap<Any>>

    /**获取拜访商品总量(新)-现在用于获取库存数据
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/Deliveryvisit/getStock")
    fun getDeliveryVisitStock(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**获取拜访项目问题列表(新)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitPar
     */
    @POST("/sfa/Deliveryvisit/getItem")
    fun getDeliveryVisitItem(@Body body: VisitPar): Single<ResponWrap<Any>>

    /**签退<br></br>
     * @see com.valtaza.agent.api.datamodule.SignOutDeliveryProviderReq
     */
    @POST("/sfa/Deliveryvisit/signOut")
    fun signOutDeliveryVisit(@Body body: SignOutDeliveryProviderReq): Single<ResponWrap<Any>>

    /**上传配送商品资产图片（老）-普通图片上传<br></br>
     */
    @Multipart
    @POST("/sfa/Deliveryvisit/uploadAssetsImg")
    fun uploadDeliveryVisitAssetImage(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**-首页获取拜访数据<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.SelectBody
     */
    @POST("/sfa/index/getDeliveryVisitData")
    fun getDeliveryVisitData(@Body body: SelectBody): Single<ResponWrap<Any>>

    /**拜访照片上传-商品<br></br>
     */
    @Multipart
    @POST("/sfa/Deliveryvisit/pictureUpload")
    fun uploadDeliveryVisitPictureUpload(@Part part: MultipartBody.Part): Single<ResponWrap<Any>>

    /**指定终端门店列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.DSVisitCustomReq
     */
    @POST("sfa/Shop_visit/getShopList")
    fun getShopVisitShopList(@Body body: DSVisitCustomReq): Single<ResponWrap<Any>>

    /**单次选择上一次拜访的步骤<br></br>
     * @param body 被选择的步骤
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitSingleRecordReq
     */
    @POST("sfa/Shop_visit/getLogStep")
    fun getShopVisitLogStep(@Body body: VisitSingleRecordReq): Single<ResponWrap<Any>>

    /**客户拜访进度(新、老接口都可以使用)<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
     */
    @POST("sfa/Shop_visit/getStepList")
    fun getShopVisitStepList(@Body body: VisitRecordReq): Single<ResponWrap<Any>>

    /**
     * Fetches the current step of a designated-terminal visit and takes StepParameterBody. By
     * contrast, getVisitStep and getAuditStep take ShopStepRequest, and the delivery-provider step
     * calls take VisitDeliveryProviderStepReq. A step request built for one of those modules
     * cannot be passed here without first building this type.
     */
    @POST("sfa/Shop_visit/getStep")
    fun getShopVisitStep(@Body body: StepParameterBody): Single<ResponWrap<Any>>

    /**指定终端签到列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.DSVisitLogRecordReq
     */
    @POST("sfa/Shop_visit/getLogList")
    fun getShopVisitLogList(@Body body: DSVisitLogRecordReq): Single<ResponWrap<Any>>

    /**重新上传签到数据(新)= = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
     * @see com.valtaza.agent.api.data.DsQueryVisit
     */
    @POST("/sfa/Shop_visit/getSignIn")
    fun getShopVisitSignIn(@Body body: DsQueryVisit): Single<ResponWrap<Any>>

    /**指定终端签到检查范围<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.JalraDexBatchPar
     */
    @POST("sfa/Delivery_shop/check")
    fun checkDeliveryShopBatch(@Body body: JalraDexBatchPar): Single<ResponWrap<Any>>

    /**指定终端-更新数量
     * @see com.valtaza.agent.api.data.SendDsBody
     */
    @POST("/sfa/Shop_visit/updateItemNum")
    fun updateShopVisitItemNum(@Body body: SendDsBody): Single<ResponWrap<Any>>

    /**指定终端-获取项目
     * @see com.valtaza.agent.api.data.DsQueryVisit
     */
    @POST("/sfa/Shop_visit/getItem")
    fun getShopVisitItem(@Body body: DsQueryVisit): Single<ResponWrap<Any>>

    /**指定终端-项目图片删除<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
     */
    @POST("/sfa/Shop_visit/deleteItemImg")
    fun deleteShopVisitItemImage(@Body body: DeleteItemImgPar): Single<ResponWrap<Any>>

    /**指定终端-重新签到<br></br>
     */
    @Multipart
    @POST("/sfa/Shop_visit/signIn")
    fun signInShopVisit(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**指定终端-签退<br></br>
     * @see com.valtaza.agent.api.data.DsQueryVisit
     */
    @POST("/sfa/Shop_visit/signOut")
    fun signOutShopVisit(@Body body: DsQueryVisit): Single<ResponWrap<Any>>

    /**获取重新签退信息数据<br></br>
     * @see com.valtaza.agent.api.data.DsQueryVisit
     */
    @POST("/sfa/Shop_visit/getSignOut")
    fun getShopVisitShopSignOut(@Body body: DsQueryVisit): Single<ResponWrap<Any>>

    /**拜访数据<br></br>
     */
    @POST("/sfa/Shop_visit/visitData")
    fun getShopVisitData(): Single<ResponWrap<Any>>


    /**取消本次拜访数据<br></br>
     * @see com.valtaza.agent.api.data.DsQueryVisit
     */
    @POST("sfa/Shop_visit/cancel")
    fun cancelShopVisit(@Body body: DsQueryVisit): Single<ResponWrap<Any>>

    /**指定终端-上传商品资产图片-（老）-普通图片上传image
     */
    @Multipart
    @POST("/sfa/Shop_visit/uploadImgAI")
    fun uploadShopVisitImageAi(
        @Part file: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**指定终端-列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.VisitLogReq
     */
    @POST("sfa/Delivery_shop/getList")
    fun getDeliveryShopList(@Body body: VisitLogReq): Single<ResponWrap<Any>>

    /**指定终端-创建<br></br>
     * @see com.valtaza.agent.api.data.ShopCreateRequest
     */
    @POST("sfa/Delivery_shop/create")
    fun createDeliveryShop(@Body body: ShopCreateRequest): Single<ResponWrap<Any>>

    /**指定终端-详情<br></br>
     * @see com.valtaza.agent.api.data.SFAInfoRequest
     */
    @POST("sfa/Delivery_shop/getInfo")
    fun getDeliveryShopInfo(@Body body: SFAInfoRequest): Single<ResponWrap<Any>>

    /**
     * Creates a shop record under sfa/shop using ShopCreateRequest. createDeliveryShop sends the
     * same type to sfa/Delivery_shop/create, so the two calls differ only in path and either
     * accepts the same request object.
     */
    @POST("sfa/shop/create")
    fun createShop(@Body body: ShopCreateRequest): Single<ResponWrap<Any>>

    /**
     * Reads shop details with SFAInfoRequest, the type getDeliveryShopInfo also takes. The two
     * calls differ only in path prefix, and both return an untyped payload the caller must
     * convert.
     */
    @POST("sfa/shop/getInfo")
    fun getShopInfo(@Body body: SFAInfoRequest): Single<ResponWrap<Any>>

    /**
     * Fetches shop channels with ShopChannelReq. getShopChannel2, declared next, calls a separate
     * endpoint with a different body type, ChannelReq, so the two methods are not interchangeable
     * despite their similar names.
     */
    @POST("sfa/shop/getChannel")
    fun getShopChannel(@Body body: ShopChannelReq): Single<ResponWrap<Any>>

    /**
     * Second channel query, with its own ChannelReq body and path. Changing the request type or
     * path of one channel method leaves the other unaffected.
     */
    @POST("sfa/shop/getChannel2")
    fun getShopChannel2(@Body body: ChannelReq): Single<ResponWrap<Any>>

    /**
     * Declares no parameters, so Retrofit sends the POST with an empty request body and the call
     * carries no filter. The marketing-area data comes back as ResponWrap<Any>.
     */
    @POST("sfa/shop/getMarketingArea")
    fun getMarketingArea(): Single<ResponWrap<Any>>

    /**
     * This is the sfa/shop batch check with CheckBatchPar. The Delivery_shop check uses
     * JalraDexBatchPar instead.
     */
    @POST("sfa/shop/checkBatch")
    fun checkShopBatch(@Body body: CheckBatchPar): Single<ResponWrap<Any>>

    /**
     * Reads a shop's check log with CheckLogRequest, which comes from the api.data package. The
     * log is returned untyped, as it is for checkShopBatch.
     */
    @POST("sfa/shop/getCheckLog")
    fun getShopCheckLog(@Body body: CheckLogRequest): Single<ResponWrap<Any>>

    /**
     * First of the shop-authorization calls, which live under api2/shopauth rather than sfa. This
     * path starts with a slash, so Retrofit resolves it from the host root and drops any path in
     * the base URL. getUnregisteredShopDetail and unbindSfaShop have no leading slash and resolve
     * under the base URL's path. If the base URL has a path segment, these calls therefore reach
     * different URL prefixes.
     */
    @POST("/api2/shopauth/getSfaShopList")
    fun getUnregisteredShopList(@Body body: UnRegisterReq): Single<ResponWrap<Any>>

    /**
     * Loads the detail of one unregistered shop with UnRegisterDetailsReq. The path is relative,
     * with no leading slash, unlike getUnregisteredShopList and bindSfaShop beside it.
     */
    @POST("api2/shopauth/sfaShopDetail")
    fun getUnregisteredShopDetail(@Body body: UnRegisterDetailsReq): Single<ResponWrap<Any>>

    /**
     * Binds an unregistered shop to an SFA shop with UnRegisterBindReq. The leading slash makes
     * the path absolute from the host root of the base URL.
     */
    @POST("/api2/shopauth/bindSfaShop")
    fun bindSfaShop(@Body body: UnRegisterBindReq): Single<ResponWrap<Any>>

    /**
     * Removes that association with UnBingShopReq. The relative path resolves under the base URL's
     * path, as it does for getUnregisteredShopDetail.
     */
    @POST("api2/shopauth/unrelatedSfaShop")
    fun unbindSfaShop(@Body body: UnBingShopReq): Single<ResponWrap<Any>>

    /**指定终端-不合格单 <br></br>1客户门店选择
     * @see com.valtaza.agent.activity.kpi.visit.model.CheckOrderReq
     */
    @POST("sfa/order/offlineOrderList")
    fun getOfflineOrderList(@Body body: CheckOrderReq): Single<ResponWrap<Any>>

    /**验货 上传照片 <br></br>
     */
    @Multipart
    @POST("sfa/order/deliveryPhoto")
    fun sendDeliveryPhoto(
        @Part("oid") oid: RequestBody, @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody, @Part image: MultipartBody.Part
    ): Single<ResponWrap<Any>>

    /**运营异常单 <br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.CheckOrderStateReq
     */
    @POST("sfa/order/reject")
    fun rejectCheckOrder(@Body body: CheckOrderStateReq): Single<ResponWrap<Any>>

    /**
     * Takes CheckOrderStateReq, the same type rejectCheckOrder sends, so approve and reject are
     * chosen by path alone. One request object can be built and sent to either endpoint.
     */
    @POST("sfa/order/approve")
    fun approveCheckOrder(@Body body: CheckOrderStateReq): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.order.bean.ShopOidReq
     */
    @POST("sfa/order/delivery")
    fun verifyCheckOrder(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /**
     * Verifies a shop order with ShopVerifyReq. The nearby order calls each use a different type:
     * verifyCheckOrder posts ShopOidReq to sfa/order/delivery, and checkOrderVerify posts
     * SFAVerifyReq to sfa/order/verifyConfirm. Each verification call therefore needs its own
     * request object.
     */
    @POST("sfa/order/verify")
    fun verifyShopOrder(@Body body: ShopVerifyReq): Single<ResponWrap<Any>>

    /**
     * Posts ScanVerifyRequest to sfa/order/scanVerify. Its body type comes from the api.data
     * package, while the other order verification requests come from order.bean.
     */
    @POST("sfa/order/scanVerify")
    fun scanVerifyOrder(@Body body: ScanVerifyRequest): Single<ResponWrap<Any>>

    /**移交同步验证 <br></br>
     * @see com.valtaza.agent.order.bean.SFAVerifyReq
     */
    @POST("sfa/order/verifyConfirm")
    fun checkOrderVerify(@Body body: SFAVerifyReq): Single<ResponWrap<Any>>

    /**货件详情 <br></br>
     * @see com.valtaza.agent.order.bean.ShopOidReq
     */
    @POST("sfa/order/getDetail")
    fun getShopOrderDetail(@Body body: ShopOidReq): Single<ResponWrap<Any>>

    /***
     * @see com.valtaza.agent.order.bean.ShopRevokeReq
     */
    @POST("sfa/order/accept")
    fun checkOrderAccept(@Body body: ShopRevokeReq): Single<ResponWrap<Any>>

    /**
     * Cancels a shop order with ShopOidReasonReq. That type is distinct from the ShopOidReq used
     * by getShopOrderDetail and verifyCheckOrder, so cancelling needs its own request object.
     */
    @POST("sfa/order/cancel")
    fun cancelShopOrder(@Body body: ShopOidReasonReq): Single<ResponWrap<Any>>

    /**
     * Sits among the order calls but posts to the sfa/shop prefix with CheckListReq. The returned
     * check list is untyped.
     */
    @POST("sfa/shop/getCheckList")
    fun getShopCheckList(@Body body: CheckListReq): Single<ResponWrap<Any>>

    /**商品替代<br></br>
     * @see com.valtaza.agent.order.bean.ShopRevokeReq
     */
    @POST("sfa/order/replace")
    fun checkOrderReplace(@Body body: ShopRevokeReq): Single<ResponWrap<Any>>

    //------------------------------我的绩效----------------------------------
    /**员工终端配送商品明细列表<br></br>
     */
    @POST("sfa/order/getList")
    fun orderList(@Body body: VisitOrderReq): Single<ResponWrap<Any>>

    //-----------------------------------------------------------------------

    /* ------------------------------打卡-----------------------------*/
    @POST("sfa/ClockIn/clockInindex")
    fun getClockInIndex(): Single<ResponWrap<Any>>

    /**
     * Records a clock-in with ClockinReq. This path starts with a slash and getClockInIndex's does
     * not, so the two clock-in calls resolve differently when the base URL has a path component.
     */
    @POST("/sfa/ClockIn/clockin")
    fun clockIn(@Body body: ClockinReq): Single<ResponWrap<Any>>

    /**
     * Uploads a clock-in photo as a single unnamed part with no map. The part's own form-data
     * name, filename and content are everything the server receives from this call.
     */
    @Multipart
    @POST("/sfa/ClockIn/clockInPictureUpload")
    fun uploadClockInPicture(@Part part: MultipartBody.Part): Single<ResponWrap<Any>>

    /**
     * Requests clock-in records for the month described by the YearMonth body. The result comes
     * back as ResponWrap<Any>.
     */
    @POST("/sfa/ClockIn/myClockIn")
    fun getMyClockIn(@Body body: YearMonth): Single<ResponWrap<Any>>

    /**
     * Uploads InstalledAppsUploadRequest to /store/tools/saveDeviceApps, outside the sfa prefix.
     * The leading slash makes the path absolute from the host root.
     */
    @POST("/store/tools/saveDeviceApps")
    fun uploadInstalledApps(@Body body: InstalledAppsUploadRequest): Single<ResponWrap<Any>>

    /**
     * Multipart call with no file parameter, so every form-data part comes from the map. A
     * signature image, if sent, has to be a map entry whose RequestBody holds the image bytes. An
     * empty map leaves the multipart body with no parts. OkHttp's MultipartBody builder throws
     * when built with zero parts, so the call fails before anything is sent.
     */
    @Multipart
    @POST("store/econtract/uploadSignature")
    fun uploadContractSignature(@PartMap map: HashMap<String, RequestBody>): Single<ResponWrap<Any>>

    /* ------------------------------上报模块-----------------------------*/

    /**获取员工查询列表条件<br></br>
     * @see com.valtaza.agent.api.data.OverseerShopParameterBody
     */
    @POST("sfa/audit/getSuppliers")
    fun getAuditSuppliers(@Body body: OverseerShopParameterBody): Single<ResponWrap<Any>>

    /**获取员工查询列表条件（重拜查询）<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.SelectBody
     */
    @POST("/sfa/audit/getData")
    fun getAuditData(@Body body: SelectBody): Single<ResponWrap<Any>>

    /**获取员工查询列表<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("sfa/audit/getList")
    fun getAuditList(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**
     * Fetches the audit module's supervise list with no parameters, so Retrofit sends the POST
     * with an empty body.
     */
    @POST("/sfa/audit/getSuperviseList")
    fun getAuditSuperviseList(): Single<ResponWrap<Any>>

    /**查询信号图片<br></br>
     */
    @POST("/sfa/audit/getAssets")
    fun getAuditAssets(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**查询信号图片<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("/sfa/audit/getLoss")
    fun dbuGetAuditLoss(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**选择上一次拜访记录<br></br>
     */
    @POST("sfa/audit/getLogList")
    fun getUserAuditLogList(@Body body: VisitLogRecordReq): Single<ResponWrap<Any>>

    /**
     * Loads one step of an earlier audit visit with SupSingleRecordReq, the type getSupContent and
     * getSupDsStepLog also take. getVisitLogStep and getShopVisitLogStep use VisitSingleRecordReq,
     * so a request built in those flows cannot be reused here.
     */
    @POST("sfa/audit/getLogStep")
    fun getAuditLogStep(@Body body: SupSingleRecordReq): Single<ResponWrap<Any>>

    /**
     * Takes VisitRecordReq, the same type getVisitStepList and getShopVisitStepList send. The
     * audit step-progress query is built the same way and differs only in its sfa/audit path.
     */
    @POST("sfa/audit/getStepList")
    fun getAuditStepList(@Body body: VisitRecordReq): Single<ResponWrap<Any>>

    /**选择上一次拜访记录<br></br>
     */
    @POST("sfa/audit/getReportLogList")
    fun getUserAuditReportLogList(@Body body: ReportLogRecordReq): Single<ResponWrap<Any>>

    /**
     * Pairs with getUserAuditReportLogList: both take ReportLogRecordReq and post to different
     * sfa/audit endpoints. The same request object can be sent to both calls.
     */
    @POST("sfa/audit/getReportStepList")
    fun getAuditReportStepList(@Body body: ReportLogRecordReq): Single<ResponWrap<Any>>

    /**汇报列表<br></br>
     */
    @POST("/sfa/audit/getReport")
    fun getAuditReport(@Body body: ReportBody): Single<ResponWrap<Any>>

    /**开始<br></br>
     */
    @POST("sfa/audit/getSignIn")
    fun getAuditSignIn(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**获取项目<br></br>
     */
    @POST("/sfa/audit/getItem")
    fun dbuGetAuditItem(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**获取项目数据<br></br> 质量稽核特有接口
     * @see com.valtaza.agent.api.data.ProductInfoBody
     */
    @POST("/sfa/audit/getProductInfo")
    fun getAuditProductInfo(@Body body: ProductInfoBody): Single<ResponWrap<Any>>

    /**获取损坏原因<br></br>
     */
    @POST("/sfa/audit/lossReason")
    fun getAuditLossReason(): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.api.data.UpdateItemNumParOverseer
     */
    @POST("/sfa/audit/updateItemNum")
    fun updateAuditItemNum(@Body body: UpdateItemNumParOverseer): Single<ResponWrap<Any>>

    /**上传商品资产图片-普通图片上传<br></br>
     */
    @Multipart
    @POST("/sfa/audit/uploadImgAI")
    fun uploadAuditImageAi(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**上传商品资产图片-普通图片上传<br></br>
     */
    @Multipart
    @POST("/sfa/audit/uploadAssetsImg")
    fun uploadAuditAssetsImg(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**
     * Audit sign-in has the same shape as uploadAuditImageAi, uploadAuditAssetsImg and
     * uploadAuditLossContent: one unnamed file part plus a text map. Only the path tells the
     * server which action is meant. The file part must carry its own form-data name.
     */
    @Multipart
    @POST("/sfa/audit/signIn")
    fun auditSignIn(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**上传损坏图片<br></br>
     */
    @Multipart
    @POST("/sfa/audit/loss")
    fun uploadAuditLossContent(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**批号识别<br></br>
     */
    @Multipart
    @POST("/sfa/audit/batchNumberOcr")
    fun recognizeBatchNumberOcr(@Part file: MultipartBody.Part): Single<ResponWrap<Any>>

    /**获取督导商步骤<br></br>
     */
    @POST("sfa/audit/getStep")
    fun getAuditStep(@Body body: ShopStepRequest): Single<ResponWrap<Any>>

    /**删除商品图片<br></br>
     * @see com.valtaza.agent.api.data.DeleteListImgParOverseer
     */
    @POST("/sfa/audit/deleteListImg")
    fun deleteAuditListImg(@Body body: DeleteListImgParOverseer): Single<ResponWrap<Any>>

    /**删除项目图片<br></br>
     * @see com.valtaza.agent.api.data.DeleteItemImgParOverseer
     */
    @POST("/sfa/audit/deleteItemImg")
    fun deleteAuditItemImg(@Body body: DeleteItemImgParOverseer): Single<ResponWrap<Any>>

    /**提交商品<br></br>
     * @see com.valtaza.agent.api.data.OverseerContentResult
     */
    @POST("/sfa/audit/updateList")
    fun updateAuditList(@Body body: OverseerContentResult): Single<ResponWrap<Any>>

    /**提交商品<br></br>
     * @see com.valtaza.agent.api.data.BodyOverseerUpdateAssetsReq
     */
    @POST("/sfa/audit/updateAssets")
    fun dbuUpdateAuditAssets(@Body body: BodyOverseerUpdateAssetsReq): Single<ResponWrap<Any>>

    /**上传商品资产图片-普通图片上传<br></br>
     */
    @Multipart
    @POST("/sfa/audit/uploadListImg")
    fun uploadAuditListImg(
        @Part img: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>


    /**签退<br></br>
     * @see com.valtaza.agent.api.data.QueryOverseerOBody
     */
    @POST("/sfa/audit/signOut")
    fun auditSignOut(@Body body: QueryOverseerOBody): Single<ResponWrap<Any>>

    /**签第2次退<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("/sfa/audit/getSignOut")
    fun getAuditSignOut(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**员工重签信息<br></br>
     */
    @POST("sfa/audit/getShopList")
    fun getAuditShopList(@Body body: VisitCoCustomReq): Single<ResponWrap<Any>>

    /**重新协助数据<br></br>
     */
    @POST("sfa/audit/getNearbyShopList")
    fun getAuditNearbyShopList(@Body body: VisitCoCustomReq): Single<ResponWrap<Any>>

    /**线路清单<br></br>
     */
    @POST("sfa/audit/getRouteList")
    fun getAuditRouteList(@Body body: VisitSupLineReq): Single<ResponWrap<Any>>

    /**
     * Uses HelpManagerReq, the type getVisitYwyList also takes. The audit and visit modules
     * request this list with the same request shape under different prefixes.
     */
    @POST("sfa/audit/getYwyList")
    fun getAuditYwyList(@Body body: HelpManagerReq): Single<ResponWrap<Any>>

    /**取消上次巡店上传数据<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("sfa/audit/cancel")
    fun auditCancel(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /*------------------------------督查商模块-----------------------------*/

    @POST("sfa/delivery_supervision/getPurchaser")
    fun getSupPurchaser(@Body body: SupPurchaserReq): Single<ResponWrap<Any>>

    /**配送商签到<br></br>
     */
    @Multipart
    @POST("/sfa/delivery_supervision/signInDelivery")
    fun signInDeliverySup(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**获取用户信息<br></br>
     */
    @POST("sfa/index/index")
    fun getSupAgentIndex(@Body body: SelectBody): Single<ResponWrap<Any>>

    /**
     * Loads supervision-module data with SelectBody. getAuditData, getSupAgentIndex and
     * getDeliveryVisitData send the same type, so one filter object can be passed to any of them.
     */
    @POST("sfa/delivery_supervision/getData")
    fun getSupData(@Body body: SelectBody): Single<ResponWrap<Any>>

    /**配送商线路<br></br>
     */
    @POST("sfa/delivery_supervision/getRouteList")
    fun getSupRouteList(@Body body: VisitAgentReq): Single<ResponWrap<Any>>

    /**配送商列表<br></br>
     */
    @POST("sfa/delivery_supervision/getDeliveryList")
    fun getSupDeliveryList(@Body body: VisitAgentReq): Single<ResponWrap<Any>>

    /**
     * Reads visit logs for the delivery_supervision module with VisitAgentRecordReq, the same type
     * getDeliveryVisitLogList sends to sfa/Deliveryvisit.
     */
    @POST("sfa/delivery_supervision/getLogList")
    fun getSupLogList(@Body body: VisitAgentRecordReq): Single<ResponWrap<Any>>

    /**
     * Takes VisitSupAgentStepReq, while getDeliveryVisitStepList takes VisitAgentStepReq.
     * Step-list requests for supervision and for delivery visits are separate types and are not
     * interchangeable.
     */
    @POST("sfa/delivery_supervision/getStepList")
    fun getSupStepList(@Body body: VisitSupAgentStepReq): Single<ResponWrap<Any>>

    /**获取配送商配送信息<br></br>
     */
    @POST("sfa/delivery_supervision/siteContent")
    fun getSupAgentSiteContent(@Body body: SupAgentSiteContent): Single<ResponWrap<Any>>

    /**配送商拜访步骤<br></br>
     */
    @POST("/sfa/delivery_supervision/getStep")
    fun getSupDsStep(@Body body: VisitDeliveryProviderStepReq): Single<ResponWrap<Any>>

    /**上传图片AI(新)<br></br>
     */
    @Multipart
    @POST("/sfa/delivery_supervision/uploadImgAI")
    fun uploadSupAgentImageAi(
        @Part img: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**上传图片<br></br>
     */
    @Multipart
    @POST("/sfa/delivery_supervision/uploadContentImg")
    fun uploadSupAgentContentImg(
        @Part img: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**
     * Reads supervision content with SupSingleRecordReq, the same type getSupDsStepLog and
     * getAuditLogStep take. The payload comes back untyped.
     */
    @POST("sfa/delivery_supervision/getContent")
    fun getSupContent(@Body body: SupSingleRecordReq): Single<ResponWrap<Any>>

    /**查询上一次记录<br></br>
     */
    @POST("sfa/delivery_supervision/getReportStepList")
    fun getSupDsStepLog2(@Body body: ReportAgentRecordReq): Single<ResponWrap<Any>>

    /**删除上传的图片<br></br>
     * @see com.valtaza.agent.api.data.DeleteListImgParOverseer
     */
    @POST("/sfa/delivery_supervision/deleteContentImg")
    fun deleteSupAgentContentImg(@Body body: DeleteListImgParOverseer): Single<ResponWrap<Any>>

    /**选择上一次拜访记录<br></br>
     */
    @POST("sfa/delivery_supervision/getStepLog")
    fun getSupDsStepLog(@Body body: SupSingleRecordReq): Single<ResponWrap<Any>>

    /**汇报列表<br></br>
     */
    @POST("sfa/delivery_supervision/getReportLogList")
    fun getSupDsReportLogList(@Body body: ReportAgentRecordReq): Single<ResponWrap<Any>>

    /**
     * Fetches a supervision report with ReportBody, the same type getAuditReport posts to
     * /sfa/audit/getReport. The two differ only in prefix.
     */
    @POST("/sfa/delivery_supervision/getReport")
    fun getSupReport(@Body body: ReportBody): Single<ResponWrap<Any>>

    /**获取配送商查询信息<br></br>
     */
    @POST("/sfa/delivery_supervision/getSignOut")
    fun getAgentSignOut(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**配送商拜访记录<br></br>
     */
    @POST("/sfa/delivery_supervision/getSignIn")
    fun getDeliverySignIn(@Body body: OverseerParameterDpBody): Single<ResponWrap<Any>>

    /**配送商拜访记录<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("/sfa/delivery_supervision/getItem")
    fun getDsItem(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**查询信号图片<br></br>
     */
    @POST("/sfa/delivery_supervision/getAssets")
    fun getDsAssets(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**取消分配<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("/sfa/delivery_supervision/cancel")
    fun cancelDeliverySuper(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**提交商品<br></br>
     * @see com.valtaza.agent.api.data.BodyOverseerUpdateAssetsReq
     */
    @POST("/sfa/delivery_supervision/updateAssets")
    fun updateAssets(@Body body: BodyOverseerUpdateAssetsReq): Single<ResponWrap<Any>>

    /**获取损坏记录<br></br>
     */
    @POST("/sfa/delivery_supervision/getLoss")
    fun getLoss(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**上传商品资产图片-普通图片上传<br></br>
     */
    @Multipart
    @POST("/sfa/delivery_supervision/uploadAssetsImg")
    fun uploadAgentAssetsImage(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**上传损坏商品<br></br>
     */
    @Multipart
    @POST("/sfa/delivery_supervision/loss")
    fun losss(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**获取损坏原因<br></br>
     */
    @POST("/sfa/delivery_supervision/lossReason")
    fun dsLossReason(): Single<ResponWrap<Any>>

    /**退签<br></br>
     * @see com.valtaza.agent.api.data.QueryOverseerOBody
     */
    @POST("/sfa/delivery_supervision/signOut")
    fun signOutDeliverySuper(@Body body: QueryOverseerOBody): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.api.data.UpdateOverseerItemNumReq
     */
    @POST("/sfa/delivery_supervision/updateItemNum")
    fun updateDsItemNum(@Body body: UpdateOverseerItemNumReq): Single<ResponWrap<Any>>

    /**申诉列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealListReq
     */
    @POST("/sfa/appeal/getList")
    fun getAppealList(@Body body: AppealListReq): Single<ResponWrap<Any>>

    /**汇报详情<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
     */
    @POST("/sfa/appeal/getDetails")
    fun getAppealDetails(@Body body: AppealRecheckDetailReq): Single<ResponWrap<Any>>

    /**上传图片<br></br>
     */
    @Multipart
    @POST("/sfa/appeal/uploadImg")
    fun uploadAppealImage(
        @Part img: MultipartBody.Part,
        @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /** 删除上传图片<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealDeleteImgReq
     */
    @POST("/sfa/appeal/deleteImg")
    fun deleteAppealImage(@Body body: AppealDeleteImgReq): Single<ResponWrap<Any>>

    /**提交申诉<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealSubmitReq
     */
    @POST("/sfa/appeal/submit")
    fun submitAppeal(@Body body: AppealSubmitReq): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealRefuseReq
     */
    @POST("/sfa/appeal/refuse")
    fun refuseAppeal(@Body body: AppealRefuseReq): Single<ResponWrap<Any>>

    /**同意申诉<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealRecheckAgreeReq
     */
    @POST("/sfa/appeal/recheckAgree")
    fun agreeAppealRecheck(@Body body: AppealRecheckAgreeReq): Single<ResponWrap<Any>>

    /**拒绝申诉<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealRecheckRejectReq
     */
    @POST("/sfa/appeal/recheckReject")
    fun rejectAppealRecheck(@Body body: AppealRecheckRejectReq): Single<ResponWrap<Any>>

    /**上诉列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealListReq
     */
    @POST("/sfa/appeal/getSuperviseList")
    fun getAppealSuperviseList(@Body body: AppealListReq): Single<ResponWrap<Any>>

    /**1）同意驳回<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/superviseApprove")
    fun approveAppealSupervise(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**2）延长有效期<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/superviseExtendExpire")
    fun extendAppealSuperviseExpire(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**3）退回申诉<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/superviseBounce")
    fun bounceAppealSupervise(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**4）驳回<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/superviseReject")
    fun rejectAppealSupervise(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**支线审核列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealListReq
     */
    @POST("/sfa/appeal/getBranchList")
    fun getAppealBranchList(@Body body: AppealListReq): Single<ResponWrap<Any>>

    /**1）同意驳回<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/branchApprove")
    fun approveAppealBranch(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**2）拒绝申诉<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/branchReject")
    fun rejectAppealBranch(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**3）退回申诉<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
     */
    @POST("/sfa/appeal/branchBounce")
    fun bounceAppealBranch(@Body body: AppealAuditActionReq): Single<ResponWrap<Any>>

    /**推送列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealListReq
     */
    @POST("/sfa/appeal/getPushList")
    fun getAppealPushList(@Body body: AppealListReq): Single<ResponWrap<Any>>

    /**重新复核列表<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealListReq
     */
    @POST("/sfa/appeal/getRecheckList")
    fun getAppealRecheckList(@Body body: AppealListReq): Single<ResponWrap<Any>>

    /**重新复核详情<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
     */
    @POST("/sfa/appeal/getRecheckDetails")
    fun getAppealRecheckDetails(@Body body: AppealRecheckDetailReq): Single<ResponWrap<Any>>

    /**
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealSkuImagesReq
     */
    @POST("/sfa/appeal/getSkuImages")
    fun getAppealSkuImages(@Body body: AppealSkuImagesReq): Single<ResponWrap<Any>>

    /**添加整改<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAddRectifyReq
     */
    @POST("/sfa/appeal/addRectify")
    fun addAppealRectify(@Body body: AppealAddRectifyReq): Single<ResponWrap<Any>>

    /**驳回列表<br></br>
     * @see com.valtaza.agent.api.data.OverseerParameterBody
     */
    @POST("/sfa/appeal/getRejectList")
    fun getAppealRejectList(@Body body: OverseerParameterBody): Single<ResponWrap<Any>>

    /**添加不符合<br></br>
     * @see com.valtaza.agent.api.data.OverseerContentResult
     */
    @POST("/sfa/appeal/updateRejectList")
    fun updateAppealRejectList(@Body body: OverseerContentResult): Single<ResponWrap<Any>>

    /**申诉说明<br></br>
     * @see com.valtaza.agent.activity.kpi.visit.model.AppealAddExplainReq
     */
    @POST("/sfa/appeal/addExplain")
    fun addAppealExplain(@Body body: AppealAddExplainReq): Single<ResponWrap<Any>>

    //------------------------------------------------------------------------------------拉新宣传（拉新活动）-----------------------------------------------------------------------------------------------
    //营销拉新宣传 start ---------------------------------
    /**拉新活动-获取拉新配置
     */
    @POST("/sfa/people_promo/getPromoterOptions")
    fun getPromoterOptions(@Body body: SomeonePromotingOptionRequest): Single<ResponWrap<SomeonePromotingOptionResult>>

    /**
     * Searches companions but returns ResponWrap<SomeonePromotingOptionResult>, the same result
     * type as getPromoterOptions. The response is therefore converted into that option object
     * rather than left as Any.
     */
    @POST("/sfa/people_promo/searchCompanions")
    fun searchCompanions(@Body body: SomeonePromotingCompanionSearchRequest): Single<ResponWrap<SomeonePromotingOptionResult>>

    /**拉新活动-拉新宣传
     *
     */
    @Multipart
    @POST("/sfa/people_promo/start")
    fun postPromoterStart(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<SomeonePromotingStepExecution>>

    /**拉新活动-拉新宣传
     *
     */
    @Multipart
    @POST("/sfa/people_promo/signOut")
    fun postPromoterSignOut(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<Any>>

    /**拉新活动-拉新宣传-开启小组
     *
     */
    @POST("/sfa/people_promo/create")
    fun createPromoterGroup(@Body body: SomeonePromotingCreateRequest): Single<ResponWrap<SomeonePromotingCreateResult>>


    /**拉新活动-拉新宣传-上传图片
     *
     */
    @Multipart
    @POST("/sfa/people_promo/uploadImg")
    fun postPromoterImg(
        @Part file: MultipartBody.Part, @PartMap map: HashMap<String, RequestBody>
    ): Single<ResponWrap<SomeonePromotingUploadImageResult>>

    /**拉新活动-拉新宣传-拉新活动宣传步骤
     *
     */
    @POST("/sfa/people_promo/getStep")
    fun getPromoterStep(@Body body: SomeonePromotingStepRequest): Single<ResponWrap<SomeonePromotingStepResult>>

    /**拉新活动-拉新宣传-则下一步
     *
     */
    @POST("/sfa/people_promo/getStepList")
    fun getPromoterStepList(@Body body: SomeonePromotingStepListRequest): Single<ResponWrap<SomeonePromotingStepListResult>>

    /**拉新活动-拉新宣传-记录列表
     *
     */
    @POST("/sfa/people_promo/getRecordList")
    fun getPromoterRecordList(@Body body: SomeonePromotingRecordListRequest): Single<ResponWrap<SomeonePromotingRecordListResult>>

    /**拉新活动-拉新宣传-小组列表
     *
     */
    @POST("/sfa/people_promo/getList")
    fun getPromoterList(@Body body: SomeonePromotingListRequest): Single<ResponWrap<SomeonePromotingListResult>>

    /**拉新活动-拉新宣传-退签
     *
     */
    @POST("/sfa/people_promo/cancel")
    fun postPromoterCancel(@Body body: SomeonePromotingStepRequest): Single<ResponWrap<Any>>

    /**拉新活动-拉新宣传-取消小组
     *
     */
    @POST("/sfa/people_promo/cancelTeam")
    fun postCancelPromoterGroup(@Body body: SomeonePromotingCancelTeamRequest): Single<ResponWrap<Any>>

    /**拉新活动-拉新宣传-签到信息
     *
     */
    @POST("/sfa/people_promo/getSignIn")
    fun getSignInDetail(@Body body: SomeonePromotingSignInDetailRequest): Single<ResponWrap<SomeonePromotingSignInDetail>>

    /**拉新活动-拉新宣传-签退信息
     *
     */
    @POST("/sfa/people_promo/getSignOut")
    fun getSignOutDetail(@Body body: SomeonePromotingSignOutDetailRequest): Single<ResponWrap<SomeonePromotingSignOutDetail>>

    /**拉新活动-拉新团队
     *
     */
    @POST("/sfa/mit_team/getList")
    fun getTeamManagementList(@Body body: CalleLioListRequest): Single<ResponWrap<CalleLioListResult>>

    /**拉新活动-班长选择
     *
     */
    @POST("/sfa/mit_team/getLeaderOptions")
    fun getLeaderOptions(@Body body: CalleLioOptionRequest): Single<ResponWrap<CalleLioOptionResult>>

    /**拉新活动-成员检索(创建拉新宣传)
     *
     */
    @POST("/sfa/mit_team/searchMembers")
    fun getSearchMembers(@Body body: CalleLioMemberSearchRequest): Single<ResponWrap<CalleLioOptionResult>>

    /**拉新活动-营销拉新宣传团队获取营销拉新宣传终端
     *
     */
    @POST("/sfa/mit_team/getShopList")
    fun getCalleLioShopList(@Body body: MitVisitShopListRequest): Single<ResponWrap<MitVisitShopListResult>>

    /**拉新活动-营销拉新宣传团队记录
     *
     */
    @POST("/sfa/mit_team/getRecordList")
    fun getCalleLioRecordList(@Body body: MitVisitRecordListRequest): Single<ResponWrap<MitVisitRecordListResult>>

    /**拉新活动-营销拉新宣传团队取消
     *
     */
    @POST("/sfa/mit_team/cancelTeam")
    fun cellCalleLio(@Body body: CalleLioCancelRequest): Single<ResponWrap<Any>>

    /**拉新活动-营销拉新宣传团队创建
     *
     */
    @POST("/sfa/mit_team/create")
    fun createCalleLio(@Body body: CalleLioCreateRequest): Single<ResponWrap<CalleLioCreateResult>>

    /**拉新活动-获取增值商品登记信息
     *
     */
    @POST("/sfa/people_promo/getGifts")
    fun getGiftsDetail(@Body body: SomeonePromotingGiftsRequest): Single<ResponWrap<SomeonePromotingGiftsResult>>

    /**拉新活动-获取扫描登记信息
     *
     */
    @POST("/sfa/people_promo/getScanSales")
    fun getPromoterScanSales(@Body body: SomeonePromotingScanSalesRequest): Single<ResponWrap<SomeonePromotingScanSalesResult>>

    /**拉新活动-营销拉新宣传-搜索宣传照片登记信息
     *
     */
    @POST("/sfa/people_promo/getPhotos")
    fun getPhotoDetail(@Body body: SomeonePromotingPhotosRequest): Single<ResponWrap<SomeonePromotingPhotosResult>>

    /**拉新活动-营销拉新宣传-宣传照片登记
     *
     */
    @POST("/sfa/people_promo/savePhotos")
    fun postSavePhotos(@Body body: SomeonePromotingSavePhotosRequest): Single<ResponWrap<Any?>>

    /**拉新活动-营销拉新宣传-宣传赠品登记
     *
     */
    @POST("/sfa/people_promo/saveGifts")
    fun postSaveGifts(@Body body: SomeonePromotingSaveGiftsRequest): Single<ResponWrap<Any?>>

    /**拉新活动-营销拉新宣传-扫码记录登记
     *
     */
    @POST("/sfa/people_promo/saveScanSales")
    fun postSaveScanSales(@Body body: SomeonePromotingSaveScanSalesRequest): Single<ResponWrap<Any?>>

    /**拉新活动-营销拉新宣传-终端列表
     *
     */
    @POST("/sfa/people_promo/getShopList")
    fun getSomeonePromotingShopList(@Body body: SomeonePromotingShopListRequest): Single<ResponWrap<SomeonePromotingShopListResult>>
    //营销拉新宣传 end ---------------------------------
}
