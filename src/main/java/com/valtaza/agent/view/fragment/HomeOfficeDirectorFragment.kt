/*
 * Shows a home screen with the user's avatar, name, shortcut tiles and one of two statistics
 * panels. On each resume it asks PromotionModule to load agent data or home stats, chosen by the
 * login's operate_province flag. Observers registered in onViewCreated pass each successful result
 * to showAgentData or showHomeStat. Those methods switch which ConstraintLayout panel is visible
 * and fill shared text views with styled numbers. All view lookups go through a per-id cache that
 * clearViewCache empties.
 */
package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.util.AnalyticsKeys
import app.util.CommonUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.kpi.PromotionsActivity
import com.valtaza.agent.activity.statistics.AssociatedStoreTaskActivity
import com.valtaza.agent.activity.statistics.ReportAssociateActivity
import com.valtaza.agent.api.data.AgentDataHomeBean
import com.valtaza.agent.api.data.HomeStatBean
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment

import storage.SpHelper

/**
 * desc   : 办事处高管
 */
class HomeOfficeDirectorFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated; onResume reads it, relying on the fragment lifecycle to create
     * the view before resuming.
     */
    private lateinit var promotionModule: PromotionModule

    //用户信息
    private var loginBean: LoginBean? = PrefsCache.getLoginBean()

    /**
     * Maps layout ids to views found in the current view so repeated updates skip findViewById.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    private fun findViewCached(id: Int): View? {
        // getOrPut treats a stored null as absent, so an id not found (or looked up while view is
        // null) is searched again next time; found views stay cached until clearViewCache.
        return viewCache.getOrPut(id) { view?.findViewById(id) }
    }

    /**
     * Builds one spanned text: the formatted number in yellow, 24sp bold, then a 5-unit space,
     * then the unit in yellow at 12sp. For example a count with unit_string_home shows a large
     * number followed by a small unit.
     */
    private fun setNumberWithUnit(tv: AppCompatTextView, number: Int, unit: CharSequence) {
        SpanUtils.with(tv)
            .append(CommonUtils.formatNumber(number.toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.mall_yellow_color))
            .setFontSize(24, true)
            .setBold()
            .appendSpace(5)
            .append(unit)
            .setForegroundColor(ColorUtils.getColor(R.color.mall_yellow_color))
            .setFontSize(12, true)
            .create()
    }

    /**
     * 设置打开盒数字
     */
    private fun setOpenNumber(tv: AppCompatTextView,number: Int) {
        // Same two-span pattern as setNumberWithUnit, but the number is black at 18sp and the box
        // unit label is grey at 12sp.
        SpanUtils.with(tv)
            .append(CommonUtils.formatNumber(number.toString()))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(18, true)
            .setBold()
            .appendSpace(5)
            .append(StringUtils.getString(R.string.label_unit_box_grey))
            .setForegroundColor(ColorUtils.getColor(R.color.color_999999))
            .setFontSize(12, true)
            .create()
    }

    /**
     * Shows the panel with two tappable counts and hides the statistics panel, the opposite of
     * showAgentData, so whichever result arrives last decides which panel is visible.
     */
    private fun showHomeStat(data: HomeStatBean) {
        (findViewCached(R.id.cons_main_office_data_two) as ConstraintLayout).visibility = View.VISIBLE
        (findViewCached(R.id.cons_office_data_statistics) as ConstraintLayout).visibility = View.GONE
        (findViewCached(R.id.tv_office_main_sales) as TextView).text = StringUtils.getString(R.string.office_main_sales)
        // The number under the office_main_sales heading, in the home unit.
        val salesT = data.todayShop
        setNumberWithUnit(
            findViewCached(R.id.tv_sales_money_office) as AppCompatTextView,
            salesT,
            StringUtils.getString(R.string.unit_string_home)
        )
        // 促销员
        (findViewCached(R.id.tv_main_team_promotion) as TextView).text = StringUtils.getString(R.string.team_promotion_title)
        // The promoter count, in the people unit.
        val salesman = data.salesman
        setNumberWithUnit(
            findViewCached(R.id.tv_main_team_promotion_proportion) as AppCompatTextView,
            salesman,
            StringUtils.getString(R.string.unit_string_people)
        )
        (findViewCached(R.id.tv_main_office_data_two_01) as TextView).text = CommonUtils.formatNumber(data.notRelShop.toString())
        (findViewCached(R.id.tv_main_office_data_two_02) as TextView).text = CommonUtils.formatNumber(data.shop.toString())
    }

    /**
     * Does nothing when receive_shop is null, leaving the screen as the previous result set it.
     */
    private fun showAgentData(data: AgentDataHomeBean) {
        // Rewrites the same heading and number views as showHomeStat with different labels, so
        // both methods must keep setting every shared view.
        data.receive_shop?.let { shop ->
            (findViewCached(R.id.tv_office_main_sales) as TextView).text = StringUtils.getString(R.string.office_main_receive_shop)
            setNumberWithUnit(
                findViewCached(R.id.tv_sales_money_office) as AppCompatTextView,
                shop.receiveShop,
                StringUtils.getString(R.string.unit_string_home)
            )
            (findViewCached(R.id.tv_main_team_promotion) as TextView).text =
                StringUtils.getString(R.string.unlinked_store_number)
            // Shown under the unlinked_store_number heading, also in the home unit.
            setNumberWithUnit(
                findViewCached(R.id.tv_main_team_promotion_proportion) as AppCompatTextView,
                shop.shopNum,
                StringUtils.getString(R.string.unit_string_home)
            )
            (findViewCached(R.id.cons_office_data_statistics) as ConstraintLayout).visibility = View.VISIBLE
            (findViewCached(R.id.cons_main_office_data_two) as ConstraintLayout).visibility = View.GONE
            // 总今日开盒数
            setOpenNumber(findViewCached(R.id.tv_today_open_num) as AppCompatTextView, shop.todayBoxNum)
            // 红牛今日开盒数
            setOpenNumber(findViewCached(R.id.tv_red_bull_open_num) as AppCompatTextView, shop.todayHN)
            // 战马今日开盒数
            setOpenNumber(findViewCached(R.id.tv_war_horse_open_num) as AppCompatTextView, shop.todayZM)
        }
    }

    /**
     * Layout must contain every id looked up through findViewCached, or the casts fail.
     */
    override fun getLayoutId(): Int = R.layout.fragment_home_office_director

    override fun clearViewCache() {
        // Later lookups then search the current view instead of returning views found earlier.
        viewCache.clear()
    }

    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // A null login, a null user_info or any value other than 1 falls to loadHomeStat. Running
        // this on every resume refreshes the panel after returning from the activities opened
        // below.
        if (loginBean?.user_info?.operate_province == 1) {
            promotionModule.loadAgentHome()
        } else {
            promotionModule.loadHomeStat()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds PromotionModule through its no-argument constructor, scoped to
        // this fragment. It must exist before observeViewModels subscribes to its live data.
        promotionModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PromotionModule::class.java)
        setupViews()
        observeViewModels()
    }

    private fun setupViews() {
        // Local copy shadows the field, so the avatar and name use the login as stored at view
        // creation.
        val loginBean = PrefsCache.getLoginBean()
        //头像
        if (!loginBean?.wx_info?.headimgurl.isNullOrEmpty()) {
            context?.let {
                Glide.with(it).load(loginBean?.wx_info?.headimgurl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .placeholder(R.mipmap.icon_officon_images).error(R.mipmap.icon_officon_images)
                    .into(findViewCached(R.id.home_pic_office) as ImageView)
            }
        } else {
            //头像
            context?.let {
                Glide.with(it).load(loginBean?.user_info?.picture)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                    .placeholder(R.mipmap.icon_officon_images).error(R.mipmap.icon_officon_images)
                    .into(findViewCached(R.id.home_pic_office) as ImageView)
            }
        }


        //用户姓名
        (findViewCached(R.id.tv_main_office_name) as TextView).text =
            if (loginBean != null && loginBean?.user_info != null && loginBean?.user_info?.name != null) {
                // Used only when the login, user_info and name are all non-null; otherwise a
                // two-line fallback with the stored phone appears.
                loginBean?.user_info?.name
            } else {
                "办事处主任\n${SpHelper.get<String>("phone")}"
            }

        (findViewCached(R.id.cons_mall_office_left) as ConstraintLayout).onRxClick {
            startActivity(CommonUtils.buildCustomerCenterIntent())
        }


        //促销指标
        (findViewCached(R.id.cons_main_office_one) as ConstraintLayout).onRxClick {
            val intent = Intent(context, PromotionsActivity::class.java)
            val bundle = Bundle()
            // PromotionsActivity receives the int 0 under promotions_starts.
            bundle.putInt("promotions_starts", 0)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        //个人中心
        (findViewCached(R.id.home_pic_office) as ImageView).onRxClick {
            // Opens the personal page when a context exists, then logs the personal-page analytics
            // event.
            context?.let { PersonalActivity.start(it) }
            AnalyticsKeys().logEvent(requireActivity(), AnalyticsKeys().agentPersonalPage)
        }

        //关联店铺
        (findViewCached(R.id.cons_main_office_data_two_01) as ConstraintLayout).onRxClick {
            val intent = Intent(context, AssociatedStoreTaskActivity::class.java)
            startActivity(intent)
        }
        (findViewCached(R.id.cons_main_office_data_two_02) as ConstraintLayout).onRxClick {
            val intent = Intent(context, ReportAssociateActivity::class.java)
            startActivity(intent)
        }
    }

    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so updates stop with the view and restart when the view is
        // recreated. Code "1" with data renders; "0" and any other code leave the screen
        // unchanged.
        promotionModule.agentDataHome.observe(viewLifecycleOwner, Observer { wrap ->
            wrap?.let {
                when (it.code) {
                    "1" -> {
                        it.data?.let { data ->
                            showAgentData(data)
                        }
                    }

                    "0" -> {

                    }
                }
            }
        })
        // Same handling as agentDataHome, except code "0" shows the server message.
        promotionModule.homeStat.observe(viewLifecycleOwner, Observer { wrap ->
            wrap?.let {
                when (it.code) {
                    "1" -> {
                        it.data?.let { data ->
                            showHomeStat(data)
                        }
                    }

                    "0" -> {
                        // The message text is taken from the response as is.
                        ToastUtils.showLong(it.msg)
                    }
                }
            }
        })
    }
}
