/*
 * Shows one of two message lists, order messages or other messages, in a single frame, with a
 * matching header title. The chosen tab lives in the companion object, so start() or setTabType()
 * must set it before the activity shows content. onCreate and onNewIntent both switch it to 1 when
 * parsePushInfo returns a non-empty third value. Otherwise they keep the stored value. The showing
 * flag tells callers, through isShowing(), whether an instance is currently resumed.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.fragment.MessageOrderFragment
import com.valtaza.agent.view.fragment.MessageSystemFragment
import app.util.parsePushInfo

/*
消息详情
 */
class NoticeMessageActivity:BaseExtendActivity() {
    /**
     * Both titles and fragments are indexed by tabType, so they must keep the same order and
     * length, and tabType must stay within 0..1.
     */
    private val titles = arrayOf("订单消息", "其他消息")
    /**
     * Each instance is created once per activity, and the same instance is handed to replace on
     * every call to showFragment.
     */
    private val fragments = arrayListOf<Fragment>(MessageOrderFragment(),MessageSystemFragment())

    companion object {
        // Kept in the companion, so it outlives any single activity instance: a value set by an
        // earlier start() or push remains until it is changed again.
        private var tabType = 0
        // True only between onResume and onPause.
        private var showing = false

        fun isShowing() = showing

        fun start(activity: Activity,msgIndex:Int) {
            setTabType(msgIndex)
            activity.startActivity(Intent(activity, NoticeMessageActivity::class.java))
        }
        fun setTabType(index: Int) {
            tabType = index
        }
    }
    /**
     * 显示内容
     */
    private fun showFragment() {
        findViewById<HeaderBar>(R.id.header_bar).setTitle(titles[tabType])
        // Replace swaps out whatever fragment is currently in the frame, so calling this again
        // with a new tabType switches the list.
        supportFragmentManager.beginTransaction().replace(R.id.mFrameLayout, fragments[tabType]).commit()
    }
    /**
     * 返回
     */
    private fun setupBackButton() {
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }
    }
    private fun initView() {
        val pushData = parsePushInfo(intent)
        // Null or empty leaves tabType as it was; any non-empty value forces index 1.
        val match =if(pushData.third == null) null else pushData.third
        if (!match.isNullOrEmpty()) {
            tabType=1
        }
        showFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_message)
        setupBackButton()
        initView()
    }
    override fun onResume() {
        super.onResume()
        showing = true
    }
    override fun onPause() {
        super.onPause()
        showing = false
    }
    /**
     * The fragment is shown again on both paths, so a tabType set through setTabType before the
     * new intent arrives also takes effect.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val pushData = parsePushInfo(intent)
        val match =if(pushData.third == null) null else pushData.third
        if (!match.isNullOrEmpty()) {
            tabType=1
            showFragment()
        }else{
            // Without a push value, the tab set by start() is shown.
            showFragment()
        }
    }
}
