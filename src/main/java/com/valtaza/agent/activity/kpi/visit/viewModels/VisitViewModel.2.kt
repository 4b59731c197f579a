package com.valtaza.agent.activity.kpi.visit.viewModels

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.valtaza.agent.activity.kpi.visit.model.AppealAuditActionReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailReq
import com.valtaza.agent.activity.kpi.visit.model.AppealRecheckDetailResp
import com.valtaza.agent.activity.kpi.visit.model.AssetListResp
import com.valtaza.agent.activity.kpi.visit.model.CheckOrderStateReq
import com.valtaza.agent.activity.kpi.visit.model.SupSingleRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitAssetShopResp
import com.valtaza.agent.activity.kpi.visit.model.VisitRecordReq
import com.valtaza.agent.activity.kpi.visit.model.VisitSupRecordResp
import com.valtaza.agent.api.data.CheckLogBean
import com.valtaza.agent.api.data.HotRegionBean
import com.valtaza.agent.api.data.SFAInfoBean
import com.valtaza.agent.api.data.ShopChannelReq
import com.valtaza.agent.api.data.ShopChannelResp
import com.valtaza.agent.api.data.ShopCreateRequest
import com.valtaza.agent.api.data.ShopStepBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

/**
 * Holds one SingleLiveEvent per kind of result. Each request posts its outcome to one of them,
 * wrapped with the server's code and msg.
 */
class VisitViewModel : ViewModel() {

    /**
     * Declared var, so assigning a new instance leaves observers on the old instance without
     * updates.
     */
    var shopStepResult = SingleLiveEvent<ResponWrap<ShopStepBean>>()

    var checkLogResult = SingleLiveEvent<ResponWrap<CheckLogBean>>()

    val shopChannelResult = SingleLiveEvent<ResponWrap<ShopChannelResp>>()


    var hotRegionResult = SingleLiveEvent<ResponWrap<HotRegionBean>>()

    val assetListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val extraAssetListResult = SingleLiveEvent<ResponWrap<AssetListResp>>()

    val stringResponse = SingleLiveEvent<ResponWrap<String>>()

    val visitAssetShopResult = SingleLiveEvent<ResponWrap<VisitAssetShopResp>>()

    var commonResult = SingleLiveEvent<ResponWrap<Any>>()

    var extraCommonResult = SingleLiveEvent<ResponWrap<Any>>()



    fun fetchAppealDetail(body: AppealRecheckDetailReq) {
        val item = apiService.appealRecheckDetail(body)
        // The first lambda takes the server response and the second takes the thrown error. Only
        // the error path uses call() instead of a ResponWrap, so observers get no code or msg on
        // failure.
        item.o(
            { callback ->
                callback.code.let { it1 ->
                    when (it1) {
                        "1" -> {
                            // data is serialized back to JSON and parsed into the target class to
                            // turn the untyped payload into a typed object.
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                AppealRecheckDetailResp::class.java
                            )
                            appealDetailLiveData.value = ResponWrap(result, callback.code, callback.msg)
                        }
                        "0" -> {
                            // "0" and any other code both post a null payload, so observers must
                            // tell failures apart by code and msg.
                            appealDetailLiveData.value = ResponWrap(null, callback.code, callback.msg)
                        }
                        else -> {
                            appealDetailLiveData.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }

                }
            },
            {
                appealDetailLiveData.call()
                it.printStackTrace()
            })
    }


    fun fetchSfaInfo(id: Int) {
        val item = apiService.sfaInfo(id)
        // Only codes "1" and "0" post a value. Any other code leaves sfaInfoLiveData unchanged and
        // observers see nothing.
        item.o(
            { callback ->
                callback.code.let { it1 ->
                    when (it1) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                SFAInfoBean::class.java
                            )
                            sfaInfoLiveData.value = ResponWrap(result, callback.code, callback.msg)
                        }

                        "0" -> {
                            sfaInfoLiveData.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },

            {
                sfaInfoLiveData.call()
                it.printStackTrace()
            }
        )
    }


