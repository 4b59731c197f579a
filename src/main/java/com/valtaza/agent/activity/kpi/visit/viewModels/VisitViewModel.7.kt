package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AppealAddRectifyReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetAddInfoReq
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.AssetRecordListReq
import com.valtaza.agent.activity.kpi.visit.model.CheckListResp
import com.valtaza.agent.activity.kpi.visit.model.ReportLogRecordReq
import com.valtaza.agent.activity.kpi.visit.model.SupAgentSiteContent
import com.valtaza.agent.activity.kpi.visit.model.SupProductBean
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAgentResp
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitOrderResp
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.SFAChannelBean
import com.valtaza.agent.api.data.ShopChannelResp
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.agent.order.bean.ShopVerifyReq
import com.valtaza.agent.order.bean.UpLoadImgDeliveryResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import permission.PermissionRationale
import app.util.PermissionRequests
import app.util.TakePhotoLauncher

/**
 * Each result is a SingleLiveEvent, so a value reaches observers once and is not replayed to later
 * subscribers.
 */
class VisitViewModel : ViewModel() {

    // 站点渠道信息
    var sfaChannel = SingleLiveEvent<ResponWrap<SFAChannelBean?>>()
    
    /**
     *****************************************多媒体的变量和方法*************************************
     */
    // 门店渠道信息
    val shopChannelResult = SingleLiveEvent<ResponWrap<ShopChannelResp?>>()

    // 拍照后的拍照记录
    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    // 上传多媒体
    var uploadImgLiveData = SingleLiveEvent<ResponWrap<UpLoadImgDeliveryResp>>()
    /**
     * This returns the same SingleLiveEvent instance, so the field and the accessor observe one
     * stream.
     */
    fun uploadImgResult() = uploadImgLiveData

    // 拜访步骤查询
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    /**
     ***************************************补件的变量和方法***********************************
     */
    // 提交补件
    var submitSupplementLiveData = SingleLiveEvent<ResponWrap<SupAgentSiteContent>>()
    fun submitSupplementResult() = submitSupplementLiveData

    /**
     ***************************************申诉的变量和方法***********************************
     */
    var appealListResult = SingleLiveEvent<ResponWrap<AppealListResp>>()
    var appealListEvent = SingleLiveEvent<ResponWrap<AppealListResp>>()

    /**
     ***************************************指定商品的变量和方法***********************************
     */
    var supProductLiveData = SingleLiveEvent<ResponWrap<SupProductBean>>()

    var supProduct = SingleLiveEvent<ResponWrap<SupProductBean>>()

    // 申诉提交整改
    fun addAppealRectify(body: AppealAddRectifyReq) {
        apiService.submitAppealRectify(body)
            .subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        // Only code "1" carries result.data. Every other code posts null data with
                        // the server's code and msg.
                        auditRejectResult.setValue(ResponWrap(result.data, result.code, result.msg))
                    }

                    "0" -> {
                        auditRejectResult.setValue(ResponWrap(null, result.code, result.msg))
                    }

