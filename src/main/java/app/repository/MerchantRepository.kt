/*
 * Turns calls on StoreApi into RxJava Singles, each composed with applySchedulersOnSingle before
 * it is returned, so this class only builds requests and hands back the Single. Most methods
 * forward a body the caller already built, or pack a few arguments into a request object first.
 * The two image uploads build OkHttp multipart parts from a File instead. The three registration
 * methods share one request type, RegSmallRequest, and differ only in which fields they fill and
 * which endpoint receives it. The only state is the api field, and callers share one instance
 * through the companion.
 */
package app.repository

import com.valtaza.agent.api.data.AuditRequest
import com.valtaza.agent.api.data.BankRequest
import com.valtaza.agent.api.data.CITICBranchRequest
import com.valtaza.agent.api.data.CheckPayPwdParameter
import com.valtaza.agent.api.data.CreateMemInfoReq
import com.valtaza.agent.api.data.EncryptionBindCardReq
import com.valtaza.agent.api.data.FatherMccCodeRequest
import com.valtaza.agent.api.data.GrandpaMccCodeRequest
import com.valtaza.agent.api.data.ParentAreaRequest
import com.valtaza.agent.api.data.RechargeListReq
import com.valtaza.agent.api.data.RegCITICUserRequest
import com.valtaza.agent.api.data.RegSmallRequest
import com.valtaza.agent.api.data.SendMsgParameter
import com.valtaza.agent.api.data.ServiceAgreementCodeResp
import com.valtaza.agent.api.data.ServiceAgreementReq
import com.valtaza.agent.api.data.SetPayPwdParameter
import com.valtaza.agent.api.data.UnBindCardReq
import com.valtaza.agent.api.data.UnionPayRequest
import com.valtaza.network.ResponWrap
import com.valtaza.network.RetrofitFactory
import com.valtaza.network.applySchedulersOnSingle

import app.remote.api.StoreApi

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import io.reactivex.Single

import java.io.File

/**
 * The constructor is private, so instances come only from the companion's lazy holder and every
 * caller shares one api.
 */
class MerchantRepository private constructor() {
    /**
     * This is public and mutable, and every method reads it at call time, so assigning a different
     * StoreApi redirects all later calls on the shared instance.
     */
    var api: StoreApi

    init {
        // This runs once per instance, and because only the companion's lazy holder constructs the
        // class, RetrofitFactory.instance is asked for a StoreApi at most once.
        api = RetrofitFactory.instance.create(StoreApi::class.java)
    }

    fun getInviteUrl(): Single<ResponWrap<Any>> {
        // This method, like most here, adds no logic of its own; the caller receives the
        // ResponWrap and must check its contents itself.
        return api.getInviteUrl().compose(applySchedulersOnSingle())
    }

    fun getLeShuaInfo(): Single<ResponWrap<Any>> {
        return api.getLeshuaInfo().compose(applySchedulersOnSingle())
    }

    /**
     * This sends one multipart part named img whose filename is file.getName() and whose declared
     * type is image/jpg whatever the file holds, so photo.png is sent as photo.png labelled
     * image/jpg.
     */
    fun uploadOtherLeshua(file: File): Single<ResponWrap<Any>> {
        var requestFile: RequestBody =
            RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
        var body: MultipartBody.Part =
            MultipartBody.Part.createFormData("img", file.getName(), requestFile)

        // Unlike uploadLeshuaImage, only the image part is sent, and it goes to uploadImgOcr
        // rather than uploadImgOcrTyped.
        return api.uploadImgOcr(body).compose(applySchedulersOnSingle())
    }

    /**
     * This builds the same img part as uploadOtherLeshua, plus two text/plain parts: the caller's
     * type string and a fixed value.
     */
    fun uploadLeshuaImage(
        file: File,
        type: String
    ): Single<ResponWrap<Any>> {
        var requestFile: RequestBody =
            RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
        var body: MultipartBody.Part =
            MultipartBody.Part.createFormData("img", file.getName(), requestFile)
        var typeBody: RequestBody =
            RequestBody.create("text/plain".toMediaTypeOrNull(), type)
        // This is always the literal 1, and callers have no way to change it.
        var flag: RequestBody =
            RequestBody.create("text/plain".toMediaTypeOrNull(), "1")
        // The parts are passed positionally as image, type and flag, so this order must match
        // uploadImgOcrTyped's parameters.
        return api.uploadImgOcrTyped(body, typeBody, flag).compose(applySchedulersOnSingle())
    }