    fun createShop(body: ShopCreateRequest){
       val item = apiService.createShop(body)
        // Posts the code and msg whatever the code is. No payload is ever carried, so success is
        // read from the code alone.
        item.o(
            { callback ->

                stringResult.value = ResponWrap(null, callback.code, callback.msg)
            },
            {
                stringResult.call()
                it.printStackTrace()
            }
        )

    }


    fun fetchShopChannel(pid: Int){
      val item = apiService.shopChannel(ShopChannelReq(pid))
        // Codes other than "1" and "0" post nothing here either.
        item.o(
            { callback ->
                callback.code.let { it1 ->
                    when (it1) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                ShopChannelResp::class.java
                            )
                            shopChannelResult.value = ResponWrap(result, callback.code, callback.msg)
                        }
                        "0" -> {
                            shopChannelResult.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },
            {
                shopChannelResult.call()
                it.printStackTrace()
            }
        )

    }

    fun fetchVisitRecord(body: VisitRecordReq) {
        val item = apiService.visitRecord(body)
        item.o(
            { callback ->
                callback.code.let { it1 ->
                    when (it1) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                VisitSupRecordResp::class.java
                            )
                            // fetchVisitRecord and fetchSupRecord share supRecordResult. If both
                            // are in flight, the response that arrives last overwrites the other.
                            supRecordResult.value = ResponWrap(result, callback.code, callback.msg)
                        }

                        "0" -> {
                            supRecordResult.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },

            {
                supRecordResult.call()
                it.printStackTrace()
            })
    }


    fun fetchSupRecord( auditId: Int) {
        // Only the audit id is sent. The response is parsed into the same VisitSupRecordResp type
        // as fetchVisitRecord.
        val item = apiService.supSingleRecord(SupSingleRecordReq(auditId))
        item.o(
            { callback ->
                callback.code.let { it1 ->
                    when (it1) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                VisitSupRecordResp::class.java
                            )
                            supRecordResult.value = ResponWrap(result, callback.code, callback.msg)
                        }

                        "0" -> {
                            supRecordResult.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },
            {
                supRecordResult.call()
                it.printStackTrace()
            })
    }

    fun checkOrderState(ids: List<Int>, contact: String?) {
        // contact may be null and is passed on as is. The result carries only code and msg.
        val item = apiService.checkOrderState(CheckOrderStateReq(ids,contact))
        item.o(
            { callback ->
                messageResult.value = ResponWrap(null, callback.code, callback.msg)
            },

            {
                messageResult.call()
                it.printStackTrace()
            })
    }




    fun fetchAppealList(body: AppealListReq) {
        val item = apiService.appealList(body)
        item.o(
            { callback ->
                callback.code.let { it1 ->
                    when (it1) {
                        "1" -> {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(callback.data),
                                AppealListResp::class.java
                            )
                            // "0" and any other code below both post a null payload with the
                            // server's code and msg.
                            appealListPending.value = ResponWrap(result, callback.code, callback.msg)
                        }
                        "0" -> {
                            appealListPending.value = ResponWrap(null, callback.code, callback.msg)
                        }
                        else -> {
                            appealListPending.value = ResponWrap(null, callback.code, callback.msg)
                        }
                    }
                }
            },
            {
                appealListPending.call()
                it.printStackTrace()
            })
    }

    fun recheckAppeal(body: AppealAuditActionReq) {
        // All four appeal actions go through submitAuditAction, so they report their results the
        // same way. Only the endpoint differs.
        submitAuditAction(apiService.recheckAppeal(body))
    }

    fun reviewAppeal(body: AppealAuditActionReq) {
        submitAuditAction(apiService.reviewAppeal(body))
    }

    fun approveAppeal(body: AppealAuditActionReq) {
        submitAuditAction(apiService.approveAppeal(body))
    }

    fun rejectAppeal(body: AppealAuditActionReq){
        submitAuditAction(apiService.rejectAppeal(body))
    }


}
