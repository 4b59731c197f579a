/*
 * Drives the visit sign-out screen by calling AgentApiRepository and turning each reply into an
 * event, a toast or navigation. requestSignIn and requestVisitSignIn load a SignInResult into
 * signInLiveData. requestSignOut reports its reply through responseLiveData.
 * requestSignOutDelivery signals the visit flow and closes VisitSignExitActivity itself. Each
 * request treats code "1" as success and reads data only then.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import android.os.Bundle
import androidx.lifecycle.ViewModel
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitSignExitActivity
import com.valtaza.agent.activity.kpi.visit.model.SignInResult
import com.valtaza.agent.activity.kpi.visit.model.SignOutPar
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.api.datamodule.SignOutDeliveryProviderReq
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiRepository

class VisitSignExitViewModel : ViewModel() {
    /**
     * Created on first use without locking; it backs signInLiveData.
     */
    private val signInEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<SignInResult>() }

    private val responseEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<ResponWrap<Any?>>() }

    var repository = AgentApiRepository.getInstance()

    fun requestSignIn(visitID: Int?) {
        repository.getSignOut(VisitPar(visitID))
           .subscribe({
               if (it.code == "1") {
                   // The untyped data is written back to JSON and parsed as SignInResult, so only
                   // fields whose JSON names match are filled.
                   signInEvent.value = GsonUtils.fromJson(GsonUtils.toJson(it.data),SignInResult::class.java)
               } else {
                   // A null or empty msg shows the localized server_error text instead.
                   ToastUtils.showShort((it.msg ?: "").ifEmpty { StringUtils.getString(R.string.server_error) })
                   signInEvent.clear()
               }
           }, {
               it.printStackTrace()
           })
    }

    /**
     * Handles the reply the same way as requestSignIn, but the data comes from
     * getSignOutDeliveryProvider.
     */
    fun requestVisitSignIn(visitID: Int?){
        repository.getSignOutDeliveryProvider(VisitPar(visitID))
         .subscribe ({
            if (it.code == "1") {
               signInEvent.value = GsonUtils.fromJson(GsonUtils.toJson(it.data),SignInResult::class.java)
            }else {
               ToastUtils.showShort((it.msg ?: "").ifEmpty { StringUtils.getString(R.string.server_error) })
               signInEvent.clear()
            }
         }, {
            it.printStackTrace()
         } )
    }

    val signInLiveData: SingleLiveEvent<SignInResult>
        get() = signInEvent

    override fun onCleared() {
        super.onCleared()

    }


    // ------------------------------------------------------------------------- 签退请求 -----------------------------------------------------------
    val responseLiveData: SingleLiveEvent<ResponWrap<Any?>>
        get() = responseEvent

    fun requestSignOut(body: SignOutPar) {
        LogUtils.d("requestSignOut: $body")
        repository.signOut(body)
            .subscribe({
                if (it.code == "1") {
                    ToastUtils.showShort(it.msg)
                    // Success passes data, code and msg through unchanged.
                    responseEvent.value = ResponWrap(it.data, it.code, it.msg)
                } else {
                    ToastUtils.showShort((it.msg ?: "").ifEmpty { StringUtils.getString(R.string.server_error) })
                    // Failure still posts a wrapper with null data, so observers must check code
                    // rather than rely on the event being absent.
                    responseEvent.value = ResponWrap(null,it.code,it.msg)
                }
            }, {
                // Errors raised by the stream post no wrapper; the event is cleared and the trace
                // printed.
                responseEvent.clear()
                it.printStackTrace()
            })
    }

    fun requestSignOutDelivery(body: SignOutDeliveryProviderReq) {
       repository.signOutDeliveryProvider(body)
          .subscribe( {
             if (it.code == "1") {
             // The flag is published under "event_bus_visit_step" before the activity is finished,
             // so listeners learn of the exit first.
             val bundle = Bundle().apply { putBoolean("_visit_exit", true) }
             LiveDataBusHelper.postKeyValue("event_bus_visit_step", Bundle::class.java, bundle)
             ActivityUtils.finishActivity(VisitSignExitActivity::class.java)
             }else {
             // Unlike the other requests, no fallback text is shown when msg is null or empty.
             if (it.msg?.isNotEmpty() == true) ToastUtils.showShort(it.msg)
             }
          }, {
             it.printStackTrace()
          }  )
    }

}
