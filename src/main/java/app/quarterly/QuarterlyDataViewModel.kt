/*
 * Drives the quarterly data screen by sending repository requests and folding their results into
 * the immutable QuarterlyDataState through copy. Each request first sets loading to true through
 * onPause, and both its success and error callbacks clear it through onResume. Building the
 * presenter loads the filter list right away. queryTotalData fetches totals; queryQuarterlyData
 * either opens the e-mail dialog or streams a download into a file; submitQuarterly sends the
 * e-mail body and hides the dialog when the reply code is "1". The other methods just set the
 * selection index, the type checkboxes and the e-mail text.
 */
package app.quarterly

import android.annotation.SuppressLint
import app.mvi.ScreenPresenter
import app.repository.AgentRepository
import app.util.showLongToast
import app.util.showShortToast
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.valtaza.agent.api.data.QuarterlyFilterResult
import com.valtaza.agent.api.data.QuarterlyTotalResult
import kotlin.LazyThreadSafetyMode.NONE

@SuppressLint("CheckResult")
class QuarterlyDataViewModel constructor(
    state: QuarterlyDataState
) : ScreenPresenter<QuarterlyDataState>(state) {

    /**
     * With NONE the lazy value takes no lock; its first access is in the init block below, on the
     * thread that builds the presenter.
     */
    private val store: AgentRepository by lazy(NONE) {
        AgentRepository.getInstanceLazy()
    }

    init {
        onPause()
        store
            .queryQuarterFilterList()
            .subscribe(
                {
                    onResume()
                    // Only code "1" counts as success; any other code is ignored here, so
                    // filterResult keeps its previous value.
                    if (it.code == "1") {
                        // The untyped data field is written to JSON and read back so that Gson can
                        // rebuild it as a QuarterlyFilterResult.
                        val result = GsonUtils.fromJson(
                            GsonUtils.toJson(it.data),
                            QuarterlyFilterResult::class.java
                        )
                        setState {
                            copy(filterResult = result)
                        }
                    }
                },
                {
                    onResume()
                    it.printStackTrace()
                }
            )
    }

    fun submitQuarterly() {
        withState {
            // A null or empty address returns before onPause, so no request is sent and the
            // loading flag is left as it was.
            if (it.emailBody.email.isNullOrEmpty()) {
                return@withState
            }
            onPause()
            store
                .queryQuarterSendEmail(it.emailBody)
                .subscribe(
                    {
                        onResume()
                        // The server message is shown whatever the code is; only code "1" also
                        // closes the dialog.
                        showShortToast(it.msg)
                        if (it.code == "1") {
                            toggleFlag()
                        }
                    },
                    {
                        onResume()
                        it.printStackTrace()
                    }
                )
        }
    }

    fun selectIndex(index: Int) {
        setState {
            copy(filterIndex = index)
        }
    }

    fun queryQuarterlyData() {
        withState {
            // When sending by e-mail is chosen, open the e-mail dialog instead of downloading
            if (it.emailChecked) {
                markReady()
            } else {
                // An empty body means nothing has been chosen to query, so no download is started.
                if (it.body.isEmpty) {
                    return@withState
                }
                onPause()
                store
                    .queryQuarterDownload(it.body)
                    .subscribe(
                        { file ->
                            val zipPath = PathUtils.join(
                                PathUtils.getExternalAppDataPath(),
                                "季度数据-${TimeUtils.getNowString()}.pdf"
                            )
                            // The timestamp gives each download its own file name; use closes the
                            // response stream once the copy ends, even if writing throws.
                            file.byteStream().use { inputStream ->
                                val succeed = FileIOUtils.writeFileFromIS(zipPath, inputStream)
                                if (succeed) {
                                    "下载成功:$zipPath".showLongToast()
                                } else {
                                    "下载失败".showLongToast()
                                }
                            }
                            // Loading is cleared only after the write and the toast, so the
                            // loading state also covers the time spent on disk.
                            onResume()
                        },
                        {
                            onResume()
                            it.printStackTrace()
                        }
                    )
            }
        }
    }

    fun queryTotalData() {
        LogUtils.d("QuarterlyDataViewModel=>queryTotalData: time = ${TimeUtils.getNowString()}")
        withState {
            if (it.body.isEmpty) {
                return@withState
            }
            onPause()

            store
                .queryQuarterOrderTotal(it.body)
                .subscribe(
                    {
                        onResume()
                        if (it.code == "1") {
                            val result = GsonUtils.fromJson(
                                GsonUtils.toJson(it.data),
                                QuarterlyTotalResult::class.java
                            )
                            // A successful reply replaces totalResult as a whole.
                            setState {
                                copy(totalResult = result)
                            }
                        } else {
                            // For any code other than "1", the server message is shown and
                            // totalResult keeps its previous value.
                            showShortToast(it.msg)
                        }
                    },
                    {
                        onResume()
                        it.printStackTrace()
                    }
                )
        }
    }

    fun markReady() {
        setState {
            // The dialog is rebuilt from the current email text on every open and then marked
            // visible.
            copy(emailDialog = QuarterlyDataState.createEmailDialog(email).copy(show = true))
        }
    }

    /**
     * onResume and onPause are used here only to clear and set the loading flag around every
     * request.
     */
    override fun onResume() {
        setState {
            copy(loading = false)
        }
    }

    override fun onPause() {
        setState {
            copy(loading = true)
        }
    }

    fun toggleType(type: Int) {
        setState {
            // Single selection: the matching type toggles, every other one is cleared
            copy(
                checkList = checkList.map {
                    // For example, with types 1 and 2 where 2 is checked, toggleType(1) leaves 1
                    // checked and 2 unchecked, and a second toggleType(1) leaves none checked.
                    if (it.type == type) {
                        it.copy(checked = !it.checked)
                    } else {
                        it.copy(checked = false)
                    }
                }
            )
        }
    }

    fun toggleFlag() {
        setState {
            // Only the show flag changes; every other field of the dialog is kept.
            copy(
                emailDialog = emailDialog.copy(show = false)
            )
        }
    }

    /**
     * The raw text is stored as it is; markReady later passes it to createEmailDialog.
     */
    fun setText(text: String) {
        setState {
            copy(email = text)
        }
    }
}
