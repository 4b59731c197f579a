/*
 * Turns scanned QR and barcode values into backend requests through the shared AgentRepository and
 * hands each outcome to the UI as a one-shot event. Most methods start one repository request and
 * branch on the string code in the response. They map the loosely typed data into a concrete bean
 * by serializing it to JSON with GsonUtils and parsing it back, then post a ResponWrap carrying
 * the bean or null, the code and the message to that method's own SingleLiveEvent. Speaker binding
 * is the one multistep flow: handleScanStep sends step 0 to getScantStore and step 1 to
 * getScantLinkedSpeaker, and step 1 reuses the sid that step 0 stored in audioShop. Where a method
 * has no else branch, unlisted codes post nothing, and request errors post null or a bare call()
 * rather than a wrapped result.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.api.data.ActConfirmBean
import com.valtaza.agent.api.data.OrderDetails
import com.valtaza.agent.api.data.OutCodeResp
import com.valtaza.agent.api.data.OverseerShopQREvent
import com.valtaza.agent.api.data.OverseerSku
import com.valtaza.agent.api.data.PaperRequest
import com.valtaza.agent.api.data.PollScanActBean
import com.valtaza.agent.api.data.PublicScanQrResp
import com.valtaza.agent.api.data.ScanActBean
import com.valtaza.agent.api.data.ScanBarBean
import com.valtaza.agent.api.data.ScanBindSfaShop
import com.valtaza.agent.api.data.ScanShopBean
import com.valtaza.agent.api.data.ScanShopCodeBean
import com.valtaza.agent.api.data.ScanShopCodeResp
import com.valtaza.agent.api.data.ScanShopRequest
import com.valtaza.agent.api.data.SfaShopReq
import com.valtaza.agent.api.data.ShopCodeBean
import com.valtaza.agent.api.data.ShopPaperBean
import com.valtaza.agent.api.data.ShopPaperRequest
import com.valtaza.agent.api.data.WatermarkBean
import com.valtaza.agent.modules.BindStatusMsg
import com.valtaza.agent.modules.EnveBean
import com.valtaza.agent.modules.OfflineAddScanBean
import com.valtaza.agent.modules.OfflineScanBean
import com.valtaza.agent.modules.ScanAudioLs
import com.valtaza.agent.modules.ScantAudioShop
import com.valtaza.agent.modules.jxsScanLoginBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap
import app.repository.AgentRepository
import app.util.showShortToast

/**
 * Lets each subscribe call below drop its returned value without a lint warning; several methods
 * repeat the same annotation.
 */
@SuppressLint("CheckResult")
class OfflineViewModel : ViewModel() {

    //定义模型
    var repository: AgentRepository = AgentRepository.getInstance()

    // 线下扫码 LiveData
    var offlineScanResult: SingleLiveEvent<ResponWrap<OfflineScanBean>> = SingleLiveEvent()

    var orderDetailsResult: SingleLiveEvent<ResponWrap<OrderDetails>> = SingleLiveEvent()

    // 线下扫码增加 LiveData
    var offlineAddScanResult: SingleLiveEvent<ResponWrap<OfflineAddScanBean>> = SingleLiveEvent()

    /**
     * The first argument tags the step that produced the message: 0 from the shop lookup in
     * getScantStore, 1 from a failed speaker search or a failed bind, and 2 only from a successful
     * bind in getScantBindMerchantQr.
     */
    var bindStatus: SingleLiveEvent<BindStatusMsg> = SingleLiveEvent()

    //jxs 扫码 登录
    var jxsScanLogin: SingleLiveEvent<jxsScanLoginBean> = SingleLiveEvent()

    /**
     * Holds the QR last passed to scanOfflineQr; it is written before the request starts, so it
     * changes even when the request fails or returns an unhandled code.
     */
    var lastQr: String = ""


    var scanActResult: SingleLiveEvent<ResponWrap<ScanActBean>> = SingleLiveEvent()

    var pollScanActResult: SingleLiveEvent<ResponWrap<PollScanActBean>> = SingleLiveEvent()

    var actConfirmResult: SingleLiveEvent<ResponWrap<ActConfirmBean>> = SingleLiveEvent()

    var scanShopResult: SingleLiveEvent<ResponWrap<ScanShopBean>> = SingleLiveEvent()


