/*
 * Gives the app one shared gateway to the field sales endpoints of SfaService. Each method turns
 * its arguments into the request its endpoint takes and returns that endpoint's Single, composed
 * with applySchedulersOnSingle. Most methods either pass a JSON bean straight through or build a
 * small request bean from loose arguments. Uploads take one of two paths. A bare File becomes a
 * single image part through imagePart. A request bean is taken apart by reflection: fieldsOf reads
 * its set fields, formOf turns the non-file values into text parts, and upload picks the file
 * part. The only state is the api proxy, built once together with the lazily created shared
 * instance.
 */
package app.repository

import app.remote.api.SfaService
import com.blankj.utilcode.util.GsonUtils
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle
import io.reactivex.Single
import java.io.File
import java.lang.reflect.Modifier
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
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
import com.valtaza.agent.activity.kpi.visit.model.AppealUploadImgParameter
import com.valtaza.agent.activity.kpi.visit.model.AssetAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetAgentTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetIdleInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.model.AssetScrapInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetTransferInfoReq
import com.valtaza.agent.activity.kpi.visit.model.CheckBatchPar
import com.valtaza.agent.activity.kpi.visit.model.CheckListReq
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderReq
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderStateReq
import com.valtaza.agent.activity.kpi.visit.model.DSVisitCustomReq
import com.valtaza.agent.activity.kpi.visit.model.DSVisitLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.DeleteItemImgPar
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerReq
import com.valtaza.agent.activity.kpi.visit.model.JalraDexBatchPar
import com.valtaza.agent.activity.kpi.visit.model.PlateOcrResult
import com.valtaza.agent.activity.kpi.visit.model.ReportAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.SelectBody
import com.valtaza.agent.activity.kpi.visit.model.ShopNumberReq
import com.valtaza.agent.activity.kpi.visit.model.SignInPar
import com.valtaza.agent.activity.kpi.visit.model.SignOutPar
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupPurchaserReq
import com.valtaza.agent.activity.kpi.visit.model.SupSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.UpLoadImgAIPar
import com.valtaza.agent.activity.kpi.visit.model.UpdateItemNumPar
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentStepReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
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
import com.valtaza.agent.api.data.FeeReceiptImageDeleteParameter
import com.valtaza.agent.api.data.BodUploadAssetsImgReq
import com.valtaza.agent.api.data.BodyAssetsReq
import com.valtaza.agent.api.data.BodyOverseerUpdateAssetsReq
import com.valtaza.agent.api.data.BodyOverseerUploadAssetsImgReq
import com.valtaza.agent.api.data.BodyUpdateAssetsReq
import com.valtaza.agent.api.data.ChannelReq
import com.valtaza.agent.api.data.CheckLogRequest
import com.valtaza.agent.api.data.DeleteItemImgParOverseer
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import com.valtaza.agent.api.data.DsQueryVisit
import com.valtaza.agent.api.data.JalraDexIParameterBody
import com.valtaza.agent.api.data.LossBody
import com.valtaza.agent.api.data.OverseerContentResult
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.data.OverseerParameterDpBody
import com.valtaza.agent.api.data.OverseerShopParameterBody
import com.valtaza.agent.api.data.ProductInfoBody
import com.valtaza.agent.api.data.ReportBody
import com.valtaza.agent.api.data.QueryOverseerOBody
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
import com.valtaza.agent.api.data.UpLoadImgAIParOverseer
import com.valtaza.agent.api.data.UpLoadImgParOverseerSupervision
import com.valtaza.agent.api.data.UpdateItemNumParOverseer
import com.valtaza.agent.api.data.UpdateOverseerItemNumReq
import com.valtaza.agent.api.data.UploadSignaturePar
import com.valtaza.agent.api.data.FeeReceiptImageUpDocParameter
import com.valtaza.agent.api.datamodule.CompetitiveProductsReq
import com.valtaza.agent.api.datamodule.SignOutDeliveryProviderReq
import com.valtaza.agent.api.datamodule.UpdateDeliveryProviderItemNumReq
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderImgUPReq
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderSiginReq
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderStepReq
import com.valtaza.agent.modules.CalleLioCancelRequest
import com.valtaza.agent.modules.CalleLioCreateRequest
import com.valtaza.agent.modules.CalleLioCreateResult
import com.valtaza.agent.modules.CalleLioListRequest
import com.valtaza.agent.modules.CalleLioListResult
import com.valtaza.agent.modules.CalleLioMemberSearchRequest
import com.valtaza.agent.modules.CalleLioOptionRequest
import com.valtaza.agent.modules.CalleLioOptionResult
import com.valtaza.agent.modules.ClockinReq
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
import com.valtaza.agent.modules.SomeonePromotingSignOutRequest
import com.valtaza.agent.modules.SomeonePromotingStartRequest
import com.valtaza.agent.modules.SomeonePromotingStepExecution
import com.valtaza.agent.modules.SomeonePromotingStepRequest
import com.valtaza.agent.modules.SomeonePromotingStepListResult
import com.valtaza.agent.modules.SomeonePromotingStepListRequest
import com.valtaza.agent.modules.SomeonePromotingStepResult
import com.valtaza.agent.modules.SomeonePromotingUploadImageRequest
import com.valtaza.agent.modules.SomeonePromotingUploadImageResult
import com.valtaza.agent.modules.YearMonth
import com.valtaza.agent.order.bean.SFAVerifyReq
import com.valtaza.agent.order.bean.ShopOidReasonReq
import com.valtaza.agent.order.bean.ShopOidReq
import com.valtaza.agent.order.bean.ShopRevokeReq
import com.valtaza.agent.order.bean.ShopVerifyReq

/**
 * The field work side of the server (visits, supervision, appeals, assets, attendance, promoters,
 * team visits) over SfaService. Each method builds the request its endpoint takes, calls it and
 * composes the result with applySchedulersOnSingle, as the other repositories here do. Uploads
 * send the request bean as a multipart form: its file as the image part, named after its field,
 * and every other field that is set as a text part of the same name.
 */
class AgentApiRepository {

    /**
     * Built once per AgentApiRepository instance. The companion hands out one shared instance, so
     * all code that goes through it uses this one proxy. That proxy was taken from
     * RetrofitFactory.instance at the moment the shared instance was first created. Every method
     * below goes through this field, and none replaces it.
     */
    private val api: SfaService = RetrofitFactory.instance.create(SfaService::class.java)

    /**
     * Four accessors lead to the same lazily built object, so Kotlin and Java callers can use
     * whichever spelling they already have. Each accessor reads lazyInstance.value. None of them
     * can create a second repository, and none builds anything before the first access.
     */
    companion object {
        // SYNCHRONIZED mode locks on first access. If two threads race to the first call, exactly
        // one AgentApiRepository is still constructed, and so exactly one SfaService proxy. Once
        // initialized, value returns the stored object without taking the lock. If the constructor
        // throws, the lazy stays uninitialized, and the next access runs the constructor again
        // instead of caching the failure.
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AgentApiRepository() }

        // On the JVM this property's getter would be named getInstance, which clashes with the
        // explicit getInstance() function below. Renaming the getter to sharedInstance removes
        // that clash. Java callers reach it as AgentApiRepository.Companion.sharedInstance(),
        // since nothing here is marked JvmStatic, while Kotlin still reads it as instance.
        @get:JvmName("sharedInstance")
        val instance: AgentApiRepository
            get() = lazyInstance.value

