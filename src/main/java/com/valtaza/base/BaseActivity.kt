/*
 * Base activity that records page visits and clicks into a local store through BuriedHelpDb and
 * reports resume and pause to MobclickAgent. onCreate registers the activity with ActivityStack,
 * locks it to portrait and creates the loading view; onDestroy undoes the first and dismisses the
 * last. Each onResume builds a new PageBuried record, with the previous activity's page name as
 * fromPage, stores it and inserts it. The next onPause stamps leftTime on that same object and
 * writes it back. The click helpers throttle taps, insert a click record with the current page
 * name and enter time, and then run the caller's block. Permission and activity results are also
 * passed on to ResultDispatcher.
 */
package com.valtaza.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.base.buried.rooms.BuriedHelpDb
import com.umeng.analytics.MobclickAgent
import permission.ResultDispatcher
import activitystack.ActivityStack
import app.buried.model.BuriedTag
import app.track.dao.PageBuried
import app.buried.BuriedEventFactory
import app.clipboard.ActivityInitializer
import app.clipboard.BuriedTime
import app.clipboard.onClickThrottled

open class BaseActivity : AppCompatActivity() {

    /**
     * Set in onCreate and dismissed in onDestroy, so it is null only before onCreate has run.
     */
    protected var loading: BaseLoading? = null

    /**
     * javaClass is the runtime subclass, so the name is the concrete activity's name. It is
     * computed once, on first access, without locking.
     */
    private val simpleName by lazy(LazyThreadSafetyMode.NONE) {
        javaClass.simpleName
    }

    /** 埋点 */
    private lateinit var mPageBuried: PageBuried

    /* 获取简单类名 */
    fun getSimpleName2(): String = simpleName

    /**
     * The protected property already produces a JVM getter named getLoading, so this function is
     * renamed to loadingOrNull to avoid a signature clash.
     */
    @JvmName("loadingOrNull")
    fun getLoading() = loading

    /**
     * mPageBuried is lateinit, so this throws UninitializedPropertyAccessException until
     * startPageBuried has run in the first onResume.
     */
    fun getPageBuried(): PageBuried {
        return this.mPageBuried
    }

    /** 页面名 === 页面名拼上页面后缀 */
    open fun getPageName(): String {
        // For example, an override of "Home" with a suffix of "_A" gives "Home_A". With no
        // override, the runtime class name is used.
        return (getPageNameOverride() ?: getSimpleName2()) + getPageSuffix()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityInitializer.setup(this)

        // Paired with finishAndRemove in onDestroy.
        ActivityStack.getInstanceLazy().push(this)

        //所有Activity布局强制竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //进度条loading
        loading = BaseLoading(this)
    }

    /**
     * Called from every onResume, so each return to the screen inserts a fresh record and replaces
     * mPageBuried.
     */
    open fun startPageBuried(pageName: String) {
        val time = BuriedTime.toTimestamp(System.currentTimeMillis())

        // The parent is the entry just before the last. With 3 activities, lastIndex = 2 and
        // parentIndex = 1. With one activity, parentIndex is clamped to 0, so that single entry
        // is used.
        val activityList = ActivityUtils.getActivityList()
        val parentName = if (activityList != null) {
            val lastIndex = activityList.size - 1
            val parentIndex = if (lastIndex - 1 < 0) 0 else lastIndex - 1
            val parentActivity: Activity? = activityList[parentIndex]
            if (parentActivity != null) {
                // Parents that are BaseActivity report their getPageName, so their override and
                // suffix apply. Any other activity reports its plain class name.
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

        // If no parent is found, fromPage becomes an empty string.
        setPageBuried(
            PageBuried(
                //当前页面
                pageName = pageName,
                //上一级页面
                fromPage = parentName ?: "",
                //当前页面
                currentPage = pageName,
                //进入页面的时间
                enterTime = time
            )
        )

        // This object is the one upLeaveTime later mutates and passes to updatePageBuried, so the
        // insert must happen before the matching onPause.
        BuriedHelpDb.insertPageBuried(getPageBuried())
    }

    open fun onPageLeave() {
        upLeaveTime()
    }

    override fun onResume() {
        super.onResume()

        MobclickAgent.onResume(this)

        startPageBuried(getPageName())
    }

    override fun onPause() {
        super.onPause()

        MobclickAgent.onPause(this)

        // Subclasses that override onPageLeave without calling super leave leftTime unset for this
        // visit.
        onPageLeave()

        //清空吐司队列
        ToastUtils.cancel()
    }

    override fun onDestroy() {

        super.onDestroy()

        ActivityStack.getInstanceLazy().finishAndRemove(this)

        // The loading view is not dismissed until after the activity has left ActivityStack.
        loading?.dismissWithDelay()

    }

    /* 页面后缀 */
    open fun getPageSuffix(): String = ""

    /* 页面名称 */
    open fun getPageNameOverride(): String? = null

    /**
     * Replaces the record that the click helpers and upLeaveTime read.
     */
    fun setPageBuried(pageBuried: PageBuried) {

        this.mPageBuried = pageBuried

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs after super, so the framework's own dispatch happens first. Activity results below
        // are forwarded the same way, but without the activity.
        ResultDispatcher.getInstance().onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data)
    }


    //////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////// 埋点函数
    //////////////////////////////////////////////////////////////////////////////////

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
        // Taps that onClickThrottled drops produce neither a record nor a block call. An accepted
        // tap first stores the optional tag on the view under R.id.key_buried, before the record
        // is built.
        onClickThrottled(delay) {
                // 2. 自动埋点（点击事件）
                if (buriedTag != null) {
                    it.setTag(R.id.key_buried, buriedTag)
                }
                // getPageBuried throws if a tap arrives before the first onResume has set the
                // record.
                val click = BuriedEventFactory.createClick(
                    view = this,
                    currentPageStr = getPageName(),
                    enterTime = getPageBuried().enterTime
                )

                // The record is inserted before block runs, so it is stored even if block throws.
                BuriedHelpDb.insertClick(click)

                // 3. 执行原始点击逻辑
                block(this)
            }
    }

