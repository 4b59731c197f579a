/*
 * Runs this screen's server calls for SMS codes, logins, logout, WeChat binding, cash and coupon
 * queries and payments, and exposes each result through a LiveData or SingleLiveEvent holder that
 * screens read via the getters. Each request method subscribes to an AgentRepository call and
 * checks the string code ("1" success, "0" failure, and in one place "2"). On success it turns the
 * untyped data into a typed bean with a Gson round trip and posts it to the matching holder.
 * Successful logins write the LoginBean, user conditions, online type and token to local storage.
 * They then write records to a BuriedRepository on a background scope that onCleared cancels.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.api.data.MyCashCouponBean
import com.valtaza.agent.api.data.wqfRandResult
import com.valtaza.agent.modules.BindWXBean
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.modules.ResponseData
import com.valtaza.agent.modules.WXInfoBean
import com.valtaza.agent.order.bean.CashWQFResult
import com.valtaza.agent.order.bean.PayResult
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import config.ServerUrls
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import miniprogram.MiniProgramParams
import miniprogram.PayUrlResult
import app.repository.AgentRepository
import app.repository.BuriedRepository
import storage.SpHelper
import app.util.AppUtils2

class LoginViewModel : ViewModel() {
    /**
     * Holds the per-user records written after login and deleted after logout; it is only used
     * inside coroutines launched on scope.
     */
    private val cacheStore = BuriedRepository() // 缓存仓库
    private var apiService: AgentRepository =
        AgentRepository.getInstance()
    private var loginResult = MutableLiveData<String>() // 创建一个MutableLiveData
    private var errorMessage = MutableLiveData<String>()
    /**
     * Default keeps the cacheStore work off the calling thread, and SupervisorJob lets one failing
     * write end without cancelling its siblings. onCleared cancels this job, so writes still
     * pending at that point are dropped.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private val wxBindResult = MutableLiveData<ResponWrap<List<String>?>>()

    @SuppressLint("CheckResult")
    fun sendSmsCode(phone: String) {
        // Forwards the server code and message for any code; only a transport error posts null, so
        // observers must treat null as a failed request.
        apiService.sendSms(phone)
            .subscribe({
                responseResult.value = ResponseData(it.code, it.msg)
            }, {
                responseResult.value = null
                it.printStackTrace()
            })
    }

    fun getWxBindResult(): MutableLiveData<ResponWrap<List<String>?>> {
        return wxBindResult
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getLoginResult(): MutableLiveData<String> {
        return loginResult
    }

    private var responseResult = SingleLiveEvent<ResponseData>()
    private var loginResponse = SingleLiveEvent<ResponseData>()
    private var bindStatus = MutableLiveData<String>()

    fun getBindStatus(): MutableLiveData<String> {
        return bindStatus
    }

    fun getLoginResponse(): SingleLiveEvent<ResponseData> {
        return loginResponse
    }

    fun getResponseResult(): SingleLiveEvent<ResponseData> {
        return responseResult
    }

    private var bindMessage = MutableLiveData<String>()
    fun getBindMessage(): MutableLiveData<String> {
        return bindMessage
    }

    private var listResult = MutableLiveData<ResponWrap<List<String>>>()
    fun getListResult(): MutableLiveData<ResponWrap<List<String>>> {
        return listResult
    }

    private var pendingStatus = MutableLiveData<String>()
    private var thirdOrderResult = SingleLiveEvent<ResponWrap<String>>()
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first read of this holder (and of
     * cashCouponEvent) must not race across threads.
     */
    private val booleanEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<Boolean>() }

    fun getLoginCheckEvent(): SingleLiveEvent<Boolean> = booleanEvent

    private var payResult = SingleLiveEvent<ResponWrap<PayResult>>()
    private val cashResult = SingleLiveEvent<CashWQFResult>()


    private val cashCouponEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<MyCashCouponBean>() }

    private var randResult = SingleLiveEvent<ResponWrap<wqfRandResult>>()
    private var wxResult = SingleLiveEvent<ResponWrap<PayUrlResult>>()
    fun getPayResult(): SingleLiveEvent<ResponWrap<PayResult>> {
        return payResult
    }

    fun getRandResult(): SingleLiveEvent<ResponWrap<wqfRandResult>> {
        return randResult
    }

    fun getWxResult(): SingleLiveEvent<ResponWrap<PayUrlResult>> {
        return wxResult
    }

    fun getThirdOrderResult(): SingleLiveEvent<ResponWrap<String>> {
        return thirdOrderResult
    }

    fun getCashResult(): SingleLiveEvent<CashWQFResult> = cashResult

    fun getCashCoupons(): SingleLiveEvent<MyCashCouponBean> = cashCouponEvent

    fun fetchCashWqfResult() {
        apiService.wqfUserCash().subscribe({
            // Only code "1" posts a bean; any other code or an error fires call() with no bean, so
            // each request gives observers one callback either way.
            if (it.code == "1") {
                getCashResult().value =
                    GsonUtils.fromJson(GsonUtils.toJson(it.data), CashWQFResult::class.java)
            } else {
                getCashResult().call()
            }
        }, {
            getCashResult().call()
            it.printStackTrace()
        })
    }

    fun fetchCashCoupons() {
        apiService.getCashCount().subscribe({
            when (it.code) {
                "1" -> {
                    getCashCoupons().value =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), MyCashCouponBean::class.java)
                }

                else -> {
                    // Unlike fetchCashWqfResult, a non-"1" code here also shows the server message
                    // as a toast before firing the empty event.
                    ToastUtils.showShort(it.msg)
                    getCashCoupons().call()
                }
            }
        }, {
            getCashCoupons().call()
            it.printStackTrace()
        })

    }


    @SuppressLint("CheckResult")
    fun loginWithWechat(openid: String, model: String, code: String) {

        // On code "1" the login state is persisted; loginResponse is posted for every code, so
        // observers must check the code themselves.
        apiService.wxBindMobile(openid, model, code)
            .subscribe({
                if (it.code == "1") {
                    val loginResult =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), LoginBean::class.java)
                    PrefsCache.setLoginBean(loginResult)

                    loginResult.user_info?.let { info -> PrefsCache.setUser(info.condition) }
                    loginResult.user_info?.let { info -> PrefsCache.setContionZm(info.condition_zm) }

                    // The token is keyed by the current base URL, so each server address keeps its
                    // own token entry.
                    SpHelper.put(
                        ServerUrls.getBaseUrl(),
                        loginResult.token
                    )
                    // Falls back to 0 when user_info or operate_order is null.
                    PrefsCache.setOnLineType(loginResult.user_info?.operate_order ?: 0)
                }
                getLoginResponse().setValue(ResponseData(it.code, it.msg))
            }, {
                getLoginResponse().call()
                it.printStackTrace()
            })
    }


    fun requestPay(oid: Int, pay_way: String?, d_amount: Float? = null) {
        apiService.getFullDeduction(oid, pay_way, d_amount)
            .subscribe({
                // "1" posts the parsed PayResult, "0" posts the server message with null data, and
                // any other code or error fires call() with no wrapper.
                when (it.code) {
                    "1" -> {
                        val result =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PayResult::class.java)
                        getPayResult().setValue(
                            ResponWrap(
                                code = it.code,
                                data = result,
                                msg = it.msg
                            )
                        )
                    }

                    "0" -> {
                        getPayResult().setValue(
                            ResponWrap(
                                code = it.code,
                                data = null,
                                msg = it.msg
                            )
                        )
                    }

                    else -> {
                        getPayResult().call()
                    }
                }
            }, {
                getPayResult().call()
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun fetchStringList() {
        apiService.unbindWeChat().subscribe({
            // The server wrapper is passed on unchecked, failure codes included.
            getListResult().value = it
        }, {
            it.printStackTrace()
            // Builds a wrapper from the error message (empty string when there is none), so
            // observers get a non-null value on error as well.
            getListResult().value = ResponWrap(null, "0", it.message ?: "")
        })
    }

    @SuppressLint("CheckResult")
    fun checkLoginInfo() {
        apiService.getLogout().subscribe({
            // Code "1" ends the session and services first; the message is set before the status
            // so an observer reacting to "ok" or "fail" can already read bindMessage.
            if (it.code == "1") {
                AppUtils2.logoutAndStopServices()
                getBindMessage().value = it.msg
                getBindStatus().value = "ok"
                // Deleting every buried record runs in the background after the status is posted,
                // so observers may see "ok" before the records are gone.
                scope.launch {
                    cacheStore.deleteAllPersonBuried()
                }
            } else {
                getBindMessage().value = it.msg
                getBindStatus().value = "fail"
            }
        }, {
            it.printStackTrace()
            getBindMessage().value = it.message
            getBindStatus().value = "fail"
        })
    }


    fun queryThirdOrder(
        third_order_id: String?,
        oid: String?
    ) {
        apiService.getQueryPay(third_order_id, oid).subscribe({
            // Posts the code and message for any code with empty data; deciding what the code
            // means is left to the observer.
            getThirdOrderResult().setValue(
                ResponWrap(
                    code = it.code,
                    data = "",
                    msg = it.msg
                )
            )
        }, {
            getThirdOrderResult().call()
            it.printStackTrace()
        })
    }

    fun checkUserExists() {
        apiService.getMemInfo().subscribe({
            // Example: code "1" with data present posts true, code "1" with data null posts false,
            // any other code posts false; only a transport error fires call().
            when (it.code) {
                "1" -> {
                    if (it.data == null)
                        getLoginCheckEvent().setValue(false)
                    else
                        getLoginCheckEvent().setValue(true)
                }

                else -> {
                    getLoginCheckEvent().setValue(false)
                }
            }
        }, {
            getLoginCheckEvent().call()
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun bindWechat(code: String) {
        apiService.getWXBind(code)
            .subscribe({
                if (it.code == "1") {
                    val wechatresult =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), BindWXBean::class.java)
                    // If no LoginBean is cached yet, the new WeChat info is discarded and only the
                    // result event is posted.
                    val currentLoginBean = PrefsCache.getLoginBean()
                    // Replaces the whole wx_info with the four fields from the bind response; any
                    // field missing there becomes null.
                    currentLoginBean?.wx_info =
                        WXInfoBean(
                            wechatresult.wx_info?.nickname,
                            wechatresult.wx_info?.headimgurl,
                            wechatresult.wx_info?.sex,
                            wechatresult.wx_info?.openid
                        )
                    if (currentLoginBean != null) {
                        PrefsCache.setLoginBean(currentLoginBean)
                    }
                }
                // Posted for every server code with null data; a transport error posts null
                // instead of a wrapper.
                getWxBindResult().setValue(ResponWrap(code = it.code, data = null, msg = it.msg))
            }, {
                it.printStackTrace()
                getWxBindResult().value = null
            })

    }


    fun submitBindInfo(bean: MiniProgramParams) {
        apiService.getWXUrlScheme(bean)
            .subscribe({
                // Only "1" and "0" post a value; any other code leaves wxResult unchanged, so
                // observers get no callback for that response.
                when (it.code) {
                    "1" -> {
                        val result =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), PayUrlResult::class.java)
                        getWxResult().setValue(
                            ResponWrap(
                                code = it.code,
                                data = result,
                                msg = it.msg
                            )
                        )
                    }

                    "0" -> {
                        getWxResult().setValue(
                            ResponWrap(
                                code = it.code,
                                data = null,
                                msg = it.msg
                            )
                        )
                    }
                }
            }, {
                getWxResult().call()
                it.printStackTrace()
            })
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the SupervisorJob stops any cacheStore coroutines still running.
        scope.coroutineContext[Job]?.cancel()
    }

    fun fetchRandResult(oid: String, d_amount: String?) {
        apiService.wqfRand(oid, d_amount)
            .subscribe({
                // As in submitBindInfo, a code other than "1" or "0" posts nothing to randResult.
                when (it.code) {
                    "1" -> {
                        val result = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            wqfRandResult::class.java
                        )
                        getRandResult().setValue(
                            ResponWrap(
                                code = it.code,
                                data = result,
                                msg = it.msg
                            )
                        )
                    }

                    "0" -> {
                        getRandResult().setValue(
                            ResponWrap(
                                code = it.code,
                                data = null,
                                msg = it.msg
                            )
                        )
                    }
                }
            }, {
                getRandResult().call()
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun loginWithCode(code: String) {
        apiService.login(code)
            .subscribe({
                // Three outcomes: "1" is a full login, "0" puts the server message in errorMessage
                // and posts "fail", "2" stores only the bean and token and posts "wx". The "2"
                // path does not write conditions, online type or buried records.
                when (it.code) {
                    "1" -> {
                        // This local shadows the loginResult field, which is why the holder is
                        // reached through getLoginResult() below.
                        val loginResult =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), LoginBean::class.java)
                        PrefsCache.setLoginBean(loginResult)

                        loginResult.user_info?.let { info -> PrefsCache.setUser(info.condition) }
                        loginResult.user_info?.let { info -> PrefsCache.setContionZm(info.condition_zm) }

                        SpHelper.put(
                            ServerUrls.getBaseUrl(),
                            loginResult.token
                        )
                        // "login_ok" is posted before the online type is saved, so an observer
                        // that runs at once on this value still reads the previous online type.
                        getLoginResult().value = "login_ok"
                        PrefsCache.setOnLineType(loginResult.user_info?.operate_order ?: 0)
                        scope.launch {
                            // Both records are written in order inside one coroutine; cancellation
                            // in onCleared can stop it between them.
                            cacheStore.insertOrUpdatePersonBuried("login_info")
                            cacheStore.insertOrUpdatePersonBuried("third_login_info")
                        }
                    }

                    "0" -> {
                        // The message is set before "fail" so it is available when the status
                        // arrives.
                        getErrorMessage().value = it.msg
                        getLoginResult().value = "fail"
                    }

                    "2" -> {
                        val loginResult =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), LoginBean::class.java)
                        PrefsCache.setLoginBean(loginResult)
                        SpHelper.put(
                            ServerUrls.getBaseUrl(),
                            loginResult.token
                        )
                        getLoginResult().setValue("wx")
                    }
                }
            }, {
                it.printStackTrace()
                // A transport error posts null, which observers must tell apart from the "fail"
                // string of a server-side failure.
                getLoginResult().setValue(null)
            })
    }

    @SuppressLint("CheckResult")
    fun registerWechatLogin(
        openid: String, model: String, code: String, registrationID: String
    ) {
        // Same persistence as loginWithWechat, plus registrationID sent to the server and three
        // buried records written on success.
        apiService.phoneLogin(
            openid, model, code, registrationID
        )
            .subscribe({
                if (it.code == "1") {
                    val loginResult =
                        GsonUtils.fromJson(GsonUtils.toJson(it.data), LoginBean::class.java)
                    PrefsCache.setLoginBean(loginResult)
                    loginResult.user_info?.let { info -> PrefsCache.setUser(info.condition) }
                    loginResult.user_info?.let { info -> PrefsCache.setContionZm(info.condition_zm) }
                    SpHelper.put(ServerUrls.getBaseUrl(), loginResult.token)
                    PrefsCache.setOnLineType(loginResult.user_info?.operate_order ?: 0)
                    scope.launch {
                        // The number is masked before it is stored; maskPhone receives null when
                        // user_info or mobile is missing.
                        val maskedPhoneNumber = AppUtils2.maskPhone(loginResult.user_info?.mobile)
                        cacheStore.insertOrUpdatePersonBuried("login_info")
                        cacheStore.insertOrUpdatePersonBuried("phone_number_info", maskedPhoneNumber)
                        cacheStore.insertOrUpdatePersonBuried("password_info")
                    }
                }
                // Posted for every code; a transport error posts null instead of a ResponseData.
                getLoginResponse().setValue(ResponseData(it.code, it.msg))
            }, {
                getLoginResponse().setValue(null)
                it.printStackTrace()
            })
    }
}
