/*
 * Loads home-screen info, home data, the red-envelope notice and app-update responses from
 * AgentRepository, and republishes them as LiveData events. It also forwards navigation settings
 * to LiveDataBusHelper. Most load methods subscribe to one repository call and branch on the
 * string code. A code of "1" means success, and the untyped data is round-tripped through Gson
 * into the target bean. A code of "0" carries only the message, and any other code posts nothing.
 * The externalClick flag is set by storeSetting and cleared by reset, so isExternalClick reports
 * how the latest setting was stored.
 */
package com.valtaza.agent.viewmodel

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valtaza.agent.api.data.HomeDataBean
import com.valtaza.agent.api.data.RedEnvelopeNoticeReset
import com.valtaza.agent.modules.FirstOrderNotice
import com.valtaza.agent.modules.HomeBean
import com.valtaza.agent.modules.VersionBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.ResponWrap
import app.repository.AgentRepository

class HomeViewModel : ViewModel() {
    private var homeApi: AgentRepository = AgentRepository.getInstance()
    val homeLiveData: SingleLiveEvent<ResponWrap<HomeBean>?> = SingleLiveEvent()
    val versionLiveData = SingleLiveEvent<ResponWrap<VersionBean>?>()
    val tabLiveData = MutableLiveData<String?>()
    val firstOrderNoticeLiveData = SingleLiveEvent<ResponWrap<FirstOrderNotice>?>()
    /**
     * Written by storeSetting and reset, and read only through isExternalClick.
     */
    private var externalClick = false
    val homeDataLiveData = SingleLiveEvent<ResponWrap<HomeDataBean>?>()
    val messageLiveData = SingleLiveEvent<String?>()
    val redEnvelopeLiveData = SingleLiveEvent<RedEnvelopeNoticeReset?>()

    fun isExternalClick(): Boolean {
        return externalClick
    }

    /**
     * 设置跳转
     */
    fun navigateFromBundle(
        bundle: Bundle,
        subscriberClassStr: String? = "navigationTab",
        externalClick: Boolean = true
    ) {
        // The key comes from the "_class" extra, falling back to subscriberClassStr, or
        // "navigationTab" when that is null. The value joins four int extras as text, with missing
        // ones read as 0. For example, _key0=1, _key1=0, _key2=2, _key3=0 gives "1020", and an
        // empty bundle gives "0000".
        storeSetting(bundle.getString("_class", subscriberClassStr ?: "navigationTab"), String::class.java,
            "${bundle.getInt("_key0", 0)}${bundle.getInt("_key1", 0)}${bundle.getInt("_key2", 0)}${bundle.getInt("_key3", 0)}",
            externalClick)
    }

    fun storeSetting(key: String, type: Class<String>, valueStr: String, externalClick: Boolean = true) {
        // The flag is updated before the bus call and keeps its value until reset or the next
        // storeSetting.
        this.externalClick = externalClick
        LiveDataBusHelper.setKeyValue(key, type, valueStr)
    }
    private var cancelled = false
    fun changeCancelled(cancel: Boolean) {
        cancelled = cancel
    }
    /**
     * Returns both flags to their initial false state.
     */
    fun reset() {
        changeCancelled(false)
        externalClick = false
    }
    fun loadHomeData() {
        homeApi.getHomeData().subscribe(
            {
                // A "0" code is reported on firstOrderNoticeLiveData, not homeDataLiveData, with
                // null data and the server message; any other code posts nothing.
                when (it.code) {
                    "1" -> {
                        // Serializing to JSON and parsing back converts the generically typed data
                        // into a HomeDataBean.
                        homeDataLiveData.value = ResponWrap(GsonUtils.fromJson(GsonUtils.toJson(it.data), HomeDataBean::class.java), it.code, it.msg)
                    }
                    "0" -> {
                        firstOrderNoticeLiveData.value = ResponWrap<FirstOrderNotice>(null, it.code, it.msg)
                    }
                }
            },
            {
                // On a transport error the home-data event is fired through call() instead of
                // carrying a wrapped response.
                homeDataLiveData.call()
                it.printStackTrace()
            }
        )
    }
    @SuppressLint("CheckResult")
    fun loadHome() {
        homeApi.getHomeInfo().subscribe(
            {
                when (it.code) {
                    "1" -> {
                        homeLiveData.value = ResponWrap(GsonUtils.fromJson(GsonUtils.toJson(it.data), HomeBean::class.java), it.code, it.msg)
                    }
                    "0" -> {
                        // A rejected response still posts a wrapper with null data, while a failed
                        // call posts null itself, so observers can tell the two apart.
                        homeLiveData.value = ResponWrap<HomeBean>(null, it.code, it.msg)
                    }
                }
            },
            {
                homeLiveData.value = null
                it.printStackTrace()
            }
        )
    }

    fun loadRedEnvelopeNotice() {
        homeApi.getLsRedpacketNotice().subscribe(
            {
                when (it.code) {
                    "1" -> {
                        redEnvelopeLiveData.value =
                            GsonUtils.fromJson(GsonUtils.toJson(it.data), RedEnvelopeNoticeReset::class.java).apply {
                                // The bean's msg is replaced by the response message, or an empty
                                // string when that is null.
                                msg = it.msg ?: ""
                            }
                    }
                    "0" -> {
                        // A "0" response is only logged and leaves redEnvelopeLiveData untouched;
                        // errors are only printed.
                        LogUtils.d("getLsRedpacketNotice: ${it.msg}")
                    }
                }
            },
            { it.printStackTrace() }
        )
    }

    @SuppressLint("CheckResult")
    fun loadVersion(version: String) {
        homeApi.getUpdate(version, "android").subscribe(
            {
                // The whole response is posted whatever its code, leaving the code check to
                // observers; null signals a failed call.
                versionLiveData.value = it
            },
            {
                versionLiveData.value = null
                it.printStackTrace()
            })
    }
}
