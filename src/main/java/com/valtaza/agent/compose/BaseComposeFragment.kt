/*
 * Base Fragment that hosts a Compose screen and records page visits for tracking. onCreateView
 * returns a ComposeView, disposed with the view tree lifecycle, whose content is the subclass's
 * onComposeLayout wrapped in ProvideNavController. Each onResume reports the page to MobclickAgent
 * and inserts a PageBuried row with the enter time and the page it came from. Each onPause reports
 * the page end and updates that same row with a leave time. pageRecord links the two calls, so the
 * leave time goes to the most recently started record.
 */
package com.valtaza.agent.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.compose.providers.ProvideNavController
import com.valtaza.base.BaseActivity
import com.valtaza.base.buried.rooms.BuriedHelpDb
import com.umeng.analytics.MobclickAgent
import app.track.dao.PageBuried
import app.clipboard.BuriedTime

open class BaseComposeFragment : Fragment() {
    /**
     * Class simple name, used for MobclickAgent and as the fallback page id.
     */
    private val pageName = this::class.java.simpleName

    private var pageRecord: PageBuried? = null

    /**
     * Example: a class named HomeFragment whose getPageName() returns null and has no suffix gives
     * "HomeFragment".
     */
    open fun getPageId() = (getPageName() ?: pageName) + getPageSuffix()
    open fun getPageSuffix() = ""
    open fun getPageName(): String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ProvideNavController(requireActivity()) {
                    onComposeLayout()
                }
            }
        }
    }

    @Composable
    open fun onComposeLayout() {
    }


    open fun startPageRecord(currentPageStr: String) {
        val enterTime = BuriedTime.toTimestamp(System.currentTimeMillis())
        // 来源页面取倒数第二个 Activity（不足时取第一个）
        val fromPage =
            (ActivityUtils.getActivityList()?.let {
                // With three open activities this picks index 1; with a single one it picks index
                // 0.
                it[(it.lastIndex - 1).coerceAtLeast(0)]
            })
                ?.run {
                    this.let {
                        if (it is BaseActivity) {
                            it.getPageName()
                        } else it.javaClass.simpleName
                    }
                } ?: ""
        val pageBuried = PageBuried(
            pageName = currentPageStr,
            fromPage = fromPage,
            currentPage = currentPageStr,
            enterTime = enterTime
        )
        // Kept so the matching onPause can stamp leftTime on this record.
        pageRecord = pageBuried
        BuriedHelpDb.insertPageBuried(pageBuried)
    }

    open fun endPageRecord() {
        upLeaveTime()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    open fun onViewReady() {}

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(context)
        MobclickAgent.onPageStart(pageName)
        startPageRecord(getPageId())
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(context)
        MobclickAgent.onPageEnd(pageName)
        endPageRecord()
    }

    /**
     * 更新离开时间
     */
    fun upLeaveTime(result: (() -> Unit)? = null) {
        // Nothing is written if no record was started; result is passed on to the database update.
        pageRecord?.let {
            it.leftTime = BuriedTime.toTimestamp(System.currentTimeMillis())
            BuriedHelpDb.updatePageBuried(it, result)
        }
    }
}
