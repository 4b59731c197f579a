/*
 * Hosts two tabs, shops and distributors, in a ViewPager with a SlidingTabLayout. The fragments
 * and the header title are chosen from the visitType and uid extras. onCreate must run
 * loadArguments before initView, because initView reads the lateinit lists that loadArguments
 * fills. Tab selections are reported as click events, and onRestart clears the first-launch and
 * first-resume flags that callers can query.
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

class VisitSupParentActivity : BaseExtendActivity() {

    private lateinit var listTitle: ArrayList<String>
    private lateinit var data: ArrayList<Fragment>
    private var visitType = 0
    private var uid: Int = 0
    /**
     * Read from PrefsCache once, when the activity object is constructed.
     */
    private var stepPosition: Int = PrefsCache.getTabPosition()
    private var titleType = 4

    companion object {
        /**
         * Packs visitType and uid into the extras under the keys that loadArguments reads back.
         * Both default to 0.
         */
        fun start(context: Context, visitType: Int = 0, uid: Int = 0) {
            val intent = Intent(context, VisitSupParentActivity::class.java)

            val bundle = Bundle()
            bundle.putInt("visitType", visitType)
            bundle.putInt("_uid", uid)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visit_sup_parent)
        loadArguments()
        initView()
    }

    private var firstLaunch = true
    private var isFirstResume = true

    /**
     * Any return from the stopped state marks the activity as no longer on its first launch or
     * first resume.
     */
    override fun onRestart() {
        super.onRestart()
        firstLaunch = false
        isFirstResume = false
    }

    fun isFirstLaunch() = firstLaunch

    fun isFirstResume() = isFirstResume

    private fun loadArguments() {
        intent.extras?.let {
            visitType = it.getInt("visitType", 0)
            // Missing extras leave visitType and uid at 0.
            uid = it.getInt("_uid")
        }
        listTitle = arrayListOf("店铺", "配送商")
        // With both values 0, the line-based fragments are used. Any non-zero visitType or uid
        // selects the fragments that take visitType and uid. The order must match listTitle.
        data = if (visitType == 0 && uid == 0) {
            arrayListOf(
                VisitSupShopListLineFragment.createFragment(),
                VisitSupAgentLineFragment.newInstance()
            )
        } else {
            arrayListOf(
                VisitSupShopListFragment.newInstance(visitType, uid),
                VisitSupAgentFragment.newInstance(visitType, uid)
            )
        }
        updateTitle()
    }

    /**
     * visitType 2 sets titleType 5 and visitType 0 sets titleType 4. Any other visitType keeps the
     * field's initial value of 4.
     */
    private fun updateTitle() {
        //首先判断访店类型
        when (visitType) {
            2 -> {
                titleType = 5
            }
            0 -> {
                titleType = 4
            }
        }
        var title = when (titleType) {
            4 -> StringUtils.getString(R.string.string_supervision_visit_manager)
            5 -> StringUtils.getString(R.string.string_supervision_visit_record)
            else -> ""
        }
        title = when (titleType) {
            // For titleType 4, a uid of 0 replaces the manager title with the check-line label.
            // For example, visitType 0 with uid 0 shows check-line, visitType 0 with uid 7 shows
            // the manager title, and visitType 2 shows the record title.
            4 -> {if (uid != 0) title else StringUtils.getString(R.string.check_line)}
            else -> title
        }
        findViewById<HeaderBar>(R.id.visit_parent_title).setTitle(title)
    }

    private fun initView() {

        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
        val visitSupPager = findViewById<ViewPager>(R.id.shop_list_pager)
        // Uses the fragment list built in loadArguments, so this call needs that list already
        // assigned.
        visitSupPager.adapter = MyOrderAdapter(data, supportFragmentManager)
        // The tab titles are paired with the pager pages by index.
        findViewById<SlidingTabLayout>(R.id.shop_list_table).setViewPager(
            visitSupPager,
            listTitle.toTypedArray()
        )
        findViewById<SlidingTabLayout>(R.id.shop_list_table).setOnTabSelectListener(
            object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                override fun onTabSelect(position: Int) {
                    // The event name is "tab_0" followed by the position, so the second tab sends
                    // "tab_01". Reselecting a tab sends nothing.
                    postBuriedClickEvent("tab_0$position")
                }
            })
    }
}
