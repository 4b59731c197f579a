/*
 * Runs contract, cancel-flow and file requests through ShopRepository and hands the results to
 * observers through SingleLiveEvent fields. Each request method subscribes to a repository call.
 * It turns the untyped ResponWrap data into a concrete bean by a Gson round trip, then posts a new
 * wrapper on the matching event. cancelBriefs and cancelFlowBriefs share cancelFlowResult.
 * Downloads are saved in the internal app cache folder and announced through fileInfoEvent, while
 * saveViewToAlbum answers through a callback.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.repository.ShopRepository
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.valtaza.agent.api.data.CancelFlowBean
import com.valtaza.agent.api.data.CreateContractReq
import com.valtaza.agent.api.data.CreateContractResp
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CatActivitiesViewModel : ViewModel() {

    /**
     * Lazily created repository instance that every request method goes through.
     */
    var repository: ShopRepository = ShopRepository.getLazyInstance()

    /**
     * Set only for codes "1" and "0". Any other code posts nothing, and a failed request fires it
     * through call().
     */
    val contractResult = SingleLiveEvent<ResponWrap<CreateContractResp?>>()

    var fileInfoEvent: SingleLiveEvent<FileInfo> = SingleLiveEvent()

    var stringEvent: SingleLiveEvent<String> = SingleLiveEvent()

    var cancelFlowResult = SingleLiveEvent<ResponWrap<CancelFlowBean?>>()

    var applyCancelResult = SingleLiveEvent<ResponWrap<String?>>()

    /**
     * The callback gets "1" when the view was captured and saved to the album and "0" otherwise,
     * always on the main thread.
     */
    fun saveViewToAlbum(view: View, call: (String) -> Unit) {
        viewModelScope.launch {
            // Waits 1.5 s before capture. launch uses viewModelScope's main dispatcher, so the
            // view is read on the UI thread.
            delay(1500L)
            // 将View转换为Bitmap
            val bitmap = ImageUtils.view2Bitmap(view)
            if (bitmap == null) {
                withContext(Dispatchers.Main) {
                    call("0")
                }
            } else {
                // Compression and the album write run on the IO dispatcher. A null result means
                // the save failed.
                val whileFile = withContext(Dispatchers.IO) {
                    ImageUtils.save2Album(
                        bitmap,
                        Bitmap.CompressFormat.PNG,
                        true
                    )
                }
                withContext(Dispatchers.Main) {
                    call(if (null != whileFile) "1" else "0")
                }
            }
        }

    }


    /**
     * The reply lands on cancelFlowResult, the same event that cancelFlowBriefs uses.
     */
    fun cancelBriefs(id: Int) {
        repository.cancelBriefs(
            id
        ).subscribe({ resultWrap: ResponWrap<*> ->
            if (resultWrap.code == "1") {
                // Serializes the untyped data back to JSON and parses it as CancelFlowBean,
                // turning a generic structure into the typed bean.
                val data = GsonUtils.fromJson(
                    GsonUtils.toJson(resultWrap.data),
                    CancelFlowBean::class.java
                )
                cancelFlowResult.setValue(
                    ResponWrap<CancelFlowBean?>(data, resultWrap.code, resultWrap.msg)
                )
            } else if (resultWrap.code == "0") {
                cancelFlowResult.setValue(
                    ResponWrap<CancelFlowBean?>(null, resultWrap.code, resultWrap.msg)
                )
            }
        }, { throwable ->
            cancelFlowResult.call()
            throwable.printStackTrace()
        })

    }

    fun cancelFlowBriefs(flow_id: String) {
        repository.getCancelFlowBriefs(flow_id)
            .subscribe({ resultWrap: ResponWrap<*> ->
                if (resultWrap.code == "1") {
                    val data = GsonUtils.fromJson(
                        GsonUtils.toJson(resultWrap.data),
                        CancelFlowBean::class.java
                    )
                    cancelFlowResult.setValue(
                        ResponWrap<CancelFlowBean?>(data, resultWrap.code, resultWrap.msg)
                    )
                } else if (resultWrap.code == "0") {
                    cancelFlowResult.setValue(
                        ResponWrap<CancelFlowBean?>(null, resultWrap.code, resultWrap.msg)
                    )
                }
            }, { throwable ->
                cancelFlowResult.call()
                throwable.printStackTrace()
            })
    }

    override fun onCleared() {
        super.onCleared()

    }

    fun createContract(body: CreateContractReq) {
        repository.createContract(body).subscribe({ resultWrap: ResponWrap<*> ->
            if (resultWrap.code == "1") {
                val data =
                    GsonUtils.fromJson<CreateContractResp>(
                        GsonUtils.toJson(resultWrap.data),
                        CreateContractResp::class.java
                    )
                contractResult.setValue(ResponWrap(data, resultWrap.code, resultWrap.msg))
            } else if (resultWrap.code == "0") {
                contractResult.setValue(ResponWrap<CreateContractResp?>(null, resultWrap.code, resultWrap.msg))
            }
        }, { throwable ->
            contractResult.call()
            throwable.printStackTrace()
        })
    }

    /**
     * Any type other than exactly "PDF" takes its names from the URL. For "files/report.docx",
     * fileName is "report.docx", name is "report" and suffix is "docx". A URL without "/" or "."
     * gives empty parts.
     */
    fun download(url: String, type: String = "WORD") {
        if (type != "PDF") {
            val fileName = url.substringAfterLast("/", "")
            val name = fileName.substringBeforeLast(".", "")
            downloadFile(url, fileName, fileName.substringAfterLast(".", ""), name)
        } else {
            // Every PDF uses this fixed name, so each PDF download replaces the previous one in
            // the cache.
            downloadFile(url, "txc_electronic_contract.PDF", "PDF", "txc_electronic_contract")
        }
    }

    fun downloadFile(url: String, fileNameFull: String, nameSuffix: String, name: String) {
        val fileJoin = PathUtils.join(PathUtils.getInternalAppCachePath(), fileNameFull)
        // Existence is checked before the request starts, and the old file is deleted only after
        // the download succeeds.
        val fileExists = FileUtils.isFileExists(fileJoin)
        LogUtils.d("downloadFile: fileName=$fileNameFull, name=$nameSuffix, fileJoin=$fileJoin, fileExists=$fileExists")
        repository.loadFile(url)
            .subscribe({
                viewModelScope.launch {
                    delay(300)
                    if (fileExists) {
                        val delStatus = FileUtils.delete(fileJoin)
                        LogUtils.d("downloadFile: delStatus=$delStatus")
                        delay(100)
                    }
                    // The whole body is read into memory, and use closes it afterwards. The write
                    // status is only logged.
                    val status = FileIOUtils.writeFileFromBytesByStream(
                        fileJoin,
                        it.use { body -> body.byteStream().readBytes() }
                    )
                    LogUtils.d("downloadFile: status = $status")
                    // Posted even if the write failed.
                    fileInfoEvent.setValue(FileInfo(fileJoin, fileNameFull, name, nameSuffix))
                }
            }, {
                // Download errors fire the event without building a FileInfo here.
                fileInfoEvent.call()
            })
    }

    fun applyCancel(id: Int, apply_reason: String) {
        repository.getElectronicApplyCancel(id, apply_reason).subscribe({
            // Only code and msg are kept, for every reply code. The reply's data is dropped.
            applyCancelResult.setValue(ResponWrap(null, it.code, it.msg))
        }, {
            applyCancelResult.call()
            it.printStackTrace()
        })
    }

    /**
     * Describes a downloaded file by its absolute cache path, its full name, its name without
     * extension, and its extension.
     */
    data class FileInfo(val path: String, val nameFull: String, val name: String, val suffix: String)

}
