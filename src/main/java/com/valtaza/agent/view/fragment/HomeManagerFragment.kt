/*
 * Shows a manager's home screen with an avatar, a name and a set of shop and salesman counts.
 * onViewCreated creates the PromotionModule, binds the profile views and their click handlers,
 * then subscribes to two LiveData streams. Each onResume asks for one of two loads, chosen by the
 * login's operate_province value. The answer goes to fillAgentData or fillStatBean. Both write
 * into the same three count views and switch between two containers, so the response handled last
 * decides which layout is visible.
 */
package com.valtaza.agent.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.util.AnalyticsKeys
import app.util.CommonUtils.buildCustomerCenterIntent
import app.util.CommonUtils.formatDisplay
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.PersonalActivity
import com.valtaza.agent.activity.statistics.ReportAssociateActivity
import com.valtaza.agent.api.data.AgentDataHomeBean
import com.valtaza.agent.api.data.HomeStatBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.BaseFragment
import storage.SpHelper
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import viewext.throttleClick

/**
 * Function:管理员首页
 */
class HomeManagerFragment() : BaseFragment() {
    /**
     * Read once when the fragment is built, so later changes to the cached login are not seen by
     * this instance.
     */
    var loginBean = PrefsCache.getLoginBean()
    /**
     * Assigned in onViewCreated, which runs before onResume. Touching it earlier would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mProModule: PromotionModule
    override fun getLayoutId(): Int {
        return R.layout.fragment_home_manager
    }

    /**
     * Left empty because loading is done in onResume, which repeats it every time the fragment
     * comes back to the foreground.
     */
    override fun onFirstVisible() {
    }

    override fun onResume() {
        super.onResume()
        // A null loginBean, a null user_info or any value other than 1 falls through to
        // loadHomeStat.
        if (loginBean?.user_info?.operate_province == 1) {
            mProModule.loadAgentHome()
        } else {
            mProModule.loadHomeStat()
        }
    }

    /**
     * Builds the text as two spans in manager_total_color: the number, passed through
     * formatDisplay, at 18sp bold, then five spaces and the unit text at 12sp. create() applies
     * the result to tv.
     */
    fun setStatSpan(tv: AppCompatTextView, number: Int, text: CharSequence) {
        SpanUtils.with(tv)
            .append(formatDisplay(number.toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.manager_total_color))
            .setFontSize(18, true)
            .setBold()
            .appendSpace(5)
            .append(text)
            .setForegroundColor(ColorUtils.getColor(R.color.manager_total_color))
            .setFontSize(12, true)
            .create()
    }

    /**
     * Shows the data_two block and hides the statistics block, which is the reverse of
     * fillAgentData.
     */
    fun fillStatBean(mBean: HomeStatBean) {
        requireView().findViewById<LinearLayoutCompat>(R.id.cons_main_manager_data_two).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cons_manager_data_statistics).visibility = View.GONE
        val addStoreNumView: AppCompatTextView = requireView().findViewById(R.id.tv_manager_today_add_store_num)
        // The labels are set again here because fillAgentData writes different labels into these
        // same views.
        requireView().findViewById<AppCompatTextView>(R.id.tv_manager_today_add_store).text = StringUtils.getString(R.string.today_add_store)
        setStatSpan(addStoreNumView, mBean.todayShop, StringUtils.getString(R.string.unit_string_home))

        requireView().findViewById<AppCompatTextView>(R.id.tv_manager_total_store_num).text = StringUtils.getString(R.string.notify_sign_number)
        setStatSpan(
            requireView().findViewById(R.id.manager_total_store_num),
            mBean.shop,
            StringUtils.getString(R.string.unit_string_home)
        )

        setStatSpan(
            requireView().findViewById(R.id.tv_manager_people_agent_num),
            mBean.salesman,
            StringUtils.getString(R.string.unit_string_people)
        )