    var shopStatusResult: SingleLiveEvent<ResponWrap<String>> = SingleLiveEvent()

    var statusResult: SingleLiveEvent<ResponWrap<String>> = SingleLiveEvent()

    var shopPaperResult: SingleLiveEvent<ResponWrap<ShopPaperBean>> = SingleLiveEvent()

    var shopPaperListResult: SingleLiveEvent<ResponWrap<ShopPaperBean>> = SingleLiveEvent()

    /**
     * Filled only by fetchShopPaperCode, whose codes "1" and "2" both carry a parsed bean.
     */
    var scanShopCodeResult: SingleLiveEvent<ResponWrap<ScanShopCodeBean>> =
        SingleLiveEvent()

    //音箱ls
    var audioShop: SingleLiveEvent<ScantAudioShop> = SingleLiveEvent()

    /**
     * Filled by getScantLinkedSpeaker with nextStepNumber already set to 2.
     */
    var audioList: SingleLiveEvent<ScanAudioLs> = SingleLiveEvent()

    /**
     * Filled by fetchShopCode; on a request error it receives call() instead of a ResponWrap.
     */
    var shopCodeResult: SingleLiveEvent<ResponWrap<ShopCodeBean>> = SingleLiveEvent()


    var scanBarResult: SingleLiveEvent<ResponWrap<ScanBarBean>> = SingleLiveEvent()


    var signResult: SingleLiveEvent<ResponWrap<String>> = SingleLiveEvent()

    /**
     * Each bean posted here has its qr overwritten with the qr of the request that produced it.
     */
    var publicScanQrResult: SingleLiveEvent<ResponWrap<PublicScanQrResp>> = SingleLiveEvent()

    var outCodeResult: SingleLiveEvent<ResponWrap<OutCodeResp>> = SingleLiveEvent()


    //扫码领取 获取 商品信息
    val assetInfoResult = SingleLiveEvent<ResponWrap<AssetInfoBean>>()

    //获取扫码领取商品信息
    val assetInfoByQrResult = SingleLiveEvent<ResponWrap<AssetInfoBean>>()


    /**
     * Filled by scanShopCode; codes "1" to "4" carry a bean and "0" carries none.
     */
    var shopQrCodeResult: SingleLiveEvent<ResponWrap<ScanShopCodeResp>> = SingleLiveEvent()

    /**
     * Carries the bean itself rather than a ResponWrap, so a failure reaches observers only as
     * call(), after a toast of the server message.
     */
    val overseerShopQrEvent = SingleLiveEvent<OverseerShopQREvent>()

    /**
     * Same contract as overseerShopQrEvent: the bare bean on code "1", and call() on any other
     * code or on error.
     */
    val overseerSkuResult = SingleLiveEvent<OverseerSku>()


    /**
     * Receives a bean only on code "1"; every other code shows the message as a toast first and
     * then fires call().
     */
    var sfaShopBindResult: SingleLiveEvent<ResponWrap<ScanBindSfaShop>> = SingleLiveEvent()