    /**
     * 上传点击埋点（以控件 id 换算点击 key）
     */
    fun postBuriedClickEventById(id: Int, to_page: String? = null, json: String? = null) {
        // BuriedEventFactory.getClickKey turns the view id into a key. The event then follows the
        // same path as a keyed event, with no view attached.
        postBuriedClickEvent(BuriedEventFactory.getClickKey(id), to_page, json)
    }

    /**
     * 上传点击埋点
     */
    fun postBuriedClickEvent(click_key: String, to_page: String? = null, json: String? = null) {
        // 1. 生成点击埋点对象
        val click = BuriedEventFactory.createClick(
            view = null,
            currentPageStr = getPageName(),
            enterTime = getPageBuried().enterTime,
            clickKey = click_key,
            toPage = to_page,
            json = json
        )

        // 2. 存入本地数据库
        BuriedHelpDb.insertClick(click)

    }

    /**
     * Other names the screens call for the members above: view.clickWithTrigger(ms) { },
     * clickWithTrigger(view) { }, view.setDebouncedClick { }, onRxClick(view) { }, view.bindClick { },
     * view.onSingleClick { }, view.setOnSingleClickListener { } (throttled, recorded clicks; the
     * trigger time is in milliseconds, onRxClick's in seconds) and trackEvent (a click record).
     */
    fun <T : View> T.clickWithTrigger(time: Long = 1000, block: (T) -> Unit) =
        onRxClick(if (time in 1 until 1000) 1 else time / 1000, null, block)

    /**
     * The extension form above maps 1 to 999 ms to 1 and otherwise divides by 1000, so 2500
     * becomes 2 and 0 stays 0. This overload always uses 1 and no tag.
     */
    fun <T : View> clickWithTrigger(view: T, block: (T) -> Unit) = view.onRxClick(1, null, block)

    fun <T : View> T.setDebouncedClick(onClick: (T) -> Unit) = onRxClick(1, null, onClick)

    fun <T : View> onRxClick(v: T, tag: BuriedTag? = null, action: (T) -> Unit) = v.onRxClick(1, tag, action)

    fun <T : View> T.bindClick(block: (T) -> Unit) = onRxClick(1, null, block)

    fun <T : View> T.onSingleClick(action: (T) -> Unit) = onRxClick(1, null, action)

    fun <T : View> T.setOnSingleClickListener(block: (T) -> Unit) = onRxClick(1, null, block)

    /**
     * index is passed as the json argument of postBuriedClickEvent.
     */
    fun trackEvent(clickKey: String, toPage: String? = null, index: String? = null) =
        postBuriedClickEvent(clickKey, toPage, index)

    //修改埋点对象

    protected fun upLeaveTime(result: (() -> Unit)? = null) {
        // Mutates the record created in the latest onResume and hands it, with the optional result
        // callback, to updatePageBuried.
        getPageBuried().apply {
            leftTime = BuriedTime.toTimestamp(System.currentTimeMillis())
            BuriedHelpDb.updatePageBuried(this, result)
        }
    }

}
