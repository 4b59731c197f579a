/*
 * Shows a two-tab pager of shop and distributor visit lists and sets a header title chosen from
 * the user's role and the visitType extra. Both tab fragments receive the same visitType and uid
 * read from the intent, and updateTitle runs in the same call, after the fragments are built.
 * onCreate must run readArgsAndLoadTabs before initView, because the pager adapter and the tab
 * layout use the lists it fills. Two public flags report whether the activity is still on its
 * first start; onRestart sets both to false.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.StringUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import viewext.throttleClick
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * 拜访父页面
 */
class VisitParentActivity : BaseExtendActivity() {

    /**
     * Source of the visit; drives both the fragments and the title choice, and defaults to 0.
     */
    private var visitType = 0
    private var uid = 0
    /**
     * Intermediate code mapped to a title string in updateTitle.
     */
    private var titleType = 1

    fun isFreshStart(): Boolean {
        return isFreshStart
    }

    fun isFreshStartFlag(): Boolean {
        return isFreshStartFlag
    }

    /**
     * True until the first onRestart, i.e. until the activity comes back after being stopped.
     */
    private var isFreshStart = true
    private var isFreshStartFlag = true
    /**
     * Read once when the activity object is constructed, so later role changes are not seen by
     * this instance.
     */
    private val roleType = PrefsCache.getRoleType()
    lateinit var listTitles: ArrayList<String>
    lateinit var fragments: ArrayList<Fragment>

    private fun readArgsAndLoadTabs() {
        //获取页面传过来的数据 初始化view数据
        intent.extras?.apply {
            visitType = getInt("visitType", 0)
            uid = getInt("uid")
        }

        // Titles and fragments are matched by index: 店铺 goes with the shop list and 配送商 with the
        // agent fragment.
        listTitles = arrayListOf("店铺", "配送商")
        fragments = arrayListOf(VisitShopListFragment.newInstance(visitType, uid),
            VisitAgentFragment.newInstance(visitType, uid))
        updateTitle()
    }

    private fun updateTitle() {
        //根据角色和来源更新title
        if (roleType in arrayOf(0, 4)) {
            titleType = when (visitType) {
                1 -> 2
                2 -> 3
                else -> 1
            }
        } else {
            titleType = when (visitType) {
                0 -> 4
                2 -> 5
                else -> 1
            }
        }
        // Code 2 has no branch of its own and falls to else, giving an empty title.
        val title = when (titleType) {
            1 -> StringUtils.getString(
                R.string.string_custom_visit
            )
            3 -> StringUtils.getString(
                R.string.string_custom_visit_record
            )
            4 -> StringUtils.getString(R.string.customer_cooperation_visit)
            5 -> StringUtils.getString(R.string.string_help_visit_record)
            else -> ""
        }
        findViewById<HeaderBar>(R.id.visit_parent_title).setTitle(
            title
        )
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        findViewById<ViewPager>(R.id.shop_list_pager).apply {
            adapter = MyOrderAdapter(fragments, supportFragmentManager)
        }
        findViewById<SlidingTabLayout>(R.id.shop_list_table).apply {
            setViewPager(
                this@VisitParentActivity.findViewById(R.id.shop_list_pager), listTitles.toTypedArray()
            )
        }
        // Reports a tracking event per tab selection: position 1 sends "tab_01". Reselecting a tab
        // reports nothing.
        val shopTabListener: OnTabSelectListener = object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                postBuriedClickEvent("tab_0" + (position))
            }

            override fun onTabReselect(position: Int) {
            }
        }
        findViewById<SlidingTabLayout>(R.id.shop_list_table).apply {
            setOnTabSelectListener(shopTabListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_parent)
        readArgsAndLoadTabs()
        initView()
    }


    override fun onRestart() {
        super.onRestart()
        isFreshStart = false
        isFreshStartFlag = false
    }

    /**
     * 路由
     */
    companion object {
        /**
         * Both arguments default to 0, which the activity also uses when an extra is missing.
         */
        fun launch(
            context: Context, visitType: Int = 0, uid: Int = 0
        ) {
            context.startActivity(Intent(context, VisitParentActivity::class.java).apply {
                this.putExtras(Bundle().apply {
                    putInt("visitType", visitType)
                    putInt("uid", uid)
                })
            })
        }
    }
}