        // Today's box and redeem counts are written as plain formatted text, with no span.
        requireView().findViewById<TextView>(R.id.tv_main_manager_data_two_01)
            .text = formatDisplay(mBean.todayBox.toString())
        requireView().findViewById<TextView>(R.id.tv_main_manager_data_two_02)
            .text = formatDisplay(mBean.todayRedeem.toString())
    }

    /**
     * Like setStatSpan, but the number is black, and the unit is always the sheet string shown in
     * gray.
     */
    fun setOpenNumSpan(tv: AppCompatTextView, number: Int) {
        SpanUtils.with(tv)
            .append(formatDisplay(number.toString()))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(18, true)
            .setBold()
            .appendSpace(5)
            .append(StringUtils.getString(R.string.sheet))
            .setForegroundColor(ColorUtils.getColor(R.color.gray))
            .setFontSize(12, true)
            .create()
    }

    fun fillAgentData(data: AgentDataHomeBean) {
        val mBean = data.receive_shop
        // When receive_shop is null, nothing is updated, and the views keep whatever they showed
        // before.
        if (mBean != null) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_manager_today_add_store).text = StringUtils.getString(R.string.today_receive_store)
            val addStoreNumView: AppCompatTextView = requireView().findViewById(R.id.tv_manager_today_add_store_num)
            setStatSpan(addStoreNumView, mBean.receiveShop, StringUtils.getString(R.string.unit_string_home))

            requireView().findViewById<AppCompatTextView>(R.id.tv_manager_total_store_num).text = StringUtils.getString(R.string.total_receive_store)
            setStatSpan(
                requireView().findViewById(R.id.manager_total_store_num),
                mBean.shopNum,
                StringUtils.getString(R.string.unit_string_home)
            )

            setStatSpan(
                requireView().findViewById(R.id.tv_manager_people_agent_num),
                mBean.salesmanNum,
                StringUtils.getString(R.string.unit_string_people)
            )

            // These two visibility switches are the reverse of the ones in fillStatBean.
            requireView().findViewById<LinearLayoutCompat>(R.id.cons_main_manager_data_two).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cons_manager_data_statistics).visibility =
                View.VISIBLE

            // The three open counts come from todayBoxNum, todayHN and todayZM, in that order.
            setOpenNumSpan(
                requireView().findViewById(R.id.tv_today_open_num),
                mBean.todayBoxNum
            )
            setOpenNumSpan(
                requireView().findViewById(R.id.tv_red_bull_open_num),
                mBean.todayHN
            )
            setOpenNumSpan(
                requireView().findViewById(R.id.tv_war_horse_open_num),
                mBean.todayZM
            )
        }
    }

    fun observeViewModel() {
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so the
        // requireView calls in the fill methods only run while a view exists. A null result is
        // ignored, and only code "1" with non-null data reaches fillAgentData.
        mProModule.agentDataHome.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe
            if (data.code == "1") {
                val mBean = data.data
                if (mBean != null) {
                    fillAgentData(mBean)
                }
            } else if (data.code == "0") {
            }
        }

        // Code "1" with data fills the stat layout. Code "0" shows the server message as a toast.
        // Any other code is ignored.
        mProModule.homeStat.observe(viewLifecycleOwner) { data ->
            if (data == null) return@observe
            if (data.code == "1") {
                val mBean = data.data
                if (mBean != null) {
                    fillStatBean(mBean)
                }
            } else if (data.code == "0") {
                ToastUtils.showLong(data.msg)
            }
        }
    }

    fun bindUserInfo() {
        // The WeChat head image is preferred, and user_info.picture is used only when that URL is
        // null or empty.
        val url = loginBean?.wx_info?.headimgurl
        if (!url.isNullOrEmpty() && url.isNotEmpty()) {
            // context?.let skips the image load when the fragment is not attached.
            context?.let {
                // The corners are rounded with a radius of 20 px, and the same placeholder is
                // shown while loading and on error.
                Glide.with(it)
                    .load(url)
                    .apply(
                        RequestOptions.bitmapTransform(
                            RoundedCorners(
                                20
                            )
                        )
                    )
                    .placeholder(R.mipmap.man_placeholder)
                    .error(R.mipmap.man_placeholder)
                    .into(
                        requireView().findViewById<ImageView>(R.id.home_pic_manager)
                    )
            }
        } else {
            context?.let {
                Glide.with(it)
                    .load(loginBean?.user_info?.picture)
                    .apply(
                        RequestOptions.bitmapTransform(
                            RoundedCorners(
                                20
                            )
                        )
                    )
                    .placeholder(R.mipmap.man_placeholder)
                    .error(R.mipmap.man_placeholder)
                    .into(requireView().findViewById<ImageView>(R.id.home_pic_manager))
            }
        }
        // Without a user name, the view shows a fixed title with the phone number saved in
        // SpHelper on the line below it.
        requireView().findViewById<TextView>(R.id.tv_main_manager_name).text =
            loginBean?.user_info?.name
                ?: "分公司经理\n${SpHelper.get<String>("phone")}"
        // Tapping the left mall block starts the intent built by buildCustomerCenterIntent.
        throttleClick(requireView().findViewById<ConstraintLayout>(R.id.cons_mall_manager_left)) {
            startActivity(
                buildCustomerCenterIntent()
            )
        }
        // Tapping the avatar opens PersonalActivity, when a context exists, and logs the
        // agentPersonalPage analytics event.
        throttleClick(requireView().findViewById<ImageView>(R.id.home_pic_manager)) {
            context?.let { PersonalActivity.start(it) }
            AnalyticsKeys().logEvent(activity, AnalyticsKeys().agentPersonalPage)
        }
        // Both data_two tiles open the same ReportAssociateActivity.
        throttleClick(requireView().findViewById<ConstraintLayout>(R.id.cons_main_manager_data_two_01)) {
            val intent = Intent(context, ReportAssociateActivity::class.java)
            startActivity(intent)
        }
        throttleClick(requireView().findViewById<ConstraintLayout>(R.id.cons_main_manager_data_two_02)) {
            val intent = Intent(context, ReportAssociateActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NewInstanceFactory builds PromotionModule through its no-argument constructor. The
        // ViewModel is scoped to this fragment, so it survives configuration changes, but it is
        // not shared with the activity.
        mProModule = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(PromotionModule::class.java)
        // Both calls need the view, which exists at this point, and they must run after mProModule
        // is assigned.
        bindUserInfo()
        observeViewModel()
    }

    override fun clearViewCache() {
    }


}