        // Returns the same object as the property. Kotlin lets a function and a property share the
        // name instance because calls are told apart by the parentheses, so instance and
        // instance() both compile and both read lazyInstance.value.
        fun instance(): AgentApiRepository = lazyInstance.value

        // Java-style getter for callers that expect getInstance(). From Java it is reached through
        // the Companion object, because it is not marked JvmStatic. It returns the very object
        // every other accessor returns.
        fun getInstance(): AgentApiRepository = lazyInstance.value

        // Despite its name, this neither returns a Lazy nor defers anything. It reads
        // lazyInstance.value at once, so the first call creates the repository exactly as the
        // other three accessors would.
        fun getInstanceLazy(): AgentApiRepository = lazyInstance.value
    }

    /**
     * Wraps a value as a text/plain request body. okhttp encodes the String as UTF-8, and because
     * the media type names no charset it adds charset=utf-8, so non-ASCII text arrives intact. An
     * empty string yields a zero-length body rather than being dropped. Used both for the form
     * values from formOf and for the loose fields of upLoadImgDelivery.
     */
    private fun textBody(value: String): RequestBody = value.toRequestBody("text/plain".toMediaTypeOrNull())

    /**
     * Labels every file part image/jpg, whatever the file actually holds, and uses the file's own
     * name as the filename. asRequestBody reads the file only when okhttp writes the request. The
     * file must therefore still exist and be readable when the Single is subscribed and the
     * request is sent, not just when this is called. A missing file fails the request, not this
     * call.
     */
    private fun imagePart(name: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, file.name, file.asRequestBody("image/jpg".toMediaTypeOrNull()))

    /** The bean's instance fields that are set, by field name. */
    private fun fieldsOf(bean: Any): Map<String, Any> {
        // A LinkedHashMap keeps entries in the order reflection reported the fields, and upload
        // relies on that order when it takes the first File. That order comes from declaredFields,
        // which the JVM does not promise to match source order. A bean with more than one File
        // field therefore has no guaranteed choice of upload file.
        val fields = LinkedHashMap<String, Any>()
        // declaredFields lists only the fields declared on the bean's own class. Properties
        // inherited from a superclass are neither sent as text nor considered as the upload file,
        // so moving a field into a parent class stops it being sent without any error. Private
        // fields are included, and those are what Kotlin properties compile to.
        for (field in bean.javaClass.declaredFields) {
            // Static fields belong to the class rather than to the request, for example a
            // companion object reference or a const from a companion. Synthetic fields are added
            // by the compiler or by tooling rather than declared. Both kinds are skipped, so they
            // never become form parts or candidates for the upload file.
            if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
            // Kotlin properties are backed by private fields. Without this step, the get below
            // would throw IllegalAccessException for nearly every field of a request bean.
            field.isAccessible = true
            // Null values are dropped rather than sent as empty text. An unset optional field is
            // simply absent from the form, and a null file field can never be picked by upload.
            // The key is the JVM field name, which for a Kotlin property is the property name as
            // written. For example, a property exec_id gives a part named exec_id. Serialization
            // annotations such as Gson's SerializedName play no part in naming here.
            field.get(bean)?.let { fields[field.name] = it }
        }
        // Comes back empty when every field is null, static or synthetic. formOf then produces no
        // text parts, and upload finds no file, so its Single ends in an error.
        return fields
    }

    /** The bean's fields other than files, as text parts; lists and objects go as JSON. */
    private fun formOf(bean: Any): HashMap<String, RequestBody> {
        // A HashMap, so the text parts carry no fixed order. Nothing in this class depends on part
        // order. A fresh map is built on each call and handed to the endpoint, and the caller's
        // bean is never changed.
        val form = HashMap<String, RequestBody>()
        // Iterates only the set fields, so a null property never reaches this loop. fieldsOf has
        // already done the reflection; this pass only decides how each value becomes text.
        for ((name, value) in fieldsOf(bean)) {
            // File fields are left out because they travel as separate binary parts. Through
            // upload, a bean with two File fields sends only the one upload picks, and the other
            // file is not sent at all, not even as text. signIn sends both of its files
            // explicitly.
            if (value is File) continue
            // Scalars go as their plain string: Int 3 gives 3, Boolean true gives true, and a
            // String goes without JSON quotes. Every other value goes through GsonUtils.toJson, so
            // a List<Int> of 1 and 2 arrives as [1,2] and a nested object as a JSON object. Types
            // outside the three checks, such as a Char or an enum, take the Gson branch and so
            // arrive wrapped in quotes.
            val text = if (value is String || value is Number || value is Boolean) value.toString() else GsonUtils.toJson(value)
            // Field names are unique within one class, so each set field yields exactly one text
            // part and no entry overwrites another.
            form[name] = textBody(text)
        }
        // Returned as a mutable HashMap because the endpoint lambdas take that type.
        // getUploadSignature passes this map on its own, with a null file part, when the signature
        // bean has no image file.
        return form
    }

    /** Posts the bean's first file as the image part and its other fields as the form. */
    private fun <T : Any> upload(
        bean: Any,
        call: (MultipartBody.Part, HashMap<String, RequestBody>) -> Single<T>
    ): Single<T> = Single.defer {
        // Takes the first set File in field order. It throws NoSuchElementException when there is
        // none, for example when the image field is null. Because this runs inside Single.defer,
        // that exception reaches the subscriber as an error instead of escaping the calling
        // method. Deferring also means the bean is read at subscription time. Changes made to it
        // after the call but before subscription are sent, and a resubscription such as a retry
        // reads it again and builds fresh parts.
        val (name, file) = fieldsOf(bean).entries.first { it.value is File }
        // The cast is needed because the map holds Any, and it cannot fail, since the entry was
        // chosen by value is File. formOf reflects over the bean a second time and drops every
        // File, so the chosen file is not also sent as text. The lambda gets a part named after
        // the field, for example a field img yields part img, and returns the endpoint's Single.
        // defer then subscribes to that Single.
        call(imagePart(name, file as File), formOf(bean))
    }

    // /sfa/visit/uploadDocImg
    fun uploadDocImage(body: FeeReceiptImageUpDocParameter): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadVisitDocImage(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/visit/deleteDocImg
    fun deleteDocImage(body: FeeReceiptImageDeleteParameter): Single<ResponWrap<Any>> =
        api.deleteVisitDocImage(body).compose(applySchedulersOnSingle())

    // sfa/assets/bindShop
    fun addAssetInfo(body: AssetAddInfoReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.bindAssetShop(file, form) }.compose(applySchedulersOnSingle())

    // sfa/Delivery_assets/bindShop
    fun addDeliveryAssetInfo(body: AssetAgentAddInfoReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.bindDeliveryAssetShop(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/appeal/addExplain
    fun appealAddExplain(body: AppealAddExplainReq): Single<ResponWrap<Any>> =
        api.addAppealExplain(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/branchReject
    fun appealAuditAction(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.rejectAppealBranch(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/branchApprove
    fun appealBranchApprove(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.approveAppealBranch(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/branchBounce
    fun appealBranchBounce(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.bounceAppealBranch(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/deleteImg
    fun appealDeleteImg(body: AppealDeleteImgReq): Single<ResponWrap<Any>> =
        api.deleteAppealImage(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/getList
    fun appealList(body: AppealListReq): Single<ResponWrap<Any>> =
        api.getAppealList(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/getSuperviseList
    fun appealList2(body: AppealListReq): Single<ResponWrap<Any>> =
        api.getAppealSuperviseList(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/getRecheckDetails
    fun appealRecheckDetail(body: AppealRecheckDetailReq): Single<ResponWrap<Any>> =
        api.getAppealRecheckDetails(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/uploadImg
    fun appealUploadImg(body: AppealUploadImgParameter): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAppealImage(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/appeal/superviseApprove
    fun approveAppeal(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.approveAppealSupervise(body).compose(applySchedulersOnSingle())

    // sfa/Delivery_assets/applyTransfer
    fun assetAgentTransferInfo(body: AssetAgentTransferInfoReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadDeliveryAssetTransferImage(file, form) }.compose(applySchedulersOnSingle())

    // sfa/assets/applyIdle
    fun assetIdleInfo(body: AssetIdleInfoReq): Single<ResponWrap<Any>> =
        api.applyAssetIdle(body).compose(applySchedulersOnSingle())

    // sfa/assets/getList
    fun assetList(body: AssetListReq): Single<ResponWrap<Any>> =
        api.getAssetList(body).compose(applySchedulersOnSingle())

    // sfa/Delivery_assets/getAssetShopLog
    fun assetRecordList(body: AssetRecordListReq): Single<ResponWrap<Any>> =
        api.getDeliveryAssetShopLog(body).compose(applySchedulersOnSingle())

    // sfa/assets/applyUnbind
    fun assetScrapInfo(body: AssetScrapInfoReq): Single<ResponWrap<Any>> =
        api.applyAssetUnbind(body).compose(applySchedulersOnSingle())

    // sfa/assets/applyTransfer
    fun assetTransferInfo(body: AssetTransferInfoReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAssetTransferImage(file, form) }.compose(applySchedulersOnSingle())

    // /api2/shopauth/bindSfaShop
    fun bindUnRegister(body: UnRegisterBindReq): Single<ResponWrap<Any>> =
        api.bindSfaShop(body).compose(applySchedulersOnSingle())

    // sfa/Delivery_assets/applyUnbind
    fun cancelAssetScrap(body: AssetScrapInfoReq): Single<ResponWrap<Any>> =
        api.applyDeliveryAssetUnbind(body).compose(applySchedulersOnSingle())

    // /sfa/mit_team/cancelTeam
    fun cancelCalleLio(body: CalleLioCancelRequest): Single<ResponWrap<Any>> =
        api.cellCalleLio(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/cancel
    fun cancelDelivery(body: VisitPar): Single<ResponWrap<Any>> =
        api.cancelDeliveryVisit(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/cancel
    fun cancelSomeonePromoting(body: SomeonePromotingStepRequest): Single<ResponWrap<Any>> =
        api.postPromoterCancel(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/cancelTeam
    fun cancelSomeonePromotingTeam(body: SomeonePromotingCancelTeamRequest): Single<ResponWrap<Any>> =
        api.postCancelPromoterGroup(body).compose(applySchedulersOnSingle())

    // sfa/shop/checkBatch
    fun checkBatch(id: List<Int>, status: Int): Single<ResponWrap<Any>> =
        api.checkShopBatch(CheckBatchPar(id.toMutableList(), status)).compose(applySchedulersOnSingle())

    // /sfa/audit/deleteItemImg
    fun checkComplete(body: DeleteItemImgParOverseer): Single<ResponWrap<Any>> =
        api.deleteAuditItemImg(body).compose(applySchedulersOnSingle())

    // sfa/Delivery_shop/check
    fun checkDSBatch(id: Int, status: Int): Single<ResponWrap<Any>> =
        api.checkDeliveryShopBatch(JalraDexBatchPar(id, status)).compose(applySchedulersOnSingle())

    // /sfa/visit/deleteItemImg
    fun checkItemComplex(body: DeleteItemImgPar): Single<ResponWrap<Any>> =
        api.deleteVisitItemImage(body).compose(applySchedulersOnSingle())

    // sfa/Shop_visit/getShopList
    fun checkList(body: DSVisitCustomReq): Single<ResponWrap<Any>> =
        api.getShopVisitShopList(body).compose(applySchedulersOnSingle())

    // sfa/shop/getCheckList
    fun checkList(next: Int, keyword: String?, limit: Int): Single<ResponWrap<Any>> =
        api.getShopCheckList(CheckListReq(keyword, next, limit)).compose(applySchedulersOnSingle())

    // sfa/order/offlineOrderList
    fun checkOrder(body: CheckOrderReq): Single<ResponWrap<Any>> =
        api.getOfflineOrderList(body).compose(applySchedulersOnSingle())

    // sfa/order/approve
    fun checkOrderState(body: CheckOrderStateReq): Single<ResponWrap<Any>> =
        api.approveCheckOrder(body).compose(applySchedulersOnSingle())

    // sfa/ClockIn/clockInindex
    fun clockInIndex(): Single<ResponWrap<Any>> =
        api.getClockInIndex().compose(applySchedulersOnSingle())

    // /sfa/ClockIn/clockInPictureUpload
    fun clockInPictureUpload(file: File): Single<ResponWrap<Any>> =
        api.uploadClockInPicture(imagePart("file", file)).compose(applySchedulersOnSingle())

    // /sfa/ClockIn/clockin
    fun clockin(body: ClockinReq): Single<ResponWrap<Any>> =
        api.clockIn(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/competitiveProducts
    fun competitiveProducts(body: CompetitiveProductsReq): Single<ResponWrap<Any>> =
        api.competitiveProducts(body).compose(applySchedulersOnSingle())

    // /sfa/mit_team/create
    fun createCalleLio(body: CalleLioCreateRequest): Single<ResponWrap<CalleLioCreateResult>> =
        api.createCalleLio(body).compose(applySchedulersOnSingle())

    // sfa/shop/create
    fun createShop(body: ShopCreateRequest): Single<ResponWrap<Any>> =
        api.createShop(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/create
    fun createSomeonePromoting(body: SomeonePromotingCreateRequest): Single<ResponWrap<SomeonePromotingCreateResult>> =
        api.createPromoterGroup(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/deleteContentImg
    fun deleteListImg(body: DeleteListImgParOverseer): Single<ResponWrap<Any>> =
        api.deleteSupAgentContentImg(body).compose(applySchedulersOnSingle())

    // /sfa/audit/deleteListImg
    fun deleteListImgSkuOverseer(body: DeleteListImgParOverseer): Single<ResponWrap<Any>> =
        api.deleteAuditListImg(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getReportLogList
    fun getAgentReportLogList(body: ReportAgentRecordReq): Single<ResponWrap<Any>> =
        api.getSupDsReportLogList(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getReportStepList
    fun getAgentReportStepList(body: ReportAgentRecordReq): Single<ResponWrap<Any>> =
        api.getSupDsStepLog2(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/getDetails
    fun getAppealRecheckDetail(body: AppealRecheckDetailReq): Single<ResponWrap<Any>> =
        api.getAppealDetails(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/getSkuImages
    fun getAppealSkuImages(body: AppealSkuImagesReq): Single<ResponWrap<Any>> =
        api.getAppealSkuImages(body).compose(applySchedulersOnSingle())

    // sfa/assets/getAssetShopLog
    fun getAssetRecordList(body: AssetRecordListReq): Single<ResponWrap<Any>> =
        api.getAssetShopLog(body).compose(applySchedulersOnSingle())

    // /sfa/visit/getAssets
    fun getAssets(body: BodyAssetsReq): Single<ResponWrap<Any>> =
        api.getVisitAssets(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getAssets
    fun getAssetsDealer(body: BodyAssetsReq): Single<ResponWrap<Any>> =
        api.getDeliveryVisitAssets(body).compose(applySchedulersOnSingle())

    // sfa/audit/getStep
    fun getAuditShopStep(shopId: Int, startTime: String?, endTime: String?): Single<ResponWrap<Any>> =
        api.getAuditStep(ShopStepRequest(shopId, startTime, endTime)).compose(applySchedulersOnSingle())

    // /sfa/mit_team/getLeaderOptions
    fun getCalleLioLeaderOptions(body: CalleLioOptionRequest): Single<ResponWrap<CalleLioOptionResult>> =
        api.getLeaderOptions(body).compose(applySchedulersOnSingle())

    // /sfa/mit_team/getList
    fun getCalleLioList(body: CalleLioListRequest): Single<ResponWrap<CalleLioListResult>> =
        api.getTeamManagementList(body).compose(applySchedulersOnSingle())

    // sfa/shop/getCheckList
    fun getCheckList(next: Int, keyword: String?, limit: Int): Single<ResponWrap<Any>> =
        api.getShopCheckList(CheckListReq(keyword, next, limit)).compose(applySchedulersOnSingle())

    // sfa/audit/getLogList
    fun getCheckList(next: Int, keyword: String?, startTime: String?, endTime: String?, flowType: Int?, grade: Int?, limit: Int): Single<ResponWrap<Any>> =
        api.getUserAuditLogList(VisitLogRecordReq(next, keyword, startTime, endTime, flowType, grade, limit)).compose(applySchedulersOnSingle())

    // sfa/Delivery_shop/getList
    fun getCheckShopList(next: Int, keyword: String?): Single<ResponWrap<Any>> =
        api.getDeliveryShopList(VisitLogReq(next, keyword, 10)).compose(applySchedulersOnSingle())

    // /sfa/visit/deleteItemImg
    fun getDelImage(body: DeleteItemImgPar): Single<ResponWrap<Any>> =
        api.deleteVisitItemImage(body).compose(applySchedulersOnSingle())

    // /sfa/index/getDeliveryVisitData
    fun getDeliveryVisitData(body: SelectBody): Single<ResponWrap<Any>> =
        api.getDeliveryVisitData(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getStep
    fun getDeliveryStep(body: VisitDeliveryProviderStepReq): Single<ResponWrap<Any>> =
        api.getSupDsStep(body).compose(applySchedulersOnSingle())

    // sfa/shop/getMarketingArea
    fun getHotRegion(): Single<ResponWrap<Any>> =
        api.getMarketingArea().compose(applySchedulersOnSingle())

    // /sfa/visit/getItem
    fun getItem(body: VisitPar): Single<ResponWrap<Any>> =
        api.getVisitItem(body).compose(applySchedulersOnSingle())

    // /sfa/audit/getItem
    fun getItemOverseer(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.dbuGetAuditItem(body).compose(applySchedulersOnSingle())

    // /sfa/mit_team/getShopList
    fun getMitVisitShopList(body: MitVisitShopListRequest): Single<ResponWrap<MitVisitShopListResult>> =
        api.getCalleLioShopList(body).compose(applySchedulersOnSingle())

    // /sfa/mit_team/getRecordList
    fun getMitVisitRecordList(body: MitVisitRecordListRequest): Single<ResponWrap<MitVisitRecordListResult>> =
        api.getCalleLioRecordList(body).compose(applySchedulersOnSingle())

    // sfa/order/getDetail
    fun getOrderForm(oid: Int): Single<ResponWrap<Any>> =
        api.getShopOrderDetail(ShopOidReq(oid)).compose(applySchedulersOnSingle())

    // /sfa/appeal/getRejectList
    fun getOverseerAppealContent(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getAppealRejectList(body).compose(applySchedulersOnSingle())

    // sfa/audit/getList
    // /sfa/audit/updateList
    fun submitVerification(body: OverseerContentResult): Single<ResponWrap<Any>> =
        api.updateAuditList(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/updateRejectList
    fun resubmitAppeal(body: OverseerContentResult): Single<ResponWrap<Any>> =
        api.updateAppealRejectList(body).compose(applySchedulersOnSingle())

    /**
     * Plain JSON call: the OverseerParameterBody is posted unchanged to getAuditList. The reply
     * stays untyped as ResponWrap<Any>, so callers must pull the fields they need out of the raw
     * data. The same body type feeds many other audit and supervision queries here, such as
     * getItemOverseer, queryOverseerAssets and queryCancelOverseer, so one bean built by a caller
     * can be reused across them.
     */
    fun getOverseerContent(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getAuditList(body).compose(applySchedulersOnSingle())

    // sfa/audit/getSuppliers
    fun getOverseerShopInfo(body: OverseerShopParameterBody): Single<ResponWrap<Any>> =
        api.getAuditSuppliers(body).compose(applySchedulersOnSingle())

    // /sfa/visit/getProDis
    fun getProDis(body: VisitPar): Single<ResponWrap<Any>> =
        api.getVisitProDis(body).compose(applySchedulersOnSingle())

    // /sfa/visit/getRedDis
    fun getRedDis(): Single<ResponWrap<Any>> =
        api.getVisitRedDots().compose(applySchedulersOnSingle())

    // sfa/audit/getReportLogList
    fun getReportLogRecord(body: ReportLogRecordReq): Single<ResponWrap<Any>> =
        api.getUserAuditReportLogList(body).compose(applySchedulersOnSingle())

    // sfa/audit/getReportStepList
    fun getReportStepList(body: ReportLogRecordReq): Single<ResponWrap<Any>> =
        api.getAuditReportStepList(body).compose(applySchedulersOnSingle())

    // sfa/audit/getRouteList
    fun getRouteList(body: VisitSupLineReq): Single<ResponWrap<Any>> =
        api.getAuditRouteList(body).compose(applySchedulersOnSingle())

    // sfa/Shop_visit/getStepList
    fun getShopVisitRecords(shopId: Int, next: Int, type: Int?, limit: Int): Single<ResponWrap<Any>> =
        api.getShopVisitStepList(VisitRecordReq(shopId, type, next, limit)).compose(applySchedulersOnSingle())

    // /sfa/visit/getSignIn
    fun getSignIn(body: VisitPar): Single<ResponWrap<Any>> =
        api.getVisitSignIn(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getSignIn
    fun getSignInDeliveryProvider(body: VisitPar): Single<ResponWrap<Any>> =
        api.getDeliveryVisitSignIn(body).compose(applySchedulersOnSingle())

    // /sfa/visit/getSignOut
    fun getSignOut(body: VisitPar): Single<ResponWrap<Any>> =
        api.getVisitSignOut(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getSignOut
    fun getSignOutDeliveryProvider(body: VisitPar): Single<ResponWrap<Any>> =
        api.getDeliveryVisitSignOut(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getGifts
    fun getSomeonePromotingGifts(body: SomeonePromotingGiftsRequest): Single<ResponWrap<SomeonePromotingGiftsResult>> =
        api.getGiftsDetail(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getList
    fun getSomeonePromotingList(body: SomeonePromotingListRequest): Single<ResponWrap<SomeonePromotingListResult>> =
        api.getPromoterList(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getPromoterOptions
    fun getSomeonePromotingOptions(body: SomeonePromotingOptionRequest): Single<ResponWrap<SomeonePromotingOptionResult>> =
        api.getPromoterOptions(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getRecordList
    fun getSomeonePromotingRecords(body: SomeonePromotingRecordListRequest): Single<ResponWrap<SomeonePromotingRecordListResult>> =
        api.getPromoterRecordList(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getScanSales
    fun getSomeonePromotingScanSales(body: SomeonePromotingScanSalesRequest): Single<ResponWrap<SomeonePromotingScanSalesResult>> =
        api.getPromoterScanSales(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getPhotos
    fun getSomeonePromotingPhotos(body: SomeonePromotingPhotosRequest): Single<ResponWrap<SomeonePromotingPhotosResult>> =
        api.getPhotoDetail(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/savePhotos
    fun saveSomeonePromotingPhotos(body: SomeonePromotingSavePhotosRequest): Single<ResponWrap<Any?>> =
        api.postSavePhotos(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/uploadImg: the image as part "img", exec_id and shop_id as form fields
    fun uploadSomeonePromotingImage(body: SomeonePromotingUploadImageRequest): Single<ResponWrap<SomeonePromotingUploadImageResult>> =
        upload(body) { file, form -> api.postPromoterImg(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/people_promo/getShopList
    fun getSomeonePromotingShops(body: SomeonePromotingShopListRequest): Single<ResponWrap<SomeonePromotingShopListResult>> =
        api.getSomeonePromotingShopList(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getSignIn
    fun getSomeonePromotingSignInDetail(body: SomeonePromotingSignInDetailRequest): Single<ResponWrap<SomeonePromotingSignInDetail>> =
        api.getSignInDetail(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getSignOut
    fun getSomeonePromotingSignOutDetail(body: SomeonePromotingSignOutDetailRequest): Single<ResponWrap<SomeonePromotingSignOutDetail>> =
        api.getSignOutDetail(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getStep
    fun getSomeonePromotingSteps(body: SomeonePromotingStepRequest): Single<ResponWrap<SomeonePromotingStepResult>> =
        api.getPromoterStep(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/getStepList
    fun getSomeonePromotingStepList(body: SomeonePromotingStepListRequest): Single<ResponWrap<SomeonePromotingStepListResult>> =
        api.getPromoterStepList(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getStep
    fun getStep(body: VisitDeliveryProviderStepReq): Single<ResponWrap<Any>> =
        api.getDeliveryVisitStep(body).compose(applySchedulersOnSingle())

    // sfa/audit/getStep
    fun getStepResult(shopId: Int): Single<ResponWrap<Any>> =
        api.getAuditStep(ShopStepRequest(shopId, null, null)).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getStock
    fun getStockDeliveryProvider(body: VisitPar): Single<ResponWrap<Any>> =
        api.getDeliveryVisitStock(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getStepList
    fun getSupAgentStepList(body: VisitSupAgentStepReq): Single<ResponWrap<Any>> =
        api.getSupStepList(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getContent
    fun getSupAgentStepSingle(body: SupSingleRecordReq): Single<ResponWrap<Any>> =
        api.getSupContent(body).compose(applySchedulersOnSingle())

    // /sfa/visit/uploadDocSignature (the drawn signature goes as base64 in tmp64, with no file)
    fun getUploadSignature(body: UploadSignaturePar): Single<ResponWrap<Any>> =
        (if (body.img == null) Single.defer { api.uploadVisitDocSignature(null, formOf(body)) }
        else upload(body) { file, form -> api.uploadVisitDocSignature(file, form) }).compose(applySchedulersOnSingle())

    // /sfa/visit/uploadDocSignature (the signature as an image file)
    fun uploadDocSignature(body: FeeReceiptImageUpDocParameter): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadVisitDocSignature(file, form) }.compose(applySchedulersOnSingle())

    // sfa/index/index
    fun getVisitIndex(body: SelectBody): Single<ResponWrap<Any>> =
        api.getSupAgentIndex(body).compose(applySchedulersOnSingle())

    // sfa/Deliveryvisit/getDeliveryList
    fun getVisitAgent(body: VisitAgentReq): Single<ResponWrap<Any>> =
        api.getDeliveryVisitDeliveryList(body).compose(applySchedulersOnSingle())

    // sfa/Deliveryvisit/getLogList
    fun getVisitAgentRecord(body: VisitAgentRecordReq): Single<ResponWrap<Any>> =
        api.getDeliveryVisitLogList(body).compose(applySchedulersOnSingle())

    // sfa/assets/getNearbyShopList
    fun getVisitAssetShop(body: VisitAssetShopReq): Single<ResponWrap<Any>> =
        api.getAssetNearbyShopList(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getStep
    fun getVisitDeliveryProviderStep(body: VisitDeliveryProviderStepReq): Single<ResponWrap<Any>> =
        api.getDeliveryVisitStep(body).compose(applySchedulersOnSingle())

    // sfa/order/getList
    fun getVisitOrderList(type: Int, next: Int, keyword: String?, shopId: Int?, uid: Int?, limit: Int, startTime: String?, endTime: String?, timeSort: Int?): Single<ResponWrap<Any>> =
        api.orderList(VisitOrderReq(type, next, keyword, shopId, limit, startTime, endTime, uid, timeSort)).compose(applySchedulersOnSingle())

    // sfa/Shop_visit/getLogStep
    fun getVisitRecord(visitId: Int): Single<ResponWrap<Any>> =
        api.getShopVisitLogStep(VisitSingleRecordReq(visitId)).compose(applySchedulersOnSingle())

    // sfa/visit/getShopList
    fun getVisitShopList(lat: String, lng: String, routeType: Int, next: Int, keyword: String?, flowType: Int?, grade: Int?, cashStatus: Int?, limit: Int): Single<ResponWrap<Any>> =
        api.getVisitCustomerList(VisitCustomReq(lat, lng, next, keyword, flowType, grade, limit, routeType, cashStatus)).compose(applySchedulersOnSingle())

    // /sfa/audit/getSuperviseList
    fun helpManagerInfo(): Single<ResponWrap<Any>> =
        api.getAuditSuperviseList().compose(applySchedulersOnSingle())

    // sfa/visit/getYwyList
    fun helpManagerList(officeId: Int?, next: Int, keyword: String?, limit: Int): Single<ResponWrap<Any>> =
        api.getVisitYwyList(HelpManagerReq(officeId, next, keyword, limit)).compose(applySchedulersOnSingle())

    // /sfa/ClockIn/myClockIn
    fun myClockIn(body: YearMonth): Single<ResponWrap<Any>> =
        api.getMyClockIn(body).compose(applySchedulersOnSingle())

    // sfa/order/delivery
    fun operateOrder(oid: Int): Single<ResponWrap<Any>> =
        api.verifyCheckOrder(ShopOidReq(oid)).compose(applySchedulersOnSingle())

    // sfa/order/accept
    fun orderAction(oid: Int, uid: Int): Single<ResponWrap<Any>> =
        api.checkOrderAccept(ShopRevokeReq(oid, uid)).compose(applySchedulersOnSingle())

    // sfa/order/replace
    fun orderStatus(oid: Int, uid: Int): Single<ResponWrap<Any>> =
        api.checkOrderReplace(ShopRevokeReq(oid, uid)).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/pictureUpload
    fun pictureUpload(file: File): Single<ResponWrap<Any>> =
        api.uploadDeliveryVisitPictureUpload(imagePart("file", file)).compose(applySchedulersOnSingle())

    // /sfa/visit/plateOcr
    fun plateOcr(file: File): Single<ResponWrap<PlateOcrResult>> =
        api.recognizePlateOcr(imagePart("file", file)).compose(applySchedulersOnSingle())

    // /sfa/appeal/getBranchList
    fun queryAppealList(body: AppealListReq): Single<ResponWrap<Any>> =
        api.getAppealBranchList(body).compose(applySchedulersOnSingle())

    // sfa/audit/cancel
    fun queryCancelOverseer(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.auditCancel(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/cancel
    fun queryCancelOverseerDetail(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.cancelDeliverySuper(body).compose(applySchedulersOnSingle())

    // sfa/Shop_visit/cancel
    fun queryCancelVisit(body: DsQueryVisit): Single<ResponWrap<Any>> =
        api.cancelShopVisit(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/signIn
    fun queryCheckIVisit(body: JalraDexIParameterBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.signInShopVisit(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/getSignIn
    fun queryCheckIVisitLog(body: DsQueryVisit): Single<ResponWrap<Any>> =
        api.getShopVisitSignIn(body).compose(applySchedulersOnSingle())

    // sfa/audit/getShopList
    fun queryCheckList(uid: Int?, lat: String, lng: String, next: Int, keyword: String?, flowType: Int?, grade: Int?, startTime: String?, endTime: String?, limit: Int): Single<ResponWrap<Any>> =
        api.getAuditShopList(VisitCoCustomReq(uid, lat, lng, next, keyword, flowType, grade, startTime, endTime, limit)).compose(applySchedulersOnSingle())

    // /sfa/audit/getSignOut
    fun queryCheckOOverseerList(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getAuditSignOut(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getSignOut
    fun queryCheckOOverseerLog(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getAgentSignOut(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/signOut
    fun queryCheckOVisit(body: DsQueryVisit): Single<ResponWrap<Any>> =
        api.signOutShopVisit(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/getSignOut
    fun queryCheckOVisitLog(body: DsQueryVisit): Single<ResponWrap<Any>> =
        api.getShopVisitShopSignOut(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/getItem
    fun queryCheckStoreSituation(body: DsQueryVisit): Single<ResponWrap<Any>> =
        api.getShopVisitItem(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getItem
    fun queryItemDeliveryProvider(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getDsItem(body).compose(applySchedulersOnSingle())

    // /sfa/visit/getLoss
    fun queryLoss(body: BodyAssetsReq): Single<ResponWrap<Any>> =
        api.getVisitLoss(body).compose(applySchedulersOnSingle())

    // /sfa/visit/lossReason
    fun queryLossReason(): Single<ResponWrap<Any>> =
        api.getVisitLossReason().compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getData
    fun queryOverseerAccessDetail(body: SelectBody): Single<ResponWrap<Any>> =
        api.getSupData(body).compose(applySchedulersOnSingle())

    // /sfa/audit/getAssets
    fun queryOverseerAssets(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getAuditAssets(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getAssets
    fun queryOverseerAssetsDetail(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getDsAssets(body).compose(applySchedulersOnSingle())

    // sfa/audit/getSignIn
    fun queryOverseerCheckIHistory(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getAuditSignIn(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getSignIn
    fun queryOverseerCheckIHistoryDealer(body: OverseerParameterDpBody): Single<ResponWrap<Any>> =
        api.getDeliverySignIn(body).compose(applySchedulersOnSingle())

    // /sfa/audit/signIn
    fun queryOverseerCheckIStoreSituation(body: JalraDexIParameterBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.auditSignIn(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/signInDelivery
    fun queryOverseerCheckIStoreSituationDelivery(body: JalraDexIParameterBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.signInDeliverySup(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/audit/getLoss
    fun queryOverseerLoss(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.dbuGetAuditLoss(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getLoss
    fun queryOverseerLossDelivery(body: OverseerParameterBody): Single<ResponWrap<Any>> =
        api.getLoss(body).compose(applySchedulersOnSingle())

    // /sfa/audit/lossReason
    fun queryOverseerLossReason(): Single<ResponWrap<Any>> =
        api.getAuditLossReason().compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/lossReason
    fun queryOverseerLossReasonDelivery(): Single<ResponWrap<Any>> =
        api.dsLossReason().compose(applySchedulersOnSingle())

    // /sfa/audit/batchNumberOcr
    fun queryOverseerSkuByImage(file: File): Single<ResponWrap<Any>> =
        api.recognizeBatchNumberOcr(imagePart("file", file)).compose(applySchedulersOnSingle())

    // /sfa/audit/getData
    fun queryOverseerTerminal(body: SelectBody): Single<ResponWrap<Any>> =
        api.getAuditData(body).compose(applySchedulersOnSingle())

    // /sfa/audit/getProductInfo
    fun queryProductInfo(body: ProductInfoBody): Single<ResponWrap<Any>> =
        api.getAuditProductInfo(body).compose(applySchedulersOnSingle())

    // /sfa/audit/getReport
    fun queryReport(body: ReportBody): Single<ResponWrap<Any>> =
        api.getAuditReport(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/getReport
    fun queryReportDelivery(body: ReportBody): Single<ResponWrap<Any>> =
        api.getSupReport(body).compose(applySchedulersOnSingle())

    // sfa/Shop_visit/getStep
    fun queryStep(body: StepParameterBody): Single<ResponWrap<Any>> =
        api.getShopVisitStep(body).compose(applySchedulersOnSingle())

    // api2/shopauth/sfaShopDetail
    fun queryUnRegisterDetails(body: UnRegisterDetailsReq): Single<ResponWrap<Any>> =
        api.getUnregisteredShopDetail(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/visitData
    fun queryVisitData(): Single<ResponWrap<Any>> =
        api.getShopVisitData().compose(applySchedulersOnSingle())

    // /sfa/appeal/superviseExtendExpire
    fun recheckAppeal(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.extendAppealSuperviseExpire(body).compose(applySchedulersOnSingle())

    // /sfa/audit/batchNumberOcr
    fun recognizeProduct(file: File): Single<ResponWrap<Any>> =
        api.recognizeBatchNumberOcr(imagePart("file", file)).compose(applySchedulersOnSingle())

    // /sfa/appeal/superviseReject
    fun rejectAppeal(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.rejectAppealSupervise(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/deleteItemImg
    fun removeCheckStoreSituation(body: DeleteItemImgPar): Single<ResponWrap<Any>> =
        api.deleteShopVisitItemImage(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/getItem
    fun requestSituationDeliveryProvider(body: VisitPar): Single<ResponWrap<Any>> =
        api.getDeliveryVisitItem(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/superviseBounce
    fun reviewAppeal(body: AppealAuditActionReq): Single<ResponWrap<Any>> =
        api.bounceAppealSupervise(body).compose(applySchedulersOnSingle())

    // sfa/assets/applyCancel
    fun saveAssetScrap(body: AssetScrapInfoReq): Single<ResponWrap<Any>> =
        api.applyAssetCancel(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/saveGifts
    fun saveSomeonePromotingGifts(body: SomeonePromotingSaveGiftsRequest): Single<ResponWrap<Any?>> =
        api.postSaveGifts(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/saveScanSales
    fun saveSomeonePromotingScanSales(body: SomeonePromotingSaveScanSalesRequest): Single<ResponWrap<Any?>> =
        api.postSaveScanSales(body).compose(applySchedulersOnSingle())

    // sfa/order/scanVerify
    fun scanVerify(body: ScanVerifyRequest): Single<ResponWrap<Any>> =
        api.scanVerifyOrder(body).compose(applySchedulersOnSingle())

    // /sfa/mit_team/searchMembers
    fun searchCalleLioMembers(body: CalleLioMemberSearchRequest): Single<ResponWrap<CalleLioOptionResult>> =
        api.getSearchMembers(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/searchCompanions
    fun searchSomeonePromotingCompanions(body: SomeonePromotingCompanionSearchRequest): Single<ResponWrap<SomeonePromotingOptionResult>> =
        api.searchCompanions(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/updateItemNum
    fun sendCheckStoreSituation(body: SendDsBody): Single<ResponWrap<Any>> =
        api.updateShopVisitItemNum(body).compose(applySchedulersOnSingle())

    // /sfa/Shop_visit/uploadImgAI
    fun sendImageCheckStoreSituation(body: SendDsBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadShopVisitImageAi(file, form) }.compose(applySchedulersOnSingle())

    // sfa/shop/getInfo
    fun sfaInfo(id: Int): Single<ResponWrap<Any>> =
        api.getShopInfo(SFAInfoRequest(id)).compose(applySchedulersOnSingle())

    // sfa/shop/getChannel
    fun shopChannel(body: ShopChannelReq): Single<ResponWrap<Any>> =
        api.getShopChannel(body).compose(applySchedulersOnSingle())

    // /sfa/shop/getList
    fun shopList(next: Int, keyword: String?): Single<ResponWrap<Any>> =
        api.getShopList(VisitLogReq(next, keyword, 10)).compose(applySchedulersOnSingle())

    // sfa/visit/getShopNumber
    fun shopNumber(body: ShopNumberReq): Single<ResponWrap<Any>> =
        api.getVisitShopNumber(body).compose(applySchedulersOnSingle())

    // sfa/visit/getStep
    fun shopStep(shopId: Int, startTime: String?, endTime: String?): Single<ResponWrap<Any>> =
        api.getVisitStep(ShopStepRequest(shopId, startTime, endTime)).compose(applySchedulersOnSingle())

    // sfa/visit/getStep
    fun shopStepByDate(shopId: Int, startTime: String?, endTime: String?): Single<ResponWrap<Any>> =
        api.getVisitStep(ShopStepRequest(shopId, startTime, endTime)).compose(applySchedulersOnSingle())

    // sfa/order/verify
    fun shopVerify(body: ShopVerifyReq): Single<ResponWrap<Any>> =
        api.verifyShopOrder(body).compose(applySchedulersOnSingle())

    /**
     * Builds the visit sign-in request by hand instead of through upload, because it carries two
     * files. img always goes as part img, and plate_img goes as its own part. Unlike upload, all
     * reflection and part building happens here at call time, not at subscription. A failure while
     * reading the bean is therefore thrown to the caller instead of arriving as an error in the
     * Single.
     */
    fun signIn(body: SignInPar): Single<ResponWrap<Any>> {
        // formOf skips File values, so neither img nor plate_img is repeated as a text part. Every
        // other set field of SignInPar goes as text under its field name. The form is built before
        // the parts, but nothing depends on that order.
        val form = formOf(body)
        // When no plate photo was taken, the request still carries a plate_img part: a plain form
        // field with an empty value and no filename. The endpoint therefore always receives that
        // part name. When a plate file is present, it goes as an image/jpg file part, built just
        // like img.
        val plate = body.plate_img?.let { imagePart("plate_img", it) }
            ?: MultipartBody.Part.createFormData("plate_img", "")
        // Each part carries its own name, img or plate_img, in its headers, so the server tells
        // the two apart by name. img is read from the bean and must point at a readable file when
        // okhttp writes the request. The resulting Single is composed with applySchedulersOnSingle
        // like every other call here.
        return api.signInVisit(imagePart("img", body.img), plate, form)
            .compose(applySchedulersOnSingle())
    }

    // sfa/order/verifyConfirm
    fun signIn(oid: Int, lat: String, lng: String): Single<ResponWrap<Any>> =
        api.checkOrderVerify(SFAVerifyReq(oid, lat, lng)).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/signInDelivery
    fun signInDelivery(body: VisitDeliveryProviderSiginReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.signInDeliveryVisit(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/visit/signOut
    fun signOut(body: SignOutPar): Single<ResponWrap<Any>> =
        api.signOutVisit(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/signOut
    fun signOutDeliveryProvider(body: SignOutDeliveryProviderReq): Single<ResponWrap<Any>> =
        api.signOutDeliveryVisit(body).compose(applySchedulersOnSingle())

    // /sfa/people_promo/signOut
    fun signOutSomeonePromoting(body: SomeonePromotingSignOutRequest): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.postPromoterSignOut(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/people_promo/start
    fun startSomeonePromoting(body: SomeonePromotingStartRequest): Single<ResponWrap<SomeonePromotingStepExecution>> =
        upload(body) { file, form -> api.postPromoterStart(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/appeal/submit
    fun submitAppeal(body: AppealSubmitReq): Single<ResponWrap<Any>> =
        api.submitAppeal(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/addRectify
    fun submitAppealRectify(body: AppealAddRectifyReq): Single<ResponWrap<Any>> =
        api.addAppealRectify(body).compose(applySchedulersOnSingle())

    // /sfa/appeal/refuse
    fun submitAppealRefuse(body: AppealRefuseReq): Single<ResponWrap<Any>> =
        api.refuseAppeal(body).compose(applySchedulersOnSingle())

    // sfa/Delivery_assets/applyCancel
    fun submitAssetScrap(body: AssetScrapInfoReq): Single<ResponWrap<Any>> =
        api.applyDeliveryAssetCancel(body).compose(applySchedulersOnSingle())

    // sfa/Shop_visit/getLogList
    fun submitDsVisitLog(body: DSVisitLogRecordReq): Single<ResponWrap<Any>> =
        api.getShopVisitLogList(body).compose(applySchedulersOnSingle())

    // /sfa/visit/loss
    fun submitLoss(body: LossBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadVisitLoss(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/audit/loss
    fun submitLossOverseer(body: LossBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAuditLossContent(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/loss
    fun submitLossOverseerDelivery(body: LossBody): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.losss(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/audit/updateAssets
    fun submitOverseerAssets(body: BodyOverseerUpdateAssetsReq): Single<ResponWrap<Any>> =
        api.dbuUpdateAuditAssets(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/updateAssets
    fun submitOverseerDeliveryAssets(body: BodyOverseerUpdateAssetsReq): Single<ResponWrap<Any>> =
        api.updateAssets(body).compose(applySchedulersOnSingle())

    // /sfa/audit/signOut
    fun submitOverseerSignOut(body: QueryOverseerOBody): Single<ResponWrap<Any>> =
        api.auditSignOut(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/signOut
    fun submitOverseerSignOutRecord(body: QueryOverseerOBody): Single<ResponWrap<Any>> =
        api.signOutDeliverySuper(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/siteContent
    fun submitSupAgentSite(body: SupAgentSiteContent): Single<ResponWrap<Any>> =
        api.getSupAgentSiteContent(body).compose(applySchedulersOnSingle())

    // /api2/shopauth/getSfaShopList
    fun submitUnRegister(body: UnRegisterReq): Single<ResponWrap<Any>> =
        api.getUnregisteredShopList(body).compose(applySchedulersOnSingle())

    // sfa/visit/getCoShopList
    fun submitVisitCoCustom(body: VisitCoCustomReq): Single<ResponWrap<Any>> =
        api.getVisitCoShopList(body).compose(applySchedulersOnSingle())

    // sfa/visit/getLogList
    fun submitVisitLog(body: VisitLogRecordReq): Single<ResponWrap<Any>> =
        api.getVisitLogList(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getPurchaser
    fun supPurchaser(body: SupPurchaserReq): Single<ResponWrap<Any>> =
        api.getSupPurchaser(body).compose(applySchedulersOnSingle())

    // sfa/audit/getLogStep
    fun supSingleRecord(body: SupSingleRecordReq): Single<ResponWrap<Any>> =
        api.getAuditLogStep(body).compose(applySchedulersOnSingle())

    // api2/shopauth/unrelatedSfaShop
    fun unbindShop(body: UnBingShopReq): Single<ResponWrap<Any>> =
        api.unbindSfaShop(body).compose(applySchedulersOnSingle())

    // sfa/order/deliveryPhoto
    fun upLoadImgDelivery(oid: String, lat: String, lng: String, file: File): Single<ResponWrap<Any>> =
        api.sendDeliveryPhoto(textBody(oid), textBody(lat), textBody(lng), imagePart("image", file)).compose(applySchedulersOnSingle())

    // /sfa/visit/updateAssets
    fun updateAssets(body: BodyUpdateAssetsReq): Single<ResponWrap<Any>> =
        api.updateVisitAssets(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/updateAssets
    fun updateAssetsDealer(body: BodyUpdateAssetsReq): Single<ResponWrap<Any>> =
        api.updateDeliveryVisitAssets(body).compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/updateItemNum
    fun updateDeliveryProviderItemNum(body: UpdateDeliveryProviderItemNumReq): Single<ResponWrap<Any>> =
        api.updateVisitDeliveryItemNum(body).compose(applySchedulersOnSingle())

    // /sfa/visit/updateItemNum
    fun updateItemNum(body: UpdateItemNumPar): Single<ResponWrap<Any>> =
        api.updateVisitItemNum(body).compose(applySchedulersOnSingle())

    // /sfa/audit/updateItemNum
    fun updateItemNumOverseer(body: UpdateItemNumParOverseer): Single<ResponWrap<Any>> =
        api.updateAuditItemNum(body).compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/updateItemNum
    fun updateOverseerItemNum(body: UpdateOverseerItemNumReq): Single<ResponWrap<Any>> =
        api.updateDsItemNum(body).compose(applySchedulersOnSingle())

    // sfa/shop/create
    fun updateShopInfo(id: Int?, picture: String, name: String, contact: String, mobile: String, lat: String, lng: String, addr: String, address: String, marketingArea: Int, channel: Int, channel2: Int, channel3: Int, spuNo: List<String>?): Single<ResponWrap<Any>> =
        api.createShop(ShopCreateRequest(id, picture, name, contact, mobile, lat, lng, addr, address, marketingArea, channel, channel2, channel3, spuNo)).compose(applySchedulersOnSingle())

    // /sfa/visit/uploadAssetsImg
    fun uploadAssetsImg(body: BodUploadAssetsImgReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadVisitAssetImage(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/uploadAssetsImg
    fun uploadAssetsImgDealer(body: BodUploadAssetsImgReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadDeliveryVisitAssetImage(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/visit/uploadImgAI
    fun uploadImgAI(body: UpLoadImgAIPar): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadVisitImageAi(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/Deliveryvisit/uploadImgAI
    fun uploadImgAIDeliveryProvider(body: VisitDeliveryProviderImgUPReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadDeliveryVisitImageAi(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/audit/uploadImgAI
    fun uploadImgAIOverseer(body: UpLoadImgAIParOverseer): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAuditImageAi(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/uploadImgAI
    fun uploadImgAIOverseerDelivery(body: VisitDeliveryProviderImgUPReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadSupAgentImageAi(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/audit/uploadAssetsImg
    fun uploadOverseerAssets(body: BodyOverseerUploadAssetsImgReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAuditAssetsImg(file, form) }.compose(applySchedulersOnSingle())

    // /sfa/delivery_supervision/uploadAssetsImg
    fun uploadOverseerDeliveryAssets(body: BodyOverseerUploadAssetsImgReq): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAgentAssetsImage(file, form) }.compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getLogList
    fun visitAgentRecord(body: VisitAgentRecordReq): Single<ResponWrap<Any>> =
        api.getSupLogList(body).compose(applySchedulersOnSingle())

    // sfa/Delivery_assets/getNearbyShopList
    fun visitAssetShop(body: VisitAssetShopReq): Single<ResponWrap<Any>> =
        api.getDeliveryAssetNearbyShopList(body).compose(applySchedulersOnSingle())

    // sfa/order/cancel
    fun visitCancelOrder(oid: Int, note: String): Single<ResponWrap<Any>> =
        api.cancelShopOrder(ShopOidReasonReq(oid, note)).compose(applySchedulersOnSingle())

    // sfa/visit/getStepList
    fun visitRecord(body: VisitRecordReq): Single<ResponWrap<Any>> =
        api.getVisitStepList(body).compose(applySchedulersOnSingle())

    // sfa/visit/getLogStep
    fun visitRecord(visitId: Int): Single<ResponWrap<Any>> =
        api.getVisitLogStep(VisitSingleRecordReq(visitId)).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getDeliveryList
    fun getSupAgentList(body: VisitAgentReq): Single<ResponWrap<Any>> =
        api.getSupDeliveryList(body).compose(applySchedulersOnSingle())

    // sfa/delivery_supervision/getDeliveryList, the same list reloaded
    fun refreshSupAgentList(body: VisitAgentReq): Single<ResponWrap<Any>> = getSupAgentList(body)

    // sfa/Deliveryvisit/getStepList
    fun getAgentStepRecord(body: VisitAgentStepReq): Single<ResponWrap<Any>> =
        api.getDeliveryVisitStepList(body).compose(applySchedulersOnSingle())

    /**
     * Posts the agree decision on an appeal recheck as a plain JSON body, with no multipart and no
     * local checks on its fields. The untyped ResponWrap<Any> result carries whatever the server
     * returns. appealRecheckReject below is the counterpart for the other outcome.
     */
    fun appealRecheckAgree(body: AppealRecheckAgreeReq): Single<ResponWrap<Any>> =
        api.agreeAppealRecheck(body).compose(applySchedulersOnSingle())

    /**
     * Posts the reject decision with its own request type, AppealRecheckRejectReq, so the two
     * outcomes cannot be sent with each other's body. Like the agree call, it checks nothing
     * locally and returns the endpoint's Single composed with applySchedulersOnSingle.
     */
    fun appealRecheckReject(body: AppealRecheckRejectReq): Single<ResponWrap<Any>> =
        api.rejectAppealRecheck(body).compose(applySchedulersOnSingle())

    // sfa/shop/getChannel2
    fun getSfaChannelInfo(body: ChannelReq): Single<ResponWrap<Any>> =
        api.getShopChannel2(body).compose(applySchedulersOnSingle())

    // sfa/shop/getCheckLog
    fun getCheckLog(next: Int, limit: Int, startTime: String?, endTime: String?, checkStatus: Int?): Single<ResponWrap<Any>> =
        api.getShopCheckLog(CheckLogRequest(next, limit, startTime, endTime, checkStatus)).compose(applySchedulersOnSingle())

    // /sfa/audit/uploadListImg
    fun uploadListImgSupervision(body: UpLoadImgParOverseerSupervision): Single<ResponWrap<Any>> =
        upload(body) { file, form -> api.uploadAuditListImg(file, form) }.compose(applySchedulersOnSingle())
}
