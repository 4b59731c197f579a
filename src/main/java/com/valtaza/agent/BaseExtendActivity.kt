package com.valtaza.agent

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.buried.model.BuriedTag
import com.valtaza.agent.utils.BuriedViewModelHolder
import com.valtaza.base.BaseActivity

/**
 * Base of the app's View screens: BaseActivity with its throttled, recorded clicks offered in the
 * forms the screens call (bindRxClick(view) { }, view.bindRxClick { }, view.rxClick { },
 * onRxClick(view) { }, view.clickWithDebounce { }, clickWithDebounce(view) { }). A click is throttled (throttleTime in seconds, 0 lets every click through)
 * and recorded with its buried tag before the block runs.
 */
open class BaseExtendActivity : BaseActivity() {

    fun <T : View> bindRxClick(
        view: T,
        throttleTime: Long = 1,
        tag: BuriedTag? = null,
        clickEnable: (T) -> Unit
    ) {
        view.onRxClick(throttleTime, tag, clickEnable)
    }

    @JvmName("bindRxClickOn")
    fun <T : View> T.bindRxClick(
        throttleTime: Long = 1,
        buriedBodyTag: BuriedTag? = null,
        block: (T) -> Unit
    ) {
        onRxClick(throttleTime, buriedBodyTag, block)
    }

    fun <T : View> T.rxClick(block: (T) -> Unit) = onRxClick(1, null, block)

    @JvmName("clickWithDebounceOn")
    fun <T : View> T.clickWithDebounce(block: (T) -> Unit) = onRxClick(1, null, block)

    fun <T : View> clickWithDebounce(view: T, block: (T) -> Unit) = view.onRxClick(1, null, block)

    /** The process's SharedViewModel (held by AgentApplication), null under another Application. */
    fun getSharedViewModel(): SharedViewModel? =
        (application as? AgentApplication)?.let { ViewModelProvider(it)[SharedViewModel::class.java] }

    @get:JvmName("sharedViewModelOrNull")
    val sharedViewModel: SharedViewModel? get() = getSharedViewModel()

    fun sharedViewModel(): SharedViewModel? = getSharedViewModel()

    /** Records a user event with its content through the process's BuriedViewModel. */
    fun addBuriedPoint(event: String, content: String = "") {
        BuriedViewModelHolder.getInstance().getBuriedViewModel()?.reportEvent(event, content)
    }
}
