/*
 * Shared ViewModel that exposes LiveData channels for screens to exchange data and a red-dot
 * count. It registers itself on the default EventBus when created and unregisters in onCleared.
 * While registered, a login-invalid event shows a toast, closes every activity in the stack and
 * opens the phone-binding screen.
 */
package com.valtaza.agent

import android.content.Intent

import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.universal.BindPhoneActivity
import com.valtaza.agent.api.data.BankBean
import com.valtaza.agent.api.data.CiticBranchBean
import com.valtaza.agent.api.data.DisRecordBean
import com.valtaza.agent.api.data.MccCodeBean
import com.valtaza.agent.api.data.ProvinceCityBean
import com.valtaza.agent.api.data.UnionPayBean
import com.valtaza.agent.modules.PointBean
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.network.LiveDataX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import kotlin.LazyThreadSafetyMode

import org.greenrobot.eventbus.ThreadMode

import activitystack.ActivityStack
import activitystack.LoginInvalidEvent

class SharedViewModel : ViewModel() {

    val stateLiveData = LiveDataX<Boolean>()
    val bankLiveData = LiveDataX<BankBean>()
    val citicBranchLiveData = LiveDataX<CiticBranchBean>()
    val unionPayLiveData = LiveDataX<UnionPayBean>()
    val mccCodeLiveData = LiveDataX<MccCodeBean>()
    val provinceCityLiveData = LiveDataX<ProvinceCityBean>()
    val disRecordLiveData = LiveDataX<DisRecordBean>()
    val intLiveData = LiveDataX<Int>()
    val messageEvent = SingleLiveEvent<String>()
    val flagLiveData = LiveDataX<Boolean>()
    val pointLiveData = LiveDataX<PointBean>()
    val authLiveData = LiveDataX<Boolean>()
    val subCiticBranchLiveData = LiveDataX<CiticBranchBean>()

    var cachedText: String = ""

    var isEnabled: Boolean = true

    /**
     * 小红点的红点数。
     */
    val redNumEvent: SingleLiveEvent<Int> by lazy(LazyThreadSafetyMode.NONE) {
        // Built on first access without locking, so concurrent first reads from two threads could
        // each create an instance.
        SingleLiveEvent()
    }

    /**
     * Same object as redNumEvent under another name.
     */
    val redNumLiveEvent: SingleLiveEvent<Int>
        get() = redNumEvent

    /**
     * Reads 0 until setRedNum has stored a value.
     */
    val redNum: Int
        get() = redNumLiveEvent.value ?: 0

    fun setRedNum(num: Int) {
        LogUtils.d("setRedNum: num == $num")
        redNumLiveEvent.value = num
    }

    init {
        // The check keeps a second register call from throwing, since EventBus rejects duplicate
        // subscribers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        // Unregistering releases the bus's reference, so a cleared ViewModel stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which the toast and activity start need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reLogin(event: LoginInvalidEvent) {
        ToastUtils.showShort("认证无效,请重新登录")
        try {
            // Skipped when the binding screen is already on top, so repeated events do not restart
            // it; any exception here is only printed.
            if (ActivityUtils.getTopActivity().javaClass.simpleName != BindPhoneActivity::class.simpleName) {
                ActivityStack.getInstanceLazy().finishAll()
                // NEW_TASK is needed because the start comes from the application context, not an
                // activity.
                Intent(Utils.getApp(), BindPhoneActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).apply {
                    Utils.getApp().startActivity(this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
