/*
 * Builds a screen whose header styling and entry buttons depend on an integer state read from
 * PrefsCache.getUser(), with a three-tab pager of NewsFragment, BrandFragment and HotEventFragment
 * below. onViewCreated calls initViews once. initViews picks icons, colours and visibilities by
 * that state, applies a matching header background through setTopBackground, and then wires the
 * pager, the tabs and the click handlers. Every view lookup goes through findCachedView, which
 * keeps findViewById results in viewCache until clearViewCache empties it.
 */
package com.valtaza.agent.view.news

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.valtaza.agent.R
import com.valtaza.agent.utils.scancode.EnvelopeScanActivity
import com.valtaza.agent.activity.agent.WriteOffActivity
import com.valtaza.agent.adapter.MyOrderAdapter
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.BaseFragment
import com.umeng.analytics.MobclickAgent
import app.util.AnalyticsKeys
import app.util.AppUtils2

@Deprecated("废弃页面")
class ActivityFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Reads the state once, and the click handlers below capture this value, so a later change in
     * PrefsCache has no effect until initViews runs again.
     */
    fun initViews() {
        val logInState: Int = PrefsCache.getUser()
        when (logInState) {
            // States 0, 4, 5, 7 and 8 share the white title and the _2 icons. Of these, 7 and 8
            // always hide the scan entry, and the rest decide from the stored LoginBean.
            0, 4, 5, 7, 8 -> {
                (findCachedView(R.id.img_mall_main_left) as ImageView).setBackgroundResource(R.drawable.ico_main_mall_scan_2)
                (findCachedView(R.id.tv_main_news_title) as TextView).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))

                if (logInState == 7 || logInState == 8){
                    (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = View.GONE
                }else{
                    val loginBean: LoginBean? = PrefsCache.getLoginBean()
                    // A null LoginBean or user_info makes this comparison false, so the else
                    // branch runs. Only operate_province equal to 1 hides the scan entry outright.
                    if (loginBean?.user_info?.operate_province==1) {
                        (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = View.GONE
                    }else{
                        (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = View.VISIBLE
                        (findCachedView(R.id.img_main_home_scan_news) as ImageView).setBackgroundResource(R.drawable.ico_main_home_write_off_2)

                        (findCachedView(R.id.cons_home_code) as ConstraintLayout).visibility = View.GONE
                        // Runs after the VISIBLE assignment above and may overwrite it. For
                        // example, with operate_paper, operate_bottom and operate_prize all 0, the
                        // scan entry ends up GONE.
                        updateScanVisibility()
                    }
                }

            }
            // These states show both the scan entry and the code icon with the _2 drawables.
            // cons_home_code is not touched here, so it keeps the visibility set in the layout.
            1, 2, 6, 9 ->
            {
                (findCachedView(R.id.img_mall_main_left) as ImageView).setBackgroundResource(R.drawable.ico_main_mall_scan_2)
                (findCachedView(R.id.tv_main_news_title) as TextView).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                (findCachedView(R.id.img_main_home_scan_news) as ImageView).setBackgroundResource(R.drawable.ico_main_home_write_off_2)
                (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = View.VISIBLE
                val imgHomeCodeNews = findCachedView(R.id.img_home_code_news) as ImageView
                imgHomeCodeNews.visibility = View.VISIBLE
                imgHomeCodeNews.setBackgroundResource(R.drawable.ico_main_home_code_2)
            }
            // Same views as the previous branch, but with the drawables without _2 and a black
            // title.
            3 ->
            {
                (findCachedView(R.id.img_mall_main_left) as ImageView).setBackgroundResource(R.drawable.ico_main_mall_scan)
                (findCachedView(R.id.tv_main_news_title) as TextView).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                (findCachedView(R.id.img_main_home_scan_news) as ImageView).setBackgroundResource(R.drawable.ico_main_home_write_off)
                (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = View.VISIBLE
                val imgHomeCodeNews = findCachedView(R.id.img_home_code_news) as ImageView
                imgHomeCodeNews.visibility = View.VISIBLE
                imgHomeCodeNews.setBackgroundResource(R.drawable.ico_main_home_code)
            }
            else -> {}
        }
        // A state not listed in the when above, such as 10, changes no views there, and
        // setTopBackground likewise leaves the header background as the layout defines it.
        setTopBackground(logInState)

        // Tab titles match pages by index, so this order must stay aligned with the fragments
        // added to fraActivityList.
        val mTitles = arrayOf(
            "新闻", "品牌", "热门活动"
        )

        // 页面列表
        val fraActivityList: ArrayList<Fragment> = ArrayList()
        fraActivityList.add(NewsFragment())
        fraActivityList.add(BrandFragment())
        fraActivityList.add(HotEventFragment())

        // 设置适配器
        val adapter: MyOrderAdapter = MyOrderAdapter(fraActivityList, childFragmentManager)
        (findCachedView(R.id.activity_list_pager) as ViewPager).adapter = adapter

        (findCachedView(R.id.activity_list_table) as SlidingTabLayout).setViewPager(findCachedView(R.id.activity_list_pager) as ViewPager, mTitles)
        // 设置预加载的页面数量
        (findCachedView(R.id.activity_list_pager) as ViewPager).offscreenPageLimit = 2

        (findCachedView(R.id.cons_mall_main_left) as ConstraintLayout).setDebouncedClick {
            // Opens the customer center from the left header button.
            startActivity(AppUtils2.buildCustomerCenterIntent())
        }

        //核销码
        (findCachedView(R.id.cons_home_code) as ConstraintLayout).setDebouncedClick {
            // The launch is skipped when the fragment has no context.
            context?.let { WriteOffActivity.start(it) }

            // Records the tap with two analytics services: Umeng and AnalyticsKeys.
            MobclickAgent.onEvent(activity, "main_agent_code")
            AnalyticsKeys().logEvent(requireActivity(), AnalyticsKeys().agentRedEnvelopPage)

        }

        //扫码核销
        (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).setDebouncedClick {
            // Uses the state captured when initViews ran. State 7 shows a toast instead of opening
            // the scanner.
            if (logInState == 7){
                ToastUtils.showLong("办事处主任跳转")
            }else{
                context?.let { EnvelopeScanActivity.launchForEnvelope(it,0) }
            }
        }


    }

    /**
     * Shows the scan entry when at least one of the three operate_ fields equals 1 and hides it
     * otherwise. A missing LoginBean also hides it, and a null user_info makes every field null,
     * which hides it too.
     */
    fun updateScanVisibility() {
        val loginBean: LoginBean? = PrefsCache.getLoginBean()
        loginBean?.let {
            // 任一字段为 1 时显示
            val shouldShow = listOf(
                it.user_info?.operate_paper,
                it.user_info?.operate_bottom,
                it.user_info?.operate_prize
            ).any { value -> value == 1 }
            // 设置可见性：全不是 1 → 隐藏，否则显示
            (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = if (shouldShow) View.VISIBLE else View.GONE
        }?: run{
            (findCachedView(R.id.cons_main_home_scan) as ConstraintLayout).visibility = View.GONE
        }

    }

    /**
     * This screen loads nothing lazily. The child tabs, such as BrandFragment, start their own
     * loading in their own onFirstVisible.
     */
    override fun onFirstVisible() {

    }

    /**
     * State 4 shares the icons of 0, 5, 7 and 8 in initViews but gets its own header background
     * here. Values outside 0 to 9 match no branch and leave the background unchanged.
     */
    fun setTopBackground(logInState:Int) {
        val consTopNewsBg = findCachedView(R.id.cons_top_news_bg) as ConstraintLayout
        when(logInState) {
            0, 5, 7, 8 -> {
                consTopNewsBg.setBackgroundResource(R.drawable.ic_agent_top_bg)
            }
            1, 2, 6, 9 -> {
                consTopNewsBg.setBackgroundResource(R.drawable.ic_main_top_bg_2)
            }
            3 -> {
                consTopNewsBg.setBackgroundResource(R.drawable.ic_main_top_bg)
            }
            4-> {
                consTopNewsBg.setBackgroundResource(R.drawable.ic_main_top_bg_agent)
            }

        }
    }

    /**
     * Drops all cached views, so the next lookups call findViewById again on whatever view the
     * fragment has then.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Maps a view id to the View found for it; an entry stays until clearViewCache runs.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns a cached view when one exists. Otherwise it searches the fragment's current view and
     * caches a hit. When the fragment has no view, or no view has that id, it returns null and
     * caches nothing.
     */
    fun findCachedView(viewId: Int): View? {
        viewCache[viewId]?.let { return it }
        val found = view?.findViewById<View>(viewId) ?: return null
        viewCache[viewId] = found
        return found
    }
}
