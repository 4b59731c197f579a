/*
 * Base fragment that inflates the layout from getLayoutId and calls onFirstVisible once per view
 * lifetime. It also records page visits and clicks the same way as BaseActivity. Each onResume
 * reports to MobclickAgent, builds a PageBuried record whose fromPage comes from the activity
 * list, and inserts it. Each onPause stamps leftTime on that record and updates it. The click
 * helpers throttle taps and insert click records before running the caller's block. The record is
 * nullable here, so events that arrive before the first onResume carry an enterTime of 0.
 */
package com.valtaza.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.base.buried.rooms.BuriedHelpDb
import com.umeng.analytics.MobclickAgent
import app.buried.model.BuriedTag
import app.track.dao.PageBuried
import app.buried.BuriedEventFactory
import app.clipboard.BuriedTime
import app.clipboard.onClickThrottled

/**
 * Fragment 基类：
 * - 统一管理埋点 Page/Click 事件
 * - 统一每个 View 防重复点击
 * - 统一 View 缓存管理
 * - 首次显示自动回调 onFirstVisible
 */
abstract class BaseFragment : Fragment() {

    /**
     * Created in onViewCreated against the host activity and dismissed in onDestroyView.
     */
    protected var loading: BaseLoading? = null
    /**
     * Computed when the object is constructed. MobclickAgent page start and end use this raw class
     * name, not getPageName with its override and suffix.
     */
    private val simpleName: String = javaClass.simpleName

    /** 埋点 */
    private var pageBuried: PageBuried? = null

    @JvmName("loadingOrNull")
    fun getLoading() = loading

    /**
     * Null until the first onResume runs startPageBuried.
     */
    fun getPageBuried(): PageBuried? {
        return this.pageBuried
    }

    /** 页面名 === 页面名拼上页面后缀 */
    open fun getPageName(): String {
        return (getPageNameOverride() ?: simpleName) + getPageSuffix()
    }

    /**
     * The parent is looked up only in the activity list, never in fragment nesting. Every fragment
     * in the same activity therefore gets the same fromPage.
     */
    open fun startPageBuried(currentPageStr: String) {
        // 1. 获取当前时间：enterTime 是进入页面的时间戳
        val time = BuriedTime.toTimestamp(System.currentTimeMillis())

        // 2. 在 Activity 栈中找寻上一级页面（用于构建 FromPage）
        val activityList = ActivityUtils.getActivityList()
        val parentName = if (activityList != null) {
            val lastIndex = activityList.size - 1
            val parentIndex = if (lastIndex - 1 < 0) 0 else lastIndex - 1
            val parentActivity: Activity? = activityList[parentIndex]
            if (parentActivity != null) {
                if (parentActivity !is BaseActivity) {
                    parentActivity.javaClass.simpleName
                } else {
                    parentActivity.getPageName()
                }
            } else {
                null
            }
        } else {
            null
        }


        val mPageBuried = PageBuried(
            //当前页面
            pageName = currentPageStr,
            //上一级页面
            fromPage = parentName ?: "",
            //当前页面
            currentPage = currentPageStr,
            //进入页面的时间
            enterTime = time
        )
        // Stored before the insert so that click helpers and upLeaveTime read this record.
        pageBuried = mPageBuried

        //页面埋点存到 本地数据库
        BuriedHelpDb.insertPageBuried(mPageBuried)
    }

    /**
     * Emptied through clearViewCache in onDestroyView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /** 第一次显示 */

    private var resumePending = true
    /**
     * Called from onResume while resumePending is true and the fragment is not hidden.
     * resumePending is reset in onDestroyView, so this fires once per created view.
     */
    protected abstract fun onFirstVisible()

