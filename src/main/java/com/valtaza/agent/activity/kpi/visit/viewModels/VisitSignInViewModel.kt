/*
 * Drives the visit sign-in screens: it loads stored sign-ins, submits new ones for regular and
 * delivery-provider visits, and reads a plate number from an image file, publishing results
 * through two one-shot events. Each method subscribes to an RxJava call from the shared
 * repository, where a code of "1" means success. On success the response data is turned into
 * SignInResult by writing it to JSON with Gson and parsing it back. A non-success code shows a
 * toast, or a default failure string when the server sends no message, and then fires the event
 * with no value so observers can stop waiting.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

import kotlinx.coroutines.Dispatchers
import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.AgentApiRepository
import app.util.CommonUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.SignInPar
import com.valtaza.agent.activity.kpi.visit.model.SignInResult
import com.valtaza.agent.activity.kpi.visit.model.VisitPar
import com.valtaza.agent.api.datamodule.VisitDeliveryProviderSiginReq
import com.valtaza.base.utils.SingleLiveEvent
import java.io.File
import kotlinx.coroutines.launch
import io.reactivex.functions.Consumer

@SuppressLint("CheckResult")
class VisitSignInViewModel : ViewModel() {
    private var api: AgentApiRepository = AgentApiRepository.getInstance()

    /**
     * Deletion runs on Dispatchers.IO to keep file work off the main thread, and it is cancelled
     * with viewModelScope if the view model is cleared first.
     */
    init {
        // Clear cached pictures from earlier sign-ins
        viewModelScope.launch(Dispatchers.IO) {
            FileUtils.deleteFilesInDir(CommonUtils.getPictureCacheDir())
            FileUtils.deleteFilesInDir(CommonUtils.getPictureDir())
        }
    }

    /**
     * Lazy with no locking, so these are expected to be touched from one thread; plateNoEvent
     * carries the recognized number and signInEvent the parsed result, or no value on failure.
     */
    val plateNoEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<String>() }
    val signInEvent by lazy(LazyThreadSafetyMode.NONE) { SingleLiveEvent<SignInResult>() }

    fun requestSignInDelivery(body: VisitDeliveryProviderSiginReq) {
        api.signInDelivery(body).subscribe(Consumer { wrap ->
            if ("1" == wrap.code) {
                // A success with null data posts null rather than calling the event.
                signInEvent.value =
                    wrap.data?.let {
                        // The JSON round-trip converts whatever type the response data has into
                        // SignInResult, matching fields by name.
                        GsonUtils.fromJson(GsonUtils.toJson(it), SignInResult::class.java)
                    }
            } else {
                ToastUtils.showShort(wrap.msg.let {
                    if (it.isNullOrEmpty()) StringUtils.getString(R.string.visit_management_submit_failure) else it
                })
                signInEvent.call()
            }
        }, Consumer {
            // A thrown error also fires the empty event so the caller is not left waiting.
            signInEvent.call()
            it.printStackTrace()
        })
    }

    fun loadSignIn(visitID: Int?) {
        api.getSignIn(VisitPar(visitID)).subscribe(Consumer { wrap ->
            if ("1" == wrap.code) {
                signInEvent.value =
                    wrap.data?.let { GsonUtils.fromJson(GsonUtils.toJson(it), SignInResult::class.java) }
            } else {
                ToastUtils.showShort(wrap.msg.let {
                    if (it.isNullOrEmpty()) StringUtils.getString(R.string.visit_management_submit_failure) else it
                })
                signInEvent.call()
            }
        }, Consumer {
            // Here a thrown error only prints the stack trace and posts nothing;
            // loadSignInDelivery below behaves the same way.
            it.printStackTrace()
        })
    }

    fun loadSignInDelivery(visitID: Int?) {
        api.getSignInDeliveryProvider(VisitPar(visitID)).subscribe(Consumer { wrap ->
            if ("1" == wrap.code) {
                signInEvent.value =
                    wrap.data?.let { GsonUtils.fromJson(GsonUtils.toJson(it), SignInResult::class.java) }
            } else {
                ToastUtils.showShort(wrap.msg.let {
                    if (it.isNullOrEmpty()) StringUtils.getString(R.string.visit_management_submit_failure) else it
                })
                signInEvent.call()
            }
        }, Consumer {
            it.printStackTrace()
        })
    }

    fun recognizePlate(file: File) {
        api.plateOcr(file)
            .subscribe(Consumer { wrap ->
                if ("1" == wrap.code) {
                    val plateNo = wrap.data?.plate_no
                    // A successful reply with no plate_no posts an empty string, which is
                    // different from the no-value call made on failure.
                    plateNoEvent.value = plateNo ?: ""
                } else {
                    plateNoEvent.call()
                }
            }, Consumer {
                plateNoEvent.call()
                it.printStackTrace()
            })
    }


    fun requestSignIn(body: SignInPar) {
        LogUtils.d("requestSignIn: $body")
        api.signIn(body).subscribe(Consumer { wrap ->
            if ("1" == wrap.code) {
                val result = wrap.data
                    ?.let { GsonUtils.fromJson(GsonUtils.toJson(it), SignInResult::class.java) }
                // Only this method shows the server message on success as well, and only when it
                // is non-empty.
                if (!wrap.msg.isNullOrEmpty()) {
                    ToastUtils.showShort(wrap.msg)
                }
                signInEvent.value = result
            } else {
                ToastUtils.showShort(wrap.msg.let {
                    if (it.isNullOrEmpty()) StringUtils.getString(R.string.visit_management_submit_failure) else it
                })
                signInEvent.call()
            }
        }, Consumer {
            signInEvent.call()
            it.printStackTrace()
        })
    }

}
