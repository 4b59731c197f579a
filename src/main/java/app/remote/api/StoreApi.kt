/*
 * Retrofit declarations for store account setup, bank cards, pay passwords, SMS codes, MCC and
 * area lookups, and OCR image upload. Every method returns a cold Single of ResponWrap<Any>, so
 * the request is sent on subscribe and callers parse the untyped payload. Some paths serve several
 * methods. /store/leshua/getMccCode backs getMccCode, getFatherMccCode and getGrandpaMccCode.
 * /store/leshua/getArea backs getArea and getParentArea. /store/tools/uploadImgOcr backs both
 * upload methods. Only the body or parts differ between them.
 */
package app.remote.api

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

import okhttp3.RequestBody
import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import io.reactivex.Single

interface StoreApi {

    /**
     * 获取电子合作协议
     */
    @POST("store/citic/getServiceAgreementCode")
    fun getServiceAgreementCode(

    ): Single<ResponWrap<Any>>

    @Multipart
    @POST("/store/tools/uploadImgOcr")
    fun uploadImgOcr(
        @Part part: MultipartBody.Part,

        ): Single<ResponWrap<Any>>

    /**
     * Same path as getParentArea, but with no body.
     */
    @POST("/store/leshua/getArea")
    fun getArea(
    ): Single<ResponWrap<Any>>

    /**
     * Starts with a slash, while setPayPwd uses relative api2/User, so the two resolve under
     * different prefixes when the base URL has a path.
     */
    @POST("/api2/User/checkPayPwd")
    fun checkPayPwd(
        @Body body: CheckPayPwdParameter
    ): Single<ResponWrap<Any>>

    /**
     * Same endpoint as uploadImgOcr plus form parts named type and cos; each RequestBody is sent
     * with its own media type, so callers must wrap plain values themselves.
     */
    @Multipart
    @POST("/store/tools/uploadImgOcr")
    fun uploadImgOcrTyped(
        @Part part: MultipartBody.Part,
        @Part("type") type: RequestBody,
        @Part("cos") cos: RequestBody,
    ): Single<ResponWrap<Any>>

    @POST("api2/User/setPayPwd")
    fun setPayPwd(@Body body: SetPayPwdParameter): Single<ResponWrap<Any>>

    @POST("store/citic/unBindCard")
    fun unBindCard(@Body body: UnBindCardReq): Single<ResponWrap<Any>>

    @POST("/store/leshua/getAuditProgress")
    fun getAuditProgress(@Body body: AuditRequest): Single<ResponWrap<Any>>

    /**
     * getMccCode, getFatherMccCode and getGrandpaMccCode all post to this path; only the request
     * type differs, and getMccCode sends no body.
     */
    @POST("/store/leshua/getMccCode")
    fun getFatherMccCode(@Body body: FatherMccCodeRequest): Single<ResponWrap<Any>>

    /**
     * regSelf and regCompany also take RegSmallRequest, each on its own path.
     */
    @POST("/store/leshua/regSmall")
    fun regSmall(@Body body: RegSmallRequest): Single<ResponWrap<Any>>

    @POST("/store/leshua/getBank")
    fun getBank(@Body body: BankRequest): Single<ResponWrap<Any>>

    /**
     * Takes EncryptionBindCardReq, while unBindCard takes UnBindCardReq.
     */
    @POST("store/citic/bindCard")
    fun bindCard(@Body body: EncryptionBindCardReq):
            Single<ResponWrap<Any>>

    @POST("/store/leshua/regSelf")
    fun regSelf(@Body body: RegSmallRequest): Single<ResponWrap<Any>>

    @POST("/store/leshua/getMccCode")
    fun getGrandpaMccCode(
        @Body body: GrandpaMccCodeRequest
    ): Single<ResponWrap<Any>>

    @POST("/store/leshua/getArea")
    fun getParentArea(
        @Body body: ParentAreaRequest
    ): Single<ResponWrap<Any>>

    @POST("store/balance/getRechargeList")
    fun getRechargeList(
        @Body body: RechargeListReq
    ): Single<ResponWrap<Any>>

    @POST("store/citic/getBranch")
    fun getBranch(@Body body: CITICBranchRequest): Single<ResponWrap<Any>>

    /**
     * The path ends in .html, yet the response is still converted into ResponWrap like every other
     * call.
     */
    @POST("store/citic/serviceAgreement.html")
    fun getServiceAgreement(@Body body: ServiceAgreementReq): Single<ResponWrap<Any>>

    @POST("/store/leshua/getUnionPay")
    fun getUnionPay(
        @Body body: UnionPayRequest
    ): Single<ResponWrap<Any>>

    @POST("store/citic/getInfo")
    fun getInfo(
    ): Single<ResponWrap<Any>>

    /**
     * The body type is ServiceAgreementCodeResp, a name used here as a request.
     */
    @POST("store/citic/upSign")
    fun upSign(@Body body: ServiceAgreementCodeResp): Single<ResponWrap<Any>>

    /**
     * checkMsgCode posts the same SendMsgParameter type to a sibling path.
     */
    @POST("/api2/User/sendMsg")
    fun sendMsg(@Body body: SendMsgParameter): Single<ResponWrap<Any>>

    @POST("store/user/getInviteUrl")
    fun getInviteUrl(
    ): Single<ResponWrap<Any>>

    @POST("api2/jos/createMemInfo")
    fun createMemInfo(@Body body: CreateMemInfoReq): Single<ResponWrap<Any>>

    @POST("/store/leshua/getInfo")
    fun getLeshuaInfo(
    ): Single<ResponWrap<Any>>

    @POST("/store/leshua/regCompany")
    fun regCompany(@Body body: RegSmallRequest): Single<ResponWrap<Any>>

    @POST("/store/leshua/getMccCode")
    fun getMccCode(
    ): Single<ResponWrap<Any>>

    @POST("/api2/User/checkMsgCode")
    fun checkMsgCode(@Body body: SendMsgParameter): Single<ResponWrap<Any>>

    @POST("store/citic/getCardList")
    fun getCardList(): Single<ResponWrap<Any>>

    /**
     * RegCITICUserRequest is the whole body; relative store/citic path.
     */
    @POST("store/citic/userReg")
    fun userReg(@Body body: RegCITICUserRequest):
            Single<ResponWrap<Any>>

}