    @SuppressLint("CheckResult")
    fun scanActByQr(qr: String) {
        // Only codes "1" and "0" are handled; any other code posts nothing to scanActResult.
        repository.getScanAct(qr)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // The data is serialized back to JSON so that Gson can rebuild it as a
                        // typed ScanActBean, whatever generic form the response parsed it into.
                        val data = GsonUtils.toJson(it.data)
                        val bean = GsonUtils.fromJson(data, ScanActBean::class.java)
                        scanActResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0" -> {
                        scanActResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                // Observers must expect a null value here: it marks a transport or parse error,
                // not a server answer.
                scanActResult.value = null
                it.printStackTrace()
            })
    }

    /**
     * 获取音箱信息
     */
    fun getScantStore(result: String?, stepNumber: Int) {
        // Only step 0 issues a request; any other step only logs, so calling this with step 1 has
        // no effect.
        if (stepNumber == 0) {
            //音箱
            repository.getScanAudioShop(result.orEmpty())
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val scantAudioShopbean =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    ScantAudioShop::class.java
                                )
                            // A shop without a paper_id is reported as a step 0 failure using a
                            // string resource, and audioShop keeps its previous value.
                            if (scantAudioShopbean.paper_id.isNullOrEmpty()) {
                                bindStatus.value = BindStatusMsg(0, StringUtils.getString(R.string.scan_code_no_qr_code_info))
                            } else {
                                // Marks the bean so observers know the next scan belongs to step
                                // 1; handleScanStep later reads this bean's sid from audioShop.
                                scantAudioShopbean.nextStepNumber = 1
                                audioShop.value = scantAudioShopbean
                            }
                        }

                        "0" -> {
                            // A null server message becomes an empty string, so BindStatusMsg
                            // always receives non-null text.
                            bindStatus.value = BindStatusMsg(0, it.msg ?: "")
                        }
                    }
                }, {
                    bindStatus.value = BindStatusMsg(0, it.message ?: "")
                    it.printStackTrace()
                })
        } else {
            LogUtils.d("getScantStore: 当前步骤为:$stepNumber")
        }
    }

    /**
     * 搜索音箱
     */
    fun getScantLinkedSpeaker(result: String?, sid: String?, stepNumber: Int) {
        // Only step 1 searches; the sid normally comes from handleScanStep, which takes it from
        // the shop found in step 0.
        if (1 == stepNumber) {
            //音箱
            repository.getScanAudioLs(result.orEmpty(), sid.orEmpty())
                .subscribe({
                    when (it.code) {
                        "1" -> {
                            val bean =
                                GsonUtils.fromJson(
                                    GsonUtils.toJson(it.data),
                                    ScanAudioLs::class.java
                                )
                            // Tells observers the following action is the bind, step 2.
                            bean.nextStepNumber = 2
                            audioList.value = bean
                        }

                        "0" -> {
                            bindStatus.value = BindStatusMsg(1, it.msg ?: "")
                        }
                    }
                }, {
                    bindStatus.value = BindStatusMsg(1, it.message ?: "")
                    it.printStackTrace()
                })
        } else {
            LogUtils.d("getScantLinkedSpeaker: 当前步骤为:$stepNumber")
        }
    }

    /**
     * 绑定音箱
     */
    fun getScantBindMerchantQr(fMerchantId: String, sid: Int) {
        // The Int sid is sent as its decimal string, so 15 becomes "15".
        repository.getScanAudioShopLs(fMerchantId, sid.toString())
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // Success is the only path that reports step 2; a failed bind and a
                        // request error both report step 1, the same tag as a failed speaker
                        // search.
                        bindStatus.value = BindStatusMsg(2, it.msg ?: "")
                    }

                    "0" -> {
                        bindStatus.value = BindStatusMsg(1, it.msg ?: "")
                    }
                }
            }, {
                bindStatus.value = BindStatusMsg(1, it.message ?: "")
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun updateShopInfo(cid: Int, sid: Int, shop_name: String, address: String) {
        // Both handled codes post null data and differ only in code and message; other codes post
        // nothing.
        repository.getScanActConfirm(cid, sid, shop_name, address)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        actConfirmResult.value = ResponWrap(null, it.code, it.msg)
                    }

                    "0" -> {
                        actConfirmResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                // A null value marks a request error rather than a server answer.
                actConfirmResult.value = null
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun getPollWX() {
        // Only code "1" carries a PollScanActBean; "0" and "2" pass just the code and message, and
        // any other code posts nothing.
        repository.getPollScanActConfirm()
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val bean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                PollScanActBean::class.java
                            )
                        pollScanActResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0" -> {
                        pollScanActResult.value = ResponWrap(null, it.code, it.msg)
                    }


                    "2" -> {
                        pollScanActResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                pollScanActResult.value = null
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun scanShopByQr(qr: String) {
        repository.getScanShop(qr)
            .subscribe({
                when (it.code) {

                    "0", "2" -> {
                        // For codes "0" and "2", data that arrives as a JSON array cannot map to
                        // ScanShopBean, so the wrapper carries null; object data is parsed like
                        // code "1".
                        when (it.data is List<*>) {
                            true -> {
                                scanShopResult.value = ResponWrap(null, it.code, it.msg)
                            }

                            false -> {
                                val bean =
                                    GsonUtils.fromJson(
                                        GsonUtils.toJson(it.data),
                                        ScanShopBean::class.java
                                    )
                                scanShopResult.value = ResponWrap(bean, it.code, it.msg)
                            }

                        }
                    }

                    "1" -> {
                        val bean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                ScanShopBean::class.java
                            )
                        scanShopResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                }
            }, {
                scanShopResult.value = null
                it.printStackTrace()
            })

    }


    fun fetchShopCode(shop_id: Int) {
        // Codes "1" and "0" map to a bean or to null; an error fires call() rather than assigning
        // null.
        repository.getShopCode(shop_id)
            .subscribe({
                when (it.code) {

                    "1" -> {
                        val bean = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ShopCodeBean::class.java
                        )
                        shopCodeResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0" -> {
                        shopCodeResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }

            }, {
                shopCodeResult.call()
                it.printStackTrace()
            })


    }


    @SuppressLint("CheckResult")
    fun updateStatus(id: Int, status: Int) {
        // Every server code is forwarded unfiltered with null data, so observers must decide
        // success from the code themselves.
        repository.getScanShopAuth(id, status)
            .subscribe({
                statusResult.value = ResponWrap(null, it.code, it.msg)
            }, {
                statusResult.value = null
                it.printStackTrace()
            })

    }


    @SuppressLint("CheckResult")
    fun fetchShopStatus(sid: Int) {
        // Codes "1" and "0" post identical wrappers with null data; only the code and message tell
        // them apart.
        repository.getScanShopConfirm(sid)
            .subscribe({
                when (it.code) {

                    "1", -> {
                        shopStatusResult.value = ResponWrap(null, it.code, it.msg)
                    }

                    "0" -> {
                        shopStatusResult.value = ResponWrap(null, it.code, it.msg)
                    }

                }
            }, {
                shopStatusResult.value = null
                it.printStackTrace()
            })


    }


    fun fetchShopPaperCode(body: ShopPaperRequest) {
        // Codes "1" and "2" both carry a parsed ScanShopCodeBean; "0" carries none.
        repository.getScanShopCodeConfig(body)
            .subscribe({
                when (it.code) {
                    "1", "2" -> {
                        val bean = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ScanShopCodeBean::class.java
                        )
                        scanShopCodeResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0" -> {
                        scanShopCodeResult.value = ResponWrap(null, it.code, it.msg)
                    }

                }
            }, {
                scanShopCodeResult.value = null
                it.printStackTrace()
            })


    }


    @SuppressLint("CheckResult")
    fun fetchShopPaper(qr: String) {
        repository.getScanShopPaper(qr)
            .subscribe({
                // Codes "1" to "6" and "8" carry a ShopPaperBean, "0" and "7" do not; for example
                // code "7" posts ResponWrap(null, "7", msg), while a code such as "9" posts
                // nothing.
                when (it.code) {
                    "1", "2", "3", "4", "5", "6", "8" -> {
                        val bean =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopPaperBean::class.java)
                        shopPaperResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0", "7" -> {
                        shopPaperResult.value = ResponWrap(null, it.code, it.msg)
                    }

                }
            }, {
                shopPaperResult.value = null
                it.printStackTrace()
            })


    }

    @SuppressLint("CheckResult")
    fun fetchShopPaperList(body: ShopPaperRequest) {
        repository.getScanShopPaperConfig(body)
            .subscribe({
                // Here "0" carries no bean while "1", "2", "3" and "11" do; any other code posts
                // nothing to shopPaperListResult.
                when (it.code) {
                    "0" -> {
                        shopPaperListResult.value = ResponWrap(null, it.code, it.msg)
                    }

                    "1", "2", "3", "11" -> {
                        val bean =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), ShopPaperBean::class.java)
                        shopPaperListResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                }
            }, {
                shopPaperListResult.value = null
                it.printStackTrace()
            })


    }



    /**
     * 线下扫码
     */
    @SuppressLint("CheckResult")
    fun scanOfflineQr(qr: String) {
        // Recorded before the request so that lastQr is set whichever way the response goes.
        lastQr = qr
        repository.getOfflineScanOrder(qr)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        //成功
                        val bean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                OfflineScanBean::class.java
                            )
                        offlineScanResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "2" -> {
                        // The OrderDetails is parsed only to take its oid; the bean itself is not
                        // posted anywhere.
                        val bean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                OrderDetails::class.java
                            )
                        val enve = EnveBean(bean.oid, it.msg)
                        // Publishes the order id and message on the LiveDataBus channel
                        // "scan_code" so subscribers outside this ViewModel get the event, then
                        // the local result below still posts with null data.
                        LiveDataBus.getInstance().with("scan_code", EnveBean::class.java)
                            .value = enve
                        offlineScanResult.value = ResponWrap(null, it.code, it.msg)
                    }

                    "4" -> {
                        //jxs 扫码登录
                        val bean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                jxsScanLoginBean::class.java
                            )
                        // Code "4" goes only to jxsScanLogin; offlineScanResult observers receive
                        // nothing for this scan.
                        jxsScanLogin.value = bean
                    }


                    else -> {
                        // Covers "0" and every code not listed above, always with null data.
                        offlineScanResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                // On an error observers receive call() rather than a wrapper, so they cannot read
                // a code.
                offlineScanResult.call()
                it.printStackTrace()
            })
    }


    /**
     * 线下扫码增加
     */
    @SuppressLint("CheckResult")
    fun addOfflineScan(
        f_uid: Int,
        from: Int, num: Int,
        act_id: Int, t_type: Int, f_sid: Int?, brand: Int?, prizeratetype: Int?
    ) {
        // The nullable f_sid, brand and prizeratetype are passed through as given; only code "1"
        // yields an OfflineAddScanBean and all other codes post null data.
        repository.getOfflineAdd(f_uid, from, num, act_id, t_type, f_sid, brand, prizeratetype)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        //成功
                        val bean =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                OfflineAddScanBean::class.java
                            )
                        offlineAddScanResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    else -> {
                        offlineAddScanResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                offlineAddScanResult.call()
                it.printStackTrace()
            })
    }

    fun queryOverseerBottomCard(qr: String) {
        repository.queryOverseerBottomCard(PaperRequest(qr))
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // Posted as the bare bean, without the code and message.
                        val bean = GsonUtils.fromJson(GsonUtils.toJson(it.data), OverseerSku::class.java)
                        overseerSkuResult.value = bean
                    }

                    else -> {
                        // The user sees the server message before observers get call(), so
                        // observers need not show their own error text.
                        it.msg.showShortToast()
                        overseerSkuResult.call()
                    }
                }
            }, {
                // Unlike a non-"1" code, a request error fires call() without any toast.
                overseerSkuResult.call()
                it.printStackTrace()
            })
    }

    fun queryOverseerShopQR(qr: String) {
        repository.queryOverseerShopQR(PaperRequest(qr))
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // Parsed and posted directly, as in queryOverseerBottomCard.
                        val bean = GsonUtils.fromJson(GsonUtils.toJson(it.data), OverseerShopQREvent::class.java)
                        overseerShopQrEvent.value = bean
                    }

                    else -> {
                        it.msg.showShortToast()
                        overseerShopQrEvent.call()
                    }
                }
            }, {
                overseerShopQrEvent.call()
                it.printStackTrace()
            })
    }

    /**
     * 商品信息
     */
    fun fetchScanBar(bar_code: String) {
        repository.getScanbar(bar_code)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // The data is turned into JSON text first so that an empty result can be
                        // checked before parsing.
                        val bean = GsonUtils.toJson(it.data)
                        // A parse failure still posts a wrapper with code "1" but null data, so
                        // observers must check the bean and not only the code.
                        try {
                            scanBarResult.value =
                                if (bean.isNullOrEmpty()) ResponWrap(
                                    null,
                                    it.code,
                                    it.msg
                                ) else {
                                    val beanBarCode = GsonUtils.fromJson(bean, ScanBarBean::class.java)
                                    ResponWrap(beanBarCode, it.code, it.msg)
                                }
                        } catch (e: Exception) {
                            scanBarResult.value = ResponWrap(null, it.code, it.msg)
                            e.printStackTrace()
                        }
                    }

                    "0" -> {
                        scanBarResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                scanBarResult.call()
                it.printStackTrace()
            })
    }

    /**
     * 获取用户水印文字
     */
    fun fetchWatermark() {
        // Posts no LiveData; the only effect is on the cached watermark in PrefsCache.
        repository.queryWatermark()
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val watermark = GsonUtils.fromJson(GsonUtils.toJson(it.data), WatermarkBean::class.java).watermark
                        // A code "1" response without a watermark leaves the previously cached
                        // text in place.
                        if (watermark != null) {
                            PrefsCache.setWatermark(watermark)
                        }
                    }

                    "0" -> {
                        // Code "0" clears the cache by storing an empty string.
                        PrefsCache.setWatermark("")
                    }
                }
            }, {
                // A request error leaves the cached watermark unchanged.
                it.printStackTrace()
            })
    }

    /**
     * 门店上传
     */
    @SuppressLint("CheckResult")
    fun submitScanShop(body: ScanShopRequest) {
        // Codes "1" to "7" all carry a PublicScanQrResp; "0" carries none.
        repository.publicScanQr(body)
            .subscribe({
                when (it.code) {
                    "1", "2", "3" , "4", "5", "6", "7" -> {
                        val bean = GsonUtils.fromJson(GsonUtils.toJson(it.data), PublicScanQrResp::class.java)
                        // Copies the submitted qr into the response bean so observers can tell
                        // which scan the result belongs to.
                        bean.qr = body.qr
                        publicScanQrResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0" -> {
                        publicScanQrResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                publicScanQrResult.call()
                it.printStackTrace()
            })
    }


    fun fetchAssetInfo(qr: String) {
        // Results from getScanDeliveryAsset are posted to assetInfoByQrResult.
        repository.getScanDeliveryAsset(qr)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val beanAsset = GsonUtils.fromJson(GsonUtils.toJson(it.data), AssetInfoBean::class.java)
                        assetInfoByQrResult.value = ResponWrap(beanAsset, it.code, it.msg)
                    }

                    "0" -> {
                        assetInfoByQrResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                // A null value marks a request error.
                assetInfoByQrResult.value = null
                it.printStackTrace()
            })
    }

    fun fetchAssetInfoByQr(qr: String) {
        // Results from getScanAssetQR are posted to assetInfoResult.
        repository.getScanAssetQR(qr)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val beanAsset = GsonUtils.fromJson(GsonUtils.toJson(it.data), AssetInfoBean::class.java)
                        assetInfoResult.value = ResponWrap(beanAsset, it.code, it.msg)
                    }

                    "0" -> {
                        assetInfoResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                assetInfoResult.value = null
                it.printStackTrace()
            })
    }

    fun scanShopCode(qr: String) {
        repository.getScanShopCode(qr)
            .subscribe({
                when (it.code) {
                    "1", "2", "3", "4" -> {
                        val bean = GsonUtils.fromJson(GsonUtils.toJson(it.data), ScanShopCodeResp::class.java)
                        shopQrCodeResult.value = ResponWrap(bean, it.code, it.msg)
                    }

                    "0" -> {
                        shopQrCodeResult.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                shopQrCodeResult.value = null
                it.printStackTrace()
            })

    }


    /**
     * Every code is forwarded with null data; an error fires call() instead.
     */
    fun fetchSignResult(sign: String, type: Int) {
        repository.getJxsScanLogin(sign, type)
            .subscribe({
                signResult.value = ResponWrap(null, it.code, it.msg)
            }, {
                signResult.call()
                it.printStackTrace()
            })
    }

    /**
     * 绑定store
     */
    fun bindSfaShop(bean: SfaShopReq) {
        // Only code "1" yields a ScanBindSfaShop.
        repository.getScanBindSfaShop(bean)
            .subscribe({
                when (it.code) {
                    "1" -> {
                        //成功
                        val shop =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                ScanBindSfaShop::class.java
                            )
                        sfaShopBindResult.value = ResponWrap(shop, it.code, it.msg)
                    }

                    else -> {
                        it.msg.showShortToast()
                        sfaShopBindResult.call()
                    }
                }
            }, {
                sfaShopBindResult.call()
                it.printStackTrace()
            })
    }

    /**
     * Routes a scanned result to the request for the current speaker-binding step; any step other
     * than 0 or 1 does nothing, and the bind itself is started directly through
     * getScantBindMerchantQr.
     */
    fun handleScanStep(result: String, stepNumber: Int) {
        when (stepNumber) {
            0 -> {
                getScantStore(result, stepNumber)
            }

            1 -> {
                //音箱
                val sid = when (val scantAudioShopbean = audioShop.value) {
                    // When step 0 never stored a shop, the search runs with sid "0".
                    null -> {
                        "0"
                    }

                    else -> {
                        // A stored shop with sid 15 sends "15".
                        scantAudioShopbean.sid.toString()
                    }
                }
                getScantLinkedSpeaker(result, sid, stepNumber)
            }
        }
    }

}
