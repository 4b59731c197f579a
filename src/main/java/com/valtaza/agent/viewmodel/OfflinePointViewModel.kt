/*
 * Adds, loads and searches offline points through AgentApiClient and uploads images through
 * StoreRepository, posting each outcome to its own SingleLiveEvent. The three point requests share
 * one pattern: code "1" re-parses the untyped data into a typed bean wrapped with code and
 * message, code "0" wraps null with the same code and message, and a network error prints the
 * trace and calls the event. Any other code posts nothing, so in that case observers hear nothing.
 */
package com.valtaza.agent.viewmodel

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.ADDPointIDReq
import com.valtaza.agent.modules.PointBean
import com.valtaza.agent.modules.PointListResp
import com.valtaza.agent.modules.PointResp
import com.valtaza.agent.modules.UpLoadImgBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentApiClient
import app.repository.StoreRepository
import java.io.File

class OfflinePointViewModel : ViewModel() {
    val api = AgentApiClient.getInstanceLazy()

    /**
     * Created on first use without synchronization, so the upload repository is not obtained
     * unless something asks for it.
     */
    private val uploadApi: Lazy<StoreRepository> = lazy(LazyThreadSafetyMode.NONE) { StoreRepository.getLazyInstance() }

    val pointListResult = SingleLiveEvent<ResponWrap<PointListResp>>()
    val pointResult = SingleLiveEvent<ResponWrap<PointResp>>()
    val pointBeanResult = SingleLiveEvent<ResponWrap<PointBean>>()
    val uploadUrlResult = SingleLiveEvent<String>()

    fun addPoint(body: ADDPointIDReq) {
        api.addPoint(body).subscribe(
                {
                    when (it.code) {
                        "1" -> {
                            val pointBean: PointBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), PointBean::class.java)
                            pointBeanResult.value = ResponWrap(pointBean, it.code, it.msg)
                        }
                        "0" -> {
                            pointBeanResult.value = ResponWrap(null, it.code, it.msg)
                        }
                    }
                }
        ) { it.printStackTrace().also { pointBeanResult.call() } }
    }

    fun loadPoint(id: Int) {
        api.getPoint(id).subscribe({
            when (it.code) {
                "1" -> {
                    val pointBean: PointResp = GsonUtils.fromJson(GsonUtils.toJson(it.data), PointResp::class.java)
                    pointResult.value = ResponWrap(pointBean, it.code, it.msg)
                }
                "0" -> {
                    pointResult.value = ResponWrap(null, it.code, it.msg)
                }
            }

        }) { it.printStackTrace().also { pointResult.call() } }
    }

    fun searchPoints(keyword: String?, next: Int) {
        api.getPointList(keyword, next).subscribe(
                {
                    when (it.code) {
                        "1" -> {
                            val pointList: PointListResp = GsonUtils.fromJson(GsonUtils.toJson(it.data), PointListResp::class.java)
                            pointListResult.value = ResponWrap(pointList, it.code, it.msg)
                        }
                        "0" -> {
                            pointListResult.value = ResponWrap(null, it.code, it.msg)
                        }
                    }

                }
        ) { it.printStackTrace().also { pointListResult.call() } }
    }

    /**
     * Exposes the lazily created upload repository; the first call here creates it.
     */
    fun getUploadApi() = uploadApi.value

    /**
     * Checks the path before any request: a missing file or a directory calls the event and shows
     * a toast, and only a file under the size limit is sent, so observers get a URL, an empty
     * string or a bare call().
     */
    fun uploadImage(data: String) {
        val file = File(data)
        if (!FileUtils.isFileExists(file)) {
            uploadUrlResult.call()
            ToastUtils.showShort(StringUtils.getString(R.string.file_not_exists))
            return
        }
        if (FileUtils.isDir(file)) {
            uploadUrlResult.call()
            ToastUtils.showShort(StringUtils.getString(R.string.file_is_dir))
            return
        }
        // The limit is 2 * 1024 * 1024 = 2,097,152 bytes and the check is strict, so a file of
        // exactly that size goes to the else branch and is rejected.
        if (file.length() < 2 * 1024 * 1024) {
            getUploadApi().uploadImage(file).subscribe({
                when (it.code) {
                    "1" -> {
                        val upLoadImgBean: UpLoadImgBean = GsonUtils.fromJson(GsonUtils.toJson(it.data), UpLoadImgBean::class.java)
                        uploadUrlResult.value = upLoadImgBean.url
                    }
                    "0" -> {
                        // An empty string, unlike call(), marks a rejection by the server; the
                        // server's message is shown only if it has text.
                        uploadUrlResult.value = ""
                        if (!TextUtils.isEmpty(it.msg)) {
                            ToastUtils.showShort(it.msg)
                        }
                    }
                }
            }, {
                // Transport errors are reported like a failed local check, through call(), but
                // without a toast.
                uploadUrlResult.call()
                it.printStackTrace()
            })
        } else {
            uploadUrlResult.call()
            ToastUtils.showShort(StringUtils.getString(R.string.img_cannt_between_0_2M))
        }
    }
}