                    else -> {
                        auditRejectResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                auditRejectResult.setValue(ResponWrap(null, "0", throwable.message))
                throwable.printStackTrace()
            }
        )
    }

    // 按订单 ID 提交操作
    fun operateOrder(oid: Int) {
        // This posts a ResponWrap with null data for every code, so observers decide success from
        // code alone.
        apiService.operateOrder(oid).subscribe(
            { result ->
                genericEvent.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                genericEvent.call()
                throwable.printStackTrace()
            }
        )
    }

    // 申请权限后按 SKU 上传督查图片
    fun uploadListImgSupervisionBySku(skuNo: String?, auditId: Int?) {
        LogUtils.d("VisitViewModel=>uploadListImgSupervisionBySku: skuNo = $skuNo, auditID = $auditId")
        // A null or empty skuNo returns before any permission prompt, so no photo is taken and
        // nothing is posted.
        if (skuNo.isNullOrEmpty()) return
        PermissionRequests.requestCameraPermission(
            PermissionRationale(
                StringUtils.getString(R.string.txt_camera_permission),
                StringUtils.getString(R.string.txt_permission_details)
            )
        ) {
            // The launcher is built inside the callback given to requestCameraPermission, so no
            // photo flow starts until that callback runs.
            TakePhotoLauncher.launchWithCallback(
                UploadImageLauncher(
                    viewModel = this,
                    auditId = auditId,
                    skuNo = skuNo
                )
            )
        }
    }

    // 查询拜访责任人
    fun getVisitAgent(body: VisitAgentReq) {
        apiService.getVisitAgent(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        // The Gson round trip re-reads result.data, whatever its runtime type, as
                        // a VisitAgentResp. Fields that do not map are dropped or left at their
                        // defaults.
                        val visitAgentResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitAgentResp::class.java
                            )
                        visitAgentResult.setValue(ResponWrap(visitAgentResp, result.code, result.msg))
                    }

                    "0" -> {
                        // Only "1" and "0" post here. Any other code posts nothing, so observers
                        // of visitAgentResult never hear back for it.
                        visitAgentResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                visitAgentResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 提交补件内容
    fun submitSupAgentSite(body: SupAgentSiteContent) {
        // The code and msg are posted whatever the code is. A failure fires messageLiveData with
        // no value through call().
        apiService.submitSupAgentSite(body).subscribe(
            { result ->
                messageLiveData.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                messageLiveData.call()
                throwable.printStackTrace()
            }
        )
    }

    // 签到
    fun signIn(oid: Int, lat: String, lng: String) {
        // signIn and operateOrder post to the same genericEvent, so an observer cannot tell which
        // call answered.
        apiService.signIn(oid, lat, lng).subscribe(
            { result ->
                genericEvent.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                genericEvent.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询可选择的门头
    fun getVisitAssetShop(body: VisitAssetShopReq) {
        apiService.getVisitAssetShop(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val assetShopResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitAssetShopResp::class.java
                            )
                        assetShopResult.setValue(ResponWrap(assetShopResp, result.code, result.msg))
                    }

                    "0" -> {
                        // Codes other than "1" and "0" post nothing to assetShopResult.
                        assetShopResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                assetShopResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询签到核对列表
    fun getReportLogRecord(body: ReportLogRecordReq) {
        apiService.getReportLogRecord(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val checkListResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                CheckListResp::class.java
                            )
                        checkListLiveData.setValue(ResponWrap(checkListResp, result.code, result.msg))
                    }

                    else -> {
                        // Unlike the other queries, every code other than "1" posts a result here
                        // with null data, so observers always get an answer.
                        checkListLiveData.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                checkListLiveData.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询拜访记录列表
    fun getVisitOrderList(
        type: Int,
        next: Int,
        shop_id: Int?,
        uid: Int?,
        keyWord: String?,
        startTime: String?,
        endTime: String?,
        sortTime: Int?
    ) {
        // The service takes keyWord before shop_id and uid, so arguments follow its order, not
        // this function's. Every request sends the fixed value 10.
        apiService.getVisitOrderList(
            type,
            next,
            keyWord,
            shop_id,
            uid,
            10,
            startTime,
            endTime,
            sortTime
        ).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val visitOrderResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitOrderResp::class.java
                            )
                        // This event carries the bare VisitOrderResp, not a ResponWrap, so
                        // observers get no code or msg. On code "0" or a failure it fires through
                        // call() with no response at all.
                        visitOrderEvent.setValue(visitOrderResp)
                    }

                    "0" -> {
                        visitOrderEvent.call()
                    }
                }
            },
            { throwable ->
                visitOrderEvent.call()
                throwable.printStackTrace()
            }
        )
    }

    // 提交资产补充信息
    fun addAssetInfo(body: AssetAddInfoReq) {
        // textResult gets the code and msg for every response, with null data.
        apiService.addAssetInfo(body).subscribe(
            { result ->
                textResult.setValue(ResponWrap(null, result.code, result.msg))
            },
            { throwable ->
                textResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询拜访责任人记录
    fun getVisitAgentRecord(body: VisitAgentRecordReq) {
        apiService.getVisitAgentRecord(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        val visitAgentResp =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(result.data),
                                VisitAgentResp::class.java
                            )
                        // This posts to the same visitAgentResult as getVisitAgent, so an observer
                        // cannot tell which of the two requests produced a value.
                        visitAgentResult.setValue(ResponWrap(visitAgentResp, result.code, result.msg))
                    }

                    "0" -> {
                        visitAgentResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                visitAgentResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 提交门店审核
    fun shopVerify(body: ShopVerifyReq) {
        apiService.shopVerify(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        // On code "1" the server data is passed through as it is, with no Gson
                        // conversion.
                        actionResult.setValue(ResponWrap(result.data, result.code, result.msg))
                    }

                    "0" -> {
                        actionResult.setValue(ResponWrap(null, result.code, result.msg))
                    }

                    else -> {
                        actionResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                actionResult.call()
                throwable.printStackTrace()
            }
        )
    }

    // 查询资产记录列表
    fun getAssetRecordList(body: AssetRecordListReq) {
        apiService.getAssetRecordList(body).subscribe(
            { result ->
                when (result.code) {
                    "1" -> {
                        // Codes other than "1" and "0" leave assetListBackupResult silent.
                        val assetListResp = GsonUtils.fromJson(
                            GsonUtils.toJson(result.data),
                            AssetListResp::class.java
                        )
                        assetListBackupResult.setValue(ResponWrap(assetListResp, result.code, result.msg))
                    }

                    "0" -> {
                        assetListBackupResult.setValue(ResponWrap(null, result.code, result.msg))
                    }
                }
            },
            { throwable ->
                assetListBackupResult.call()
                throwable.printStackTrace()
            }
        )
    }

}