    fun getAuditProgress(
        lsid: String
    ): Single<ResponWrap<Any>> {
        // The lsid string alone is wrapped into AuditRequest; no check is made that it is
        // non-empty.
        val parameter: AuditRequest = AuditRequest(lsid)
        return api.getAuditProgress(parameter).compose(applySchedulersOnSingle())
    }

    /**
     * sendMsg and checkMsgCode take the same SendMsgParameter type, and the repository does not
     * link them, so sending before checking is left to the caller.
     */
    fun sendMsg(body: SendMsgParameter): Single<ResponWrap<Any>> {
        return api.sendMsg(body).compose(applySchedulersOnSingle())
    }

    fun checkMsgCode(body: SendMsgParameter): Single<ResponWrap<Any>> {
        return api.checkMsgCode(body).compose(applySchedulersOnSingle())
    }

    /**
     * setPayPwd and checkPayPwd each forward their own parameter object unchanged, and no state is
     * kept between the two calls.
     */
    fun setPayPwd(body: SetPayPwdParameter): Single<ResponWrap<Any>> {
        return api.setPayPwd(body).compose(applySchedulersOnSingle())
    }

    fun checkPayPwd(body: CheckPayPwdParameter): Single<ResponWrap<Any>> {
        return api.checkPayPwd(body).compose(applySchedulersOnSingle())
    }

    fun getMyCardList(): Single<ResponWrap<Any>> {
        return api.getCardList().compose(applySchedulersOnSingle())
    }

    /**
     * pageNo and pageSize go unchanged into BankRequest with no bounds or defaults, so a zero or
     * negative page is sent as given.
     */
    fun getCollectionBank(
        bankName: String,
        pageNo: Int,
        pageSize: Int
    ): Single<ResponWrap<Any>> {
        val user: BankRequest = BankRequest(bankName, pageNo, pageSize)
        return api.getBank(user).compose(applySchedulersOnSingle())
    }

    fun getArea(): Single<ResponWrap<Any>> {
        return api.getArea().compose(applySchedulersOnSingle())
    }


    /**
     * Only parentAreaCode is packed into ParentAreaRequest, whereas getArea sends no body at all.
     */
    fun getParentArea(parentAreaCode: String): Single<ResponWrap<Any>> {
        val user: ParentAreaRequest = ParentAreaRequest(parentAreaCode)
        return api.getParentArea(user).compose(applySchedulersOnSingle())
    }

    fun getUnionPay(
        branchName: String,
        finInstitutionCode: String,
        cftAreaCode: String,
        cftCityCode: String,
        pageNo: Int,
        pageSize: Int
    ): Single<ResponWrap<Any>> {
        // The six arguments are passed positionally, so their order must match UnionPayRequest's
        // constructor; swapping cftAreaCode and cftCityCode would still compile because both are
        // String.
        val user: UnionPayRequest =
            UnionPayRequest(branchName, finInstitutionCode, cftAreaCode, cftCityCode, pageNo, pageSize)
        return api.getUnionPay(user).compose(applySchedulersOnSingle())
    }

    /**
     * MCC lookups come as three calls: this one with no argument, getFatherMccCode with a
     * fatherCode, and getGrandpaCodeMccCode with a grandpaCode, each code in its own request type.
     */
    fun getMccCode(): Single<ResponWrap<Any>> {
        return api.getMccCode().compose(applySchedulersOnSingle())
    }

    fun getFatherMccCode(fatherCode: String): Single<ResponWrap<Any>> {
        val user: FatherMccCodeRequest = FatherMccCodeRequest(fatherCode)
        return api.getFatherMccCode(user).compose(applySchedulersOnSingle())
    }

    fun getGrandpaCodeMccCode(grandpaCode: String): Single<ResponWrap<Any>> {
        val user: GrandpaMccCodeRequest = GrandpaMccCodeRequest(grandpaCode)

        return api.getGrandpaMccCode(user).compose(applySchedulersOnSingle())
    }

    fun unBindCard(cardID: String): Single<ResponWrap<Any>> {
        // Only the card id is sent, while bindCard takes a complete EncryptionBindCardReq built by
        // the caller.
        val user: UnBindCardReq = UnBindCardReq(cardID)
        return api.unBindCard(user).compose(applySchedulersOnSingle())
    }

    fun bindCard(body: EncryptionBindCardReq): Single<ResponWrap<Any>> {
        return api.bindCard(body).compose(applySchedulersOnSingle())
    }

    fun createMemInfo(body: CreateMemInfoReq): Single<ResponWrap<Any>> {
        return api.createMemInfo(body).compose(applySchedulersOnSingle())
    }

