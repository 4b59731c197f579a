/*
 * Drives the merchant certification and onboarding screens by forwarding form data and lookup
 * queries to two repository singletons and publishing each result on a SingleLiveEvent field that
 * the UI observes. Each public method starts one request and subscribes with a success handler and
 * an error handler. Nothing is returned, and apart from the event fields no state is kept between
 * calls. Success handlers mostly branch on the string response code, "1" or "0", and convert
 * it.data into a typed bean through a Gson round trip. Several methods share one event, so an
 * observer cannot tell which request produced a given emission.
 */
package com.valtaza.agent.viewmodel

import android.text.TextUtils

import androidx.lifecycle.ViewModel

import app.util.Quadruple

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AreaCodeBean
import com.valtaza.agent.api.data.AuditProgressDataBean
import com.valtaza.agent.api.data.BindCardResp
import com.valtaza.agent.api.data.CiticBranchBean
import com.valtaza.agent.api.data.CiticInfoBean
import com.valtaza.agent.api.data.CreateMemInfoReq
import com.valtaza.agent.api.data.EncryptionBindCardReq
import com.valtaza.agent.api.data.InfoCertificationBean
import com.valtaza.agent.api.data.LSqrcodeData
import com.valtaza.agent.api.data.LeshuaImgBean
import com.valtaza.agent.api.data.MccCodeBean
import com.valtaza.agent.api.data.MyBankList
import com.valtaza.agent.api.data.RechargeListReq
import com.valtaza.agent.api.data.RechargeResp
import com.valtaza.agent.api.data.RegSmallBean
import com.valtaza.agent.api.data.ServiceAgreementCodeResp
import com.valtaza.agent.api.data.ServiceAgreementReq
import com.valtaza.agent.api.data.StoreDisReset
import com.valtaza.agent.api.data.UnionPayBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap

import java.io.File

import app.repository.MerchantRepository
import app.repository.StoreRepository

class CertificationViewModel : ViewModel() {

    /**
     * Repository singleton behind every call except resetStoreDis; it is fetched once, when the
     * ViewModel is constructed.
     */
    private var agentApi: MerchantRepository = MerchantRepository.getInstance()
    /**
     * Used only by resetStoreDis, to read the current store information.
     */
    private var storeApi: StoreRepository = StoreRepository.instance

    /// 乐刷图片上传
    val leshuaImgEvent = SingleLiveEvent<ResponWrap<LeshuaImgBean>>()

    /// 行业编码Mcc
    val mccCodesEvent = SingleLiveEvent<List<MccCodeBean>>()

    /// 区域编码
    val areaCodesEvent = SingleLiveEvent<List<AreaCodeBean>>()

    ///银行名称
    val citicBranchesEvent = SingleLiveEvent<List<CiticBranchBean>>()

    ///银行名称
    val unionPayListEvent = SingleLiveEvent<List<UnionPayBean>>()

    /// 小额商户实名认证
    val infoCertificationEvent = SingleLiveEvent<ResponWrap<InfoCertificationBean>>()

    /// 小额商户（未绑卡的入件） 商户信息提交（具体注册）
    val regSmallCardEvent = SingleLiveEvent<ResponWrap<RegSmallBean>>()

    /// 小额商户（绑卡入件） 商户信息提交（具体注册）
    val regSmallBankEvent = SingleLiveEvent<ResponWrap<RegSmallBean>>()

    /// 小额商户（自由入件） 商户信息提交（具体注册）
    val regSmallEvent = SingleLiveEvent<ResponWrap<RegSmallBean>>()

    ///审核进度
    val auditProgressEvent = SingleLiveEvent<ResponWrap<AuditProgressDataBean>>()

    ///创建会员
    val createMemberEvent = SingleLiveEvent<ResponWrap<String>>()

    ///自由入件绑卡
    val bindResultEvent = SingleLiveEvent<ResponWrap<String>>()

    ///中信商户认证信息
    val citicInfoEvent = SingleLiveEvent<ResponWrap<CiticInfoBean>>()

    /**
     * Filled by loadPayloadData with the invite-URL response whatever its code, so observers must
     * inspect the code themselves.
     */
    val payloadEvent = SingleLiveEvent<ResponWrap<Any>>()

    ///中信银行支行列表
    val citicBranchListEvent = SingleLiveEvent<List<CiticBranchBean>>()

