/*
 * Fetches reset settings for a given id through an Rx service call and republishes them through a
 * single-fire LiveData event. It also offers two view helpers that do not touch that state.
 * `requestProReset` turns the response data into a `UserProReset` by a JSON round-trip. Every
 * outcome fires the event, so observers always hear back. Each subscription is held in a
 * `CompositeDisposable` until `onCleared` disposes it.
 */
package com.valtaza.agent.viewmodel

import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.UserProReset
import com.valtaza.base.utils.SingleLiveEvent
import com.blankj.utilcode.util.Utils
import app.repository.OfficeStatService

class SelectSetViewModel : ViewModel() {

    private var api = OfficeStatService.getLazyInstance()

    /**
     * Collects request subscriptions so they can be disposed together when the ViewModel is
     * cleared.
     */
    private val pendingCancels = CompositeDisposable()


    companion object {
        private val NUMERALS: Lazy<Map<Int, String>> = lazy(LazyThreadSafetyMode.NONE) {
            mapOf(
                1 to "一",
                2 to "二",
                3 to "三",
                4 to "四",
                5 to "五",
                6 to "六",
                7 to "七",
                8 to "八",
                9 to "九",
                0 to "零"
            )
        }
    }

    /**
     * With `LazyThreadSafetyMode.NONE` the creation is not synchronized, so first access should
     * come from a single thread.
     */
    private val resultLiveData: SingleLiveEvent<UserProReset> by lazy(LazyThreadSafetyMode.NONE) {
        SingleLiveEvent()
    }

    fun getLiveData(): SingleLiveEvent<UserProReset> {
        return resultLiveData
    }

    /**
     * `officeID` defaults to null and is passed to the service unchanged.
     */
    fun requestProReset(pro_id : Int,officeID: Int? = null) {
        val request = api.getOfficePro(pro_id, officeID)
            .subscribe({
                if (it.code == "1") {
                    // Serializing `data` and parsing it back converts the untyped payload into a
                    // `UserProReset`.
                    resultLiveData.value = GsonUtils.fromJson(GsonUtils.toJson(it.data), UserProReset::class.java)
                } else if (it.code == "0") {
                    // For code "0" an empty event fires first, then the server message is shown as
                    // a toast.
                    resultLiveData.call()
                    ToastUtils.showShort(it.msg)
                } else {
                    // Any other code still fires an empty event, without a toast, so observers are
                    // not left waiting.
                    resultLiveData.call()
                }
            }, {
                resultLiveData.call()
                it.printStackTrace()
            })
        // The subscription is registered here so that `onCleared` can dispose it.
        pendingCancels.add(request)
    }

    override fun onCleared() {
        // `clear()` disposes every held subscription and leaves the container reusable.
        pendingCancels.clear()
        super.onCleared()
    }


    /**
     * Uses the application context and fixed 10sp text. Its `LinearLayoutCompat` layout params
     * suit a `LinearLayoutCompat` parent.
     */
    fun createTextView(textStr: String, @ColorInt color: Int): AppCompatTextView {
        return AppCompatTextView(Utils.getApp()).apply {
            text = textStr
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // Turns a comma-separated list of channel type codes into one label per line.
    fun getChannelTypeText(sType: String?): String {
        // Null or empty input returns an empty string.
        if (sType?.isNotEmpty() == true) {
            // Codes are not trimmed, so " 2" and blank entries from "1,,2" both fall into the
            // not-configured branch.
            val list = sType.split(",")
            if (list.isNotEmpty()) {
                val builder = StringBuilder()
                for (s in list) {
                    when (s) {
                        "1" -> {
                            builder.append("传统渠道")
                            builder.appendLine()
                        }

                        "2" -> {
                            builder.append("现代渠道")
                            builder.appendLine()
                        }

                        "3" -> {
                            builder.append("通路渠道")
                            builder.appendLine()
                        }

                        "4" -> {
                            builder.append("特殊渠道")
                            builder.appendLine()
                        }

                        else -> {
                            builder.append(StringUtils.getString(R.string.text_notconfigured))
                            builder.appendLine()
                        }
                    }
                }
                // Each code adds one line, and the result ends with a line break. For example,
                // "1,3" gives two label lines plus a trailing newline.
                return builder.toString()
            }
        }
        return ""
    }
}