    open fun handleIntent(intent: Intent?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A new loading view is created for each view lifetime, bound to the host activity.
        loading = BaseLoading(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Lets the next view's first visible resume call onFirstVisible again.
        resumePending = true

        loading?.dismissWithDelay()

        clearViewCache()
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPause(context)
        MobclickAgent.onPageEnd(simpleName)


        onPageLeave()
    }

    override fun onResume() {
        super.onResume()

        // 页面首次可见
        if (resumePending && !isHidden) {
            // A fragment resumed while hidden stays pending. Hiding does not trigger the check, so
            // it gets onFirstVisible only at a later onResume where isHidden is false.
            resumePending = false
            // Runs before startPageBuried, so on the first visible resume pageBuried is still null
            // or holds the previous visit.
            onFirstVisible()
        }

        MobclickAgent.onResume(context)
        MobclickAgent.onPageStart(simpleName)


        startPageBuried(getPageName())

    }

    /**
     * Overrides that skip super leave leftTime unset for this visit.
     */
    open fun onPageLeave() {
        upLeaveTime()
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    /* 页面后缀 */
    open fun getPageSuffix(): String = ""

    /* 页面名称 */
    open fun getPageNameOverride(): String? = null

    /**
     * 全局防重防抖扩展（按钮/图标/任意View） 推荐用于所有“点击事件入口”
     *
     * 用法： view.onRxClick { doSomething() }
     */
    fun <T : View> T.onRxClick(
        delay: Long = 1,
        buriedTag: BuriedTag? = null,
        block: (T) -> Unit
    ) {
        onClickThrottled(delay) {
            // 2. 自动埋点（点击事件）
            if (buriedTag != null) {
                it.setTag(R.id.key_buried, buriedTag)
            }
            // Falls back to 0 when no page record exists yet.
            val click = BuriedEventFactory.createClick(
                view = this,
                currentPageStr = getPageName(),
                enterTime = getPageBuried()?.enterTime ?: 0L
            )

            BuriedHelpDb.insertClick(click)

            // 3. 执行原始点击逻辑
            block(this)
        }
    }

    /**
     * 上传点击埋点
     */
    fun postBuriedClickEvent(id: Int, to_page: String? = null, json: String? = null) {
        // Overloads the String version: the id is converted to a key by
        // BuriedEventFactory.getClickKey.
        postBuriedClickEvent(BuriedEventFactory.getClickKey(id), to_page, json)
    }

    fun postBuriedClickEvent(click_key: String, to_page: String? = null, json: String? = null) {
        // 1. 生成点击埋点对象
        val click = BuriedEventFactory.createClick(
            view = null,
            currentPageStr = getPageName(),
            enterTime = getPageBuried()?.enterTime ?: 0L,
            clickKey = click_key,
            toPage = to_page,
            json = json
        )

        // 2. 存入本地数据库
        BuriedHelpDb.insertClick(click)

    }

    /**
     * Other names the screens call for the members above: view.clickWithTrigger(ms) { },
     * clickWithTrigger(view) { }, view.setDebouncedClick { }, view.bindClickAction { }, onRxClick(view) { } (throttled, recorded clicks; the
     * trigger time is in milliseconds, onRxClick's in seconds) and trackEvent (a click record).
     */
    fun <T : View> T.clickWithTrigger(time: Long = 1000, block: (T) -> Unit) =
        onRxClick(if (time in 1 until 1000) 1 else time / 1000, null, block)

    fun <T : View> clickWithTrigger(view: T, block: (T) -> Unit) = view.onRxClick(1, null, block)

    fun <T : View> T.setDebouncedClick(onClick: (T) -> Unit) = onRxClick(1, null, onClick)

    fun <T : View> T.bindClickAction(onClick: (T) -> Unit) = onRxClick(1, null, onClick)

    /**
     * Always uses a delay of 1, with an optional tag.
     */
    fun <T : View> onRxClick(v: T, tag: BuriedTag? = null, action: (T) -> Unit) = v.onRxClick(1, tag, action)

    /**
     * index is passed as the json argument.
     */
    fun trackEvent(clickKey: String, toPage: String? = null, index: String? = null) =
        postBuriedClickEvent(clickKey, toPage, index)

    //修改埋点对象

    private fun upLeaveTime(result: (() -> Unit)? = null) {
        // Does nothing if startPageBuried has never run.
        pageBuried?.apply {
            leftTime = BuriedTime.toTimestamp(System.currentTimeMillis())
            BuriedHelpDb.updatePageBuried(this, result)
        }
    }

}