    /**
     * All 28 parameters are nullable and passed through untouched, so a missing value reaches the
     * request as null rather than failing here.
     */
    fun regSmall(
        c_mobile: String?,
        l_idCardNo: String?,
        l_idcardFrontPic: String?,
        l_idcardBackPic: String?,
        l_idCardStart: String?,
        l_idCardEnd: String?,
        l_legalName: String?,
        b_merchantName: String?,
        b_mccCode: String?,
        b_z_mccText: String?,
        a_provinceCode: String?,
        a_z_province: String?,
        a_cityCode: String?,
        a_z_city: String?,
        a_areaCode: String?,
        a_z_area: String?,
        a_address: String?,
        insidePic: String?,
        doorPic: String?,
        cashierDeskPic: String?,
        acc_bankCardFrontPic: String?,
        acc_bankCardNo: String?,
        acc_holder: String?,
        acc_z_bankName: String?,
        acc_z_bankArea: String?,
        acc_z_bankCity: String?,
        acc_z_branchName: String?,
        acc_unionpay: String?
    ): Single<ResponWrap<Any>> {
        // The 28 arguments fill RegSmallRequest's first positions; the seven trailing nulls take
        // the slots that the other two registration methods fill with license, licenseFullName,
        // licenseAddress, licenseStart, licenseEnd, licensePic and acc_type, giving 35 arguments.
        val user: RegSmallRequest = RegSmallRequest(
            c_mobile,
            l_idCardNo,
            l_idcardFrontPic,
            l_idcardBackPic,
            l_idCardStart,
            l_idCardEnd,
            l_legalName,
            b_merchantName,
            b_mccCode,
            b_z_mccText,
            a_provinceCode,
            a_z_province,
            a_cityCode,
            a_z_city,
            a_areaCode,
            a_z_area,
            a_address,
            insidePic,
            doorPic,
            cashierDeskPic,
            acc_bankCardFrontPic,
            acc_bankCardNo,
            acc_holder,
            acc_z_bankName,
            acc_z_bankArea,
            acc_z_bankCity,
            acc_z_branchName,
            acc_unionpay,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
        return api.regSmall(user).compose(applySchedulersOnSingle())
    }

    /**
     * This takes the same 28 fields as regSmall plus seven license and account-type fields, and
     * builds RegSmallRequest with all 35 set.
     */
    fun getRegCompany(
        c_mobile: String?,
        l_idCardNo: String?,
        l_idcardFrontPic: String?,
        l_idcardBackPic: String?,
        l_idCardStart: String?,
        l_idCardEnd: String?,
        l_legalName: String?,
        b_merchantName: String?,
        b_mccCode: String?,
        b_z_mccText: String?,
        a_provinceCode: String?,
        a_z_province: String?,
        a_cityCode: String?,
        a_z_city: String?,
        a_areaCode: String?,
        a_z_area: String?,
        a_address: String?,
        insidePic: String?,
        doorPic: String?,
        cashierDeskPic: String?,
        acc_bankCardFrontPic: String?,
        acc_bankCardNo: String?,
        acc_holder: String?,
        acc_z_bankName: String?,
        acc_z_bankArea: String?,
        acc_z_bankCity: String?,
        acc_z_branchName: String?,
        acc_unionpay: String?,
        license: String?,
        licenseFullName: String?,
        licenseAddress: String?,
        licenseStart: String?,
        licenseEnd: String?,
        licensePic: String?,
        acc_type: String?
    ): Single<ResponWrap<Any>> {
        // This constructor call is identical to the one in getRegSelf; a change in argument order
        // must be made in both places.
        val user: RegSmallRequest = RegSmallRequest(
            c_mobile, l_idCardNo, l_idcardFrontPic, l_idcardBackPic, l_idCardStart, l_idCardEnd, l_legalName, b_merchantName,
            b_mccCode, b_z_mccText, a_provinceCode, a_z_province, a_cityCode, a_z_city, a_areaCode, a_z_area,
            a_address, insidePic, doorPic, cashierDeskPic,
            acc_bankCardFrontPic, acc_bankCardNo, acc_holder, acc_z_bankName, acc_z_bankArea, acc_z_bankCity, acc_z_branchName, acc_unionpay,
            license, licenseFullName, licenseAddress, licenseStart, licenseEnd, licensePic, acc_type
        )
        // This line is the only difference from getRegSelf, since here the body goes to
        // regCompany.
        return api.regCompany(user).compose(applySchedulersOnSingle())
    }

    fun getRegSelf(
        c_mobile: String?,
        l_idCardNo: String?,
        l_idcardFrontPic: String?,
        l_idcardBackPic: String?,
        l_idCardStart: String?,
        l_idCardEnd: String?,
        l_legalName: String?,
        b_merchantName: String?,
        b_mccCode: String?,
        b_z_mccText: String?,
        a_provinceCode: String?,
        a_z_province: String?,
        a_cityCode: String?,
        a_z_city: String?,
        a_areaCode: String?,
        a_z_area: String?,
        a_address: String?,
        insidePic: String?,
        doorPic: String?,
        cashierDeskPic: String?,
        acc_bankCardFrontPic: String?,
        acc_bankCardNo: String?,
        acc_holder: String?,
        acc_z_bankName: String?,
        acc_z_bankArea: String?,
        acc_z_bankCity: String?,
        acc_z_branchName: String?,
        acc_unionpay: String?,
        license: String?,
        licenseFullName: String?,
        licenseAddress: String?,
        licenseStart: String?,
        licenseEnd: String?,
        licensePic: String?,
        acc_type: String?
    ): Single<ResponWrap<Any>> {
        val user: RegSmallRequest = RegSmallRequest(
            c_mobile, l_idCardNo, l_idcardFrontPic, l_idcardBackPic, l_idCardStart, l_idCardEnd, l_legalName, b_merchantName,
            b_mccCode, b_z_mccText, a_provinceCode, a_z_province, a_cityCode, a_z_city, a_areaCode, a_z_area,
            a_address, insidePic, doorPic, cashierDeskPic,
            acc_bankCardFrontPic, acc_bankCardNo, acc_holder, acc_z_bankName, acc_z_bankArea, acc_z_bankCity, acc_z_branchName, acc_unionpay,
            license, licenseFullName, licenseAddress, licenseStart, licenseEnd, licensePic, acc_type
        )
        // The body is the same as in getRegCompany, but it is sent to regSelf instead.
        return api.regSelf(user).compose(applySchedulersOnSingle())
    }


    fun getCiticBranch(name: String?): Single<ResponWrap<Any>> {
        // name may be null and is wrapped as it is into CITICBranchRequest.
        val user: CITICBranchRequest = CITICBranchRequest(name)
        return api.getBranch(user).compose(applySchedulersOnSingle())
    }

    fun getCiticInfo(): Single<ResponWrap<Any>> {
        return api.getInfo().compose(applySchedulersOnSingle())
    }

    //中信
    fun getRegCiticUser(
        apply_type: Int,
        mobile: String?,
        idcardNo: String?,
        idCardStart: String?,
        idCardEnd: String?,
        businessLicenseCode: String?,
        businessLicenseName: String?,
        province: String?,
        varidcardFrontPic: String?,
        idcardBackPic: String?,
        bank_pic: String?,
        branchName: String?,
        license_pic: String?,
        bankCardName: String?,
        bank_type: Int
    ): Single<ResponWrap<Any>> {
        // apply_type and bank_type are the only non-null Int arguments and the other 13 are
        // nullable strings, all passed positionally in RegCITICUserRequest's constructor order.
        val user: RegCITICUserRequest =
            RegCITICUserRequest(
                apply_type,
                mobile,
                idcardNo,
                idCardStart,
                idCardEnd,
                businessLicenseCode,
                businessLicenseName,
                province,
                varidcardFrontPic,
                idcardBackPic,
                bank_pic,
                branchName,
                license_pic,
                bankCardName,
                bank_type
            )
        return api.userReg(user).compose(applySchedulersOnSingle())
    }

    fun getCiticUpSign(bean: ServiceAgreementCodeResp): Single<ResponWrap<Any>> {
        // The caller supplies a ServiceAgreementCodeResp object, which is forwarded unchanged as
        // the upSign body.
        return api.upSign(bean).compose(applySchedulersOnSingle())
    }

    fun getServiceAgreementCode(): Single<ResponWrap<Any>> {
        return api.getServiceAgreementCode().compose(applySchedulersOnSingle())
    }

    //获取充值记录
    fun getRechargeList(body: RechargeListReq): Single<ResponWrap<Any>> {
        return api.getRechargeList(body).compose(applySchedulersOnSingle())
    }

    fun getServiceAgreement(bean: ServiceAgreementReq): Single<ResponWrap<Any>> {
        return api.getServiceAgreement(bean).compose(applySchedulersOnSingle())
    }

    companion object {
        /**
         * With SYNCHRONIZED, the first read of value runs the constructor under a lock and every
         * later or concurrent reader gets that same object; if the constructor throws, the next
         * read tries again.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MerchantRepository() }
        fun getInstance(): MerchantRepository {
            return lazyInstance.value
        }

        /**
         * This returns the same object as getInstance, because both read lazyInstance.value.
         */
        fun getLazyInstance(): MerchantRepository = lazyInstance.value
    }
}