    /// 绑卡列表
    val myBankListEvent = SingleLiveEvent<ResponWrap<MyBankList>>()

    ///绑定银行卡
    val bindCardEvent = SingleLiveEvent<ResponWrap<BindCardResp>>()

    ///检查卡Id
    val cardIdCheckEvent = SingleLiveEvent<ResponWrap<Any>>()

    /// 充值
    val rechargeEvent = SingleLiveEvent<RechargeResp>()

    ///门店关联数据重置
    private val storeResetLiveEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Quadruple<String, Int, Int, StoreDisReset?>>() }
    /**
     * Read-only accessor over the lazily created event. The first access creates it, and
     * LazyThreadSafetyMode.NONE leaves that first creation unsynchronised, so it has to happen on
     * a single thread.
     */
    val storeResetEvent get()=storeResetLiveEvent

    /// 上份协议编码
    val serviceAgreementCodeEvent = SingleLiveEvent<ResponWrap<ServiceAgreementCodeResp>>()

    /// 上份协议
    val serviceAgreementResultEvent = SingleLiveEvent<ResponWrap<ServiceAgreementCodeResp>>()

    /**
     * Filled by submitServiceAgreement; on code "1" its data is the response body rendered as text
     * by string interpolation.
     */
    val agreementSignEvent = SingleLiveEvent<ResponWrap<String>>()

    /**
     *
     * 协议签订（中信）
     */
    fun confirmServiceAgreement(bean: ServiceAgreementCodeResp) {
        // Sends the agreement bean for signing and reports on serviceAgreementResultEvent; a
        // response whose code is neither "1" nor "0" emits nothing at all.
        agentApi.getCiticUpSign(bean).subscribe({
            when (it.code) {
                "1" -> {
                    // On success the event echoes the caller's own bean, not anything from the
                    // response body, so observers get back exactly what they submitted together
                    // with the server code and message.
                    serviceAgreementResultEvent.value = ResponWrap(bean, it.code, it.msg)
                }

                "0" -> {
                    serviceAgreementResultEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            // A transport or parsing error fires the event through call() instead of with a
            // ResponWrap, so observers get no code or message for these failures.
            serviceAgreementResultEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 小额商户自由入件
     */
    fun registerSmallMerchant(mRequest: InfoCertificationBean) {
        // Sends self-service registration as 35 positional arguments read from the form bean.
        // Their order must match the repository signature exactly, because swapping two arguments
        // of the same type would still compile.
        agentApi.getRegSelf(
            mRequest.c_mobile,
            mRequest.l_idCardNo,
            mRequest.l_idcardFrontPic,
            mRequest.l_idcardBackPic,
            mRequest.l_idCardStart,
            mRequest.l_idCardEnd,
            mRequest.l_legalName,
            mRequest.b_merchantName,
            mRequest.b_mccCode,
            mRequest.b_z_mccText,
            mRequest.a_provinceCode,
            mRequest.a_z_province,
            mRequest.a_cityCode,
            mRequest.a_z_city,
            mRequest.a_areaCode,
            mRequest.a_z_area,
            mRequest.a_address,
            mRequest.insidePic,
            mRequest.doorPic,
            mRequest.cashierDeskPic,
            mRequest.acc_bankCardFrontPic,
            mRequest.acc_bankCardNo,
            mRequest.acc_holder,
            mRequest.acc_z_bankName,
            mRequest.acc_z_bankArea,
            mRequest.acc_z_bankCity,
            mRequest.acc_z_branchName,
            mRequest.acc_unionpay,
            mRequest.license,
            mRequest.licenseFullName,
            mRequest.licenseAddress,
            mRequest.licenseStart,
            mRequest.licenseEnd,
            mRequest.licensePic,
            mRequest.acc_type.toString()
        ).subscribe({
            // Only codes "1" and "0" produce an event; with any other code, observers wait with no
            // emission.
            when (it.code) {
                "1" -> {
                    // Gson round trip: it.data is serialised back to JSON and parsed as
                    // RegSmallBean, which turns whatever generic form the body was decoded into
                    // into the typed bean.
                    val regSmallBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            RegSmallBean::class.java
                        )
                    // This method reports on regSmallBankEvent, so a screen that starts
                    // self-service registration has to observe that field.
                    regSmallBankEvent.value = ResponWrap(regSmallBean, it.code, it.msg)
                }

                "0" -> {
                    regSmallBankEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            // Errors fire the event through call() and print the stack trace; no toast is shown.
            regSmallBankEvent.call()
            it.printStackTrace()
        })

    }

    /**
     *
     * 小额商户读取中信银行
     */
    fun loadCiticBranches(bankName: String, pageNo: Int, pageSize: Int = 20) {
        // Queries collection banks matching bankName, one page at a time. pageNo and pageSize are
        // forwarded unchanged, and pageSize defaults to 20 when omitted.
        agentApi.getCollectionBank(bankName, pageNo, pageSize).subscribe({
            when (it.code) {
                "1" -> {
                    // GsonUtils.getListType supplies the List<CiticBranchBean> type, so the round
                    // trip yields typed elements rather than generic maps.
                    val citicBranchBean: List<CiticBranchBean> =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            GsonUtils.getListType(CiticBranchBean::class.java)
                        )
                    citicBranchesEvent.value = citicBranchBean
                }

                "0" -> {
                    // On "0" the server message appears as a long toast and observers receive
                    // call(), an empty signal rather than an empty list.
                    ToastUtils.showLong(it.msg)
                    citicBranchesEvent.call()
                }
            }
        }, {
            citicBranchesEvent.call()
            it.printStackTrace()
        })
    }

    /**
     * 小额商户绑卡入件 商户信息提交（具体注册）
     */
    fun updateSmallMerchant(mRequest: InfoCertificationBean) {
        // Takes the same form bean as registerSmallMerchant but sends only its first 28 fields:
        // the license fields and acc_type are left out. Results go to regSmallCardEvent.
        agentApi.regSmall(
            mRequest.c_mobile,
            mRequest.l_idCardNo,
            mRequest.l_idcardFrontPic,
            mRequest.l_idcardBackPic,
            mRequest.l_idCardStart,
            mRequest.l_idCardEnd,
            mRequest.l_legalName,
            mRequest.b_merchantName,
            mRequest.b_mccCode,
            mRequest.b_z_mccText,
            mRequest.a_provinceCode,
            mRequest.a_z_province,
            mRequest.a_cityCode,
            mRequest.a_z_city,
            mRequest.a_areaCode,
            mRequest.a_z_area,
            mRequest.a_address,
            mRequest.insidePic,
            mRequest.doorPic,
            mRequest.cashierDeskPic,
            mRequest.acc_bankCardFrontPic,
            mRequest.acc_bankCardNo,
            mRequest.acc_holder,
            mRequest.acc_z_bankName,
            mRequest.acc_z_bankArea,
            mRequest.acc_z_bankCity,
            mRequest.acc_z_branchName,
            mRequest.acc_unionpay
        ).subscribe({
            // Same two-code branching as the other registration calls; other codes emit nothing.
            when (it.code) {
                "1" -> {
                    val regSmallBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            RegSmallBean::class.java
                        )
                    regSmallCardEvent.value = ResponWrap(regSmallBean, it.code, it.msg)
                }

                "0" -> {
                    regSmallCardEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            // Errors are signalled through call() on regSmallCardEvent only.
            regSmallCardEvent.call()
            it.printStackTrace()
        })

    }

    /**
     *
     * 获取乐刷行业Mcc 编码
     */
    fun loadMccCodes(fatherCode: String) {
        // The response code is not checked here. Whatever it.data holds is parsed as a list and
        // emitted, so a refusal from the server reaches observers as the result of that parse.
        agentApi.getFatherMccCode(fatherCode).subscribe({
            val mccCodeBeans: List<MccCodeBean> =
                GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(MccCodeBean::class.java)
                )
            // mccCodesEvent is shared by loadMccCodes, loadMccCodesByGrandpa and loadMccCodeList.
            // Whichever request finishes last sets the value observers see, regardless of the
            // order in which the requests were started.
            mccCodesEvent.value = mccCodeBeans
        }, {
            mccCodesEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 获取子级行业Mcc 编码
     */
    fun loadMccCodesByGrandpa(grandpaCode: String) {
        // Same flow as loadMccCodes but keyed by grandpaCode: the code is unchecked and the result
        // lands on the same shared event.
        agentApi.getGrandpaCodeMccCode(grandpaCode).subscribe({
            val mccCodeBeans: List<MccCodeBean> =
                GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(MccCodeBean::class.java)
                )
            mccCodesEvent.value = mccCodeBeans
        }, {
            mccCodesEvent.call()
            it.printStackTrace()
        })
    }


    /**
     *
     * 读取协议
     */
    fun submitServiceAgreement(bean: ServiceAgreementReq) {
        // Sends the ServiceAgreementReq and reports on agreementSignEvent, not on
        // serviceAgreementResultEvent.
        agentApi.getServiceAgreement(bean).subscribe({
            when (it.code) {
                "1" -> {
                    // String interpolation calls toString on it.data. A null body on code "1"
                    // therefore arrives as the text "null", and a structured body arrives in its
                    // toString form rather than as JSON.
                    agreementSignEvent.value = ResponWrap("${it.data}", it.code, it.msg)
                }

                "0" -> {
                    agreementSignEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            agreementSignEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 读取协议
     */
    fun loadServiceAgreementCode() {
        // Fetches the agreement code with no arguments. The ServiceAgreementCodeResp emitted on
        // success is the same type that confirmServiceAgreement takes as input.
        agentApi.getServiceAgreementCode().subscribe({
            when (it.code) {
                "1" -> {
                    val serviceAgreementCode =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            ServiceAgreementCodeResp::class.java
                        )
                    serviceAgreementCodeEvent.value = ResponWrap(serviceAgreementCode, it.code, it.msg)
                }

                "0" -> {
                    serviceAgreementCodeEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            serviceAgreementCodeEvent.call()
            it.printStackTrace()
        })
    }

    /**
     * Fetches the invite URL and forwards data, code and msg unchanged for every code; only an
     * error is reduced to call().
     */
    fun loadPayloadData() {
        agentApi.getInviteUrl().subscribe({
            payloadEvent.value = ResponWrap(it.data, it.code, it.msg)
        }, {
            payloadEvent.call()
            it.printStackTrace()
        })
    }


    /**
     * 读取银联
     */
    fun loadUnionPayBanks(
        branchName: String,
        finInstitutionCode: String,
        cftAreaCode: String,
        cftCityCode: String,
        pageNo: Int,
        pageSize: Int = 20
    ) {
        // All six query values are forwarded in order, with pageSize defaulting to 20 as in
        // loadCiticBranches.
        agentApi.getUnionPay(
            branchName,
            finInstitutionCode,
            cftAreaCode,
            cftCityCode,
            pageNo,
            pageSize
        )
            .subscribe({
                when (it.code) {
                    "1" -> {
                        // The bank list is converted through the same typed-list round trip and
                        // emitted on unionPayListEvent.
                        val cBeanList: List<UnionPayBean> =
                            GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                GsonUtils.getListType(UnionPayBean::class.java)
                            )
                        unionPayListEvent.value = cBeanList
                    }

                    "0" -> {
                        // On "0" the message is toasted and observers get call() instead of a
                        // list.
                        ToastUtils.showLong(it.msg)
                        unionPayListEvent.call()
                    }
                }
            }, {
                unionPayListEvent.call()
                it.printStackTrace()
            })
    }

    /**
     *
     * 加载信息认证数据
     */
    fun loadInfoCertification() {
        // Loads the saved certification form. It emits the same InfoCertificationBean type that
        // the registration methods take, so a screen can prefill it, edit it and submit it.
        agentApi.getLeShuaInfo().subscribe({
            when (it.code) {
                "1" -> {
                    val infoCertificationBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            InfoCertificationBean::class.java
                        )
                    infoCertificationEvent.value = ResponWrap(infoCertificationBean, it.code, it.msg)
                }

                "0" -> {
                    infoCertificationEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            infoCertificationEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 上传乐刷信息认证图片
     */
    fun uploadCertificationImage(mUrl: String, type: String) {
        // The path is checked before any upload. If it is not an existing regular file, a short
        // toast is shown and the method returns without firing leshuaImgEvent, so observers
        // receive nothing.
        val file = File(mUrl)
        if (!FileUtils.isFile(file)) {
            ToastUtils.showShort(StringUtils.getString(R.string.upfile_not))
            return
        }

        // The literal type "other" selects a separate endpoint that takes no type argument. Every
        // other value is forwarded, together with the file, to uploadLeshuaImage.
        if (type != "other") {
            agentApi.uploadLeshuaImage(file, type).subscribe({
                when (it.code) {
                    "1" -> {
                        // Both branches map the body to LeshuaImgBean and share leshuaImgEvent.
                        // Observers therefore cannot tell which endpoint served a result, and
                        // results of overlapping uploads must be matched by content or arrival
                        // order.
                        val imgBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), LeshuaImgBean::class.java)
                        leshuaImgEvent.value = ResponWrap(imgBean, it.code, it.msg)
                    }

                    "0" -> {
                        leshuaImgEvent.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                leshuaImgEvent.call()
                it.printStackTrace()
            })
        } else {
            agentApi.uploadOtherLeshua(file).subscribe({
                when (it.code) {
                    "1" -> {
                        val imgBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), LeshuaImgBean::class.java)
                        leshuaImgEvent.value = ResponWrap(imgBean, it.code, it.msg)
                    }

                    "0" -> {
                        leshuaImgEvent.value = ResponWrap(null, it.code, it.msg)
                    }
                }
            }, {
                leshuaImgEvent.call()
                it.printStackTrace()
            })
        }
    }

    /**
     * type is never sent to the server. The request is identical for every type, and type only
     * selects the mode placed in the emitted Quadruple.
     */
    fun resetStoreDis(type: Int) {
        storeApi.getStoreInfo().subscribe({
            // There are three outcomes: "1" carries store data, "2" carries none, and any other
            // code goes to the toast branch.
            if (it.code == "1") {
                val data = GsonUtils.fromJson(GsonUtils.toJson(it.data), StoreDisReset::class.java)
                val storeId = data?.id ?: -1
                // A Quadruple of (code, storeId, mode, data). On code "1", storeId falls back to
                // -1 when the body is null, and mode is 2 for types 3 and 303, as on code "2".
                storeResetEvent.value = Quadruple("1", storeId, if (type == 3 || type == 303) 2 else 1, data)
            } else if (it.code == "2") {
                // On code "2" no store data is passed and storeId is always -1. Mode counts both 3
                // and 303 as 2.
                storeResetEvent.value = Quadruple("2", -1, if (type == 3 || type == 303) 2 else 1)
            } else {
                // For any code other than "1" or "2", the message is toasted only when it is
                // non-empty. Observers then receive call() with no Quadruple.
                if (!TextUtils.isEmpty(it.msg))
                    ToastUtils.showShort(it.msg)
                storeResetEvent.call()
            }
        }, {
            // Errors show a fixed string resource rather than the exception text, then signal
            // observers in the same way as an unknown code.
            ToastUtils.showShort(R.string.other_error_try_login_again)
            storeResetEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 获取乐刷行业Mcc 编码
     */
    fun loadMccCodeList() {
        // Loads the complete MCC list. Unlike loadMccCodes, it checks the code and toasts the
        // message on "0" before signalling through call().
        agentApi.getMccCode().subscribe({
            when (it.code) {
                "1" -> {
                    val mccCodeBeanList: List<MccCodeBean> =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            GsonUtils.getListType(MccCodeBean::class.java)
                        )
                    mccCodesEvent.value = mccCodeBeanList
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                    mccCodesEvent.call()
                }
            }
        }, {
            mccCodesEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 绑定银行卡
     */
    fun bindBankCard(body: EncryptionBindCardReq) {
        // Sends the bind-card body unchanged. On "1" the data becomes a BindCardResp; on "0"
        // observers get null data along with the server code and message.
        agentApi.bindCard(body).subscribe({
            when (it.code) {
                "1" -> {
                    val bindCardResp: BindCardResp =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            BindCardResp::class.java
                        )
                    bindCardEvent.value = ResponWrap(bindCardResp, it.code, it.msg)
                }

                "0" -> {
                    bindCardEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            bindCardEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 检查银行卡数据
     */
    fun checkCardId(cardID: String) {
        // Calls the repository's unBindCard with the given ID and forwards the whole response
        // object unchanged. cardIdCheckEvent therefore carries whatever data, code and msg the
        // server returned, for any code.
        agentApi.unBindCard(cardID).subscribe({
            cardIdCheckEvent.value = it
        }, {
            cardIdCheckEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 创建会员信息
     */
    fun createMemberInfo(body: CreateMemInfoReq) {
        // The response data is never passed on: for every code, observers get only the code and
        // the message.
        agentApi.createMemInfo(body).subscribe({
            createMemberEvent.value = ResponWrap(null, it.code, it.msg)
        }, {
            createMemberEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 获取区域Code
     */
    fun loadAreaCodes() {
        // Loads top-level areas with code checking. It shares areaCodesEvent with
        // loadAreaCodesByParent, so top-level and child lists arrive on the same event.
        agentApi.getArea().subscribe({
            when (it.code) {
                "1" -> {
                    val areaCodeBeanList: List<AreaCodeBean> =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            GsonUtils.getListType(AreaCodeBean::class.java)
                        )
                    areaCodesEvent.value = areaCodeBeanList
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                    areaCodesEvent.call()
                }
            }
        }, {
            areaCodesEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 读取绑卡列表
     */
    fun loadMyBankList() {
        // On "1" the bound-card list is parsed as MyBankList; on "0" observers get null data with
        // the server message.
        agentApi.getMyCardList().subscribe({
            when (it.code) {
                "1" -> {
                    val myBankList: MyBankList =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            MyBankList::class.java
                        )
                    myBankListEvent.value = ResponWrap(myBankList, it.code, it.msg)
                }

                "0" -> {
                    myBankListEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            myBankListEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 读取审核进度
     * [lsid] 入件请求号
     */
    fun loadAuditProgressByLsid(lsid: String) {
        // Reports the audit state for the request number lsid. Unlike most methods here, code "0"
        // still parses the body into AuditProgressDataBean, so a refusal can carry details.
        agentApi.getAuditProgress(lsid).subscribe({
            when (it.code) {
                "1" -> {
                    val auditProgressDataBean: AuditProgressDataBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            AuditProgressDataBean::class.java
                        )
                    auditProgressEvent.value = ResponWrap(auditProgressDataBean, it.code, it.msg)
                }

                "2" -> {
                    // Code "2" carries a different body shape, which is parsed as LSqrcodeData.
                    val sqrCodeData =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            LSqrcodeData::class.java
                        )
                    // Only the QR data is kept: the bean is rebuilt with 0 and null in its first
                    // two positions, so anything else in the body is dropped.
                    val merchantInfoBean = AuditProgressDataBean(0, null, sqrCodeData.qrcodeData)
                    auditProgressEvent.value = ResponWrap(merchantInfoBean, it.code, it.msg)
                }

                "0" -> {
                    val auditProgressDataBean: AuditProgressDataBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            AuditProgressDataBean::class.java
                        )
                    auditProgressEvent.value = ResponWrap(auditProgressDataBean, it.code, it.msg)
                }
            }
        }, {
            auditProgressEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 获取分级区域Codes
     */
    fun loadAreaCodesByParent(parentAreaCode: String) {
        // As in loadMccCodes, the code is not checked: any response's data is parsed as a list of
        // AreaCodeBean and emitted on the shared event.
        agentApi.getParentArea(parentAreaCode).subscribe({
            val areaCodeBeanList: List<AreaCodeBean> =
                GsonUtils.fromJson(
                    GsonUtils.toJson(it.data),
                    GsonUtils.getListType(AreaCodeBean::class.java)
                )
            areaCodesEvent.value = areaCodeBeanList
        }, {
            areaCodesEvent.call()
            it.printStackTrace()
        })
    }


    /**
     *
     * 加载充值订单
     * [time] 时间
     */
    fun loadRechargeList(time: String, next: Int, limit: Int = 10) {
        // Packs the arguments into RechargeListReq with limit defaulting to 10. For example,
        // loadRechargeList(t, 0) sends RechargeListReq(t, 0, 10).
        agentApi.getRechargeList(RechargeListReq(time, next, limit))
            .subscribe({
                when (it.code) {
                    "1" -> {
                        val rechargeResp: RechargeResp =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), RechargeResp::class.java)
                        // rechargeEvent carries the bare RechargeResp without code or message.
                        // Code "0" and errors therefore both reach observers only as call(), with
                        // no toast.
                        rechargeEvent.value = rechargeResp
                    }

                    "0" -> {
                        rechargeEvent.call()
                    }
                }
            }, {
                rechargeEvent.call()
                it.printStackTrace()
            })
    }

    fun loadCiticBranchesByName(bankName: String? = null) {
        // bankName defaults to null and is passed through as is. Results go to
        // citicBranchListEvent, which is separate from the citicBranchesEvent used by
        // loadCiticBranches.
        agentApi.getCiticBranch(bankName).subscribe({
            when (it.code) {
                "1" -> {
                    val cBeanList: List<CiticBranchBean> =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            GsonUtils.getListType(CiticBranchBean::class.java)
                        )
                    citicBranchListEvent.value = cBeanList
                }

                "0" -> {
                    ToastUtils.showLong(it.msg)
                    citicBranchListEvent.call()
                }
            }
        }, {
            citicBranchListEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 读取中信商户认证信息
     */
    fun loadCiticInfo() {
        // On "1" the body is parsed as a single CiticInfoBean, which is the same type
        // updateCiticInfo takes.
        agentApi.getCiticInfo().subscribe({
            when (it.code) {
                "1" -> {
                    val ciBeanList: CiticInfoBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            CiticInfoBean::class.java
                        )
                    citicInfoEvent.value = ResponWrap(ciBeanList, it.code, it.msg)
                }

                "0" -> {
                    citicInfoEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            citicInfoEvent.call()
            it.printStackTrace()
        })
    }

    /**
     *
     * 中信商户认证信息
     */
    fun updateCiticInfo(mBean: CiticInfoBean) {
        // Sends 15 fields of the bean in positional order. The outcome goes to bindResultEvent
        // with null data, carrying only the code and message for every code.
        agentApi.getRegCiticUser(
            mBean.USER_TYPE,
            mBean.USER_NM,
            mBean.USER_ID_NO,
            mBean.USER_PHONE,
            mBean.PAN,
            mBean.PAN_NUM,
            mBean.CORP_NM,
            mBean.CORP_ID_NO,
            mBean.idcardFrontPic,
            mBean.idcardBackPic,
            mBean.bank_pic,
            mBean.branchName,
            mBean.license_pic,
            mBean.AGRM_NUM,
            mBean.bank_type
        ).subscribe({
            bindResultEvent.value = ResponWrap(null, it.code, it.msg)
        }, {
            // Errors fire bindResultEvent through call() and print the stack trace.
            bindResultEvent.call()
            it.printStackTrace()
        })

    }

    /**
     *
     * 商户入驻
     */
    fun submitMerchantRegistration(mRequest: InfoCertificationBean) {
        // Sends the same 35-argument payload, in the same order, as registerSmallMerchant but to
        // getRegCompany, and the result goes to regSmallEvent.
        agentApi.getRegCompany(
            mRequest.c_mobile,
            mRequest.l_idCardNo,
            mRequest.l_idcardFrontPic,
            mRequest.l_idcardBackPic,
            mRequest.l_idCardStart,
            mRequest.l_idCardEnd,
            mRequest.l_legalName,
            mRequest.b_merchantName,
            mRequest.b_mccCode,
            mRequest.b_z_mccText,
            mRequest.a_provinceCode,
            mRequest.a_z_province,
            mRequest.a_cityCode,
            mRequest.a_z_city,
            mRequest.a_areaCode,
            mRequest.a_z_area,
            mRequest.a_address,
            mRequest.insidePic,
            mRequest.doorPic,
            mRequest.cashierDeskPic,
            mRequest.acc_bankCardFrontPic,
            mRequest.acc_bankCardNo,
            mRequest.acc_holder,
            mRequest.acc_z_bankName,
            mRequest.acc_z_bankArea,
            mRequest.acc_z_bankCity,
            mRequest.acc_z_branchName,
            mRequest.acc_unionpay,
            mRequest.license,
            mRequest.licenseFullName,
            mRequest.licenseAddress,
            mRequest.licenseStart,
            mRequest.licenseEnd,
            mRequest.licensePic,
            mRequest.acc_type.toString()
        ).subscribe({
            // As in the other registration methods, only "1" and "0" emit; on "1" the body becomes
            // a RegSmallBean.
            when (it.code) {
                "1" -> {
                    val regSmallBean =
                        GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            RegSmallBean::class.java
                        )
                    regSmallEvent.value = ResponWrap(regSmallBean, it.code, it.msg)
                }

                "0" -> {
                    regSmallEvent.value = ResponWrap(null, it.code, it.msg)
                }
            }
        }, {
            // Errors fire regSmallEvent through call() and print the stack trace.
            regSmallEvent.call()
            it.printStackTrace()
        })
    }
}
