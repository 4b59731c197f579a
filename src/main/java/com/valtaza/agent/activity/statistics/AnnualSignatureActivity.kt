/*
 * Shows a yearly box-opening dashboard whose layout and requests depend on the role type cached in
 * PrefsCache. onCreate gets a ShopDataViewModel. initView then sets role-specific titles and the
 * ranking list and starts the annual-box and open-box-rate loads. iniObserver binds the two
 * LiveData results into text views, styled spans and the ranking adapter. For roles other than 8
 * and 81..84, the first open-box result also adds the rate fragment once. Before that screen is
 * shown, its scope is posted through LiveDataBusHelper under "open_box_rate_key".
 */
package com.valtaza.agent.activity.statistics

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import app.util.CommonUtils.formatInteger
import app.util.CommonUtils.resolveCondition
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ComplianceRankingAdapter
import com.valtaza.agent.api.data.AnnualBoxDataBean
import com.valtaza.agent.order.bean.OpenBoxData
import com.valtaza.agent.order.bean.OpenBoxReq
import com.valtaza.agent.order.bean.OpenBoxResp
import com.valtaza.agent.order.bean.OutSpaceObj
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.network.ResponWrap

class AnnualSignatureActivity : BaseExtendActivity() {


    private lateinit var mDataModel: ShopDataViewModel
    private lateinit var mComplianceRankingAdapter: ComplianceRankingAdapter

    /**
     * Read once when the activity is constructed; every role branch below uses this copy, except
     * the store-ranking click, which reads PrefsCache again.
     */
    private var roleType: Int = PrefsCache.getRoleType()

    /**
     * Set to true before openRateScreen runs, so later open-box emissions, such as
     * pull-to-refresh, do not add a second fragment.
     */
    private var hasLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_annual_signature_new)
        // NewInstanceFactory builds the view model with its no-argument constructor, and the model
        // is scoped to this activity.
        mDataModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ShopDataViewModel::class.java]
        initView()
        // LiveData hands its latest value to an observer once the observer becomes active, so a
        // result set before this registration still reaches it.
        iniObserver()
    }

    /**
     * Each count is turned into a String and passed through formatInteger before it is shown; the
     * five text views are looked up again on every call.
     */
    private fun bindAnnualBox(bean: AnnualBoxDataBean) {

        findViewById<AppCompatTextView>(R.id.tv_annual_cumulative_unpacking).text =
            formatInteger(bean.totalBoxNum.toString())
        findViewById<AppCompatTextView>(R.id.tv_annual_red_bull_unboxing_box).text =
            formatInteger(bean.nd1BoxNum.toString())
        findViewById<AppCompatTextView>(R.id.tv_annual_zm_unboxing_box).text =
            formatInteger(bean.nd2BoxNum.toString())
        findViewById<AppCompatTextView>(R.id.tv_target_unpacking_box).text =
            formatInteger(bean.targetNum.toString())
        findViewById<AppCompatTextView>(R.id.tv_annual_accumulated_open_box_store).text =
            formatInteger(bean.shopNum.toString())
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
        // Refresh reloads only the open-box rate, not the annual box; "open_box_fresh" is posted
        // only for roles that can show the rate screen.
        findViewById<SmartRefreshLayout>(R.id.annual_swipeLayout).setOnRefreshListener {
            requestOpenBoxRate()
            if (isOpenBoxAvailable()) {
                LiveDataBusHelper.setKeyValue(
                    "open_box_fresh",
                    Int::class.java,
                    1
                )
            }
        }

        applyRoleLayout(roleType)

        // Passes the raw role type to OpenBoxRateActivity, whereas openRateScreen passes a type
        // mapped from the role.
        findViewById<AppCompatTextView>(R.id.tv_store_ranking_until_and_details).clickWithTrigger {
            OpenBoxRateActivity.start(
                this, PrefsCache.getRoleType()
            )
        }
        findViewById<AppCompatTextView>(R.id.tv_subordinate_until_and_details).clickWithTrigger {
            openRateScreen(false)
        }

        mComplianceRankingAdapter = ComplianceRankingAdapter()
        findViewById<RecyclerView>(R.id.list_annual_open_proportion).apply {
            layoutManager = LinearLayoutManager(this@AnnualSignatureActivity)
            adapter = mComplianceRankingAdapter
        }

        // Falls back to 0 when there is no login bean or user info.
        val selfUserId = PrefsCache.getLoginBean()?.user_info?.id ?: 0
        // Roles 0, 4 and 5 send their own id as the second argument and role 7 sends it as the
        // first. Roles 8 and 81..84 send both as null. Any other role requests nothing, so the
        // annual fields keep their layout defaults.
        when (roleType) {
            0, 4, 5 -> {
                mDataModel.loadAnnualBox(null, selfUserId)
            }
            7 -> {
                mDataModel.loadAnnualBox(selfUserId, null)
            }
            8, in 81..84 -> {
                mDataModel.loadAnnualBox(null, null)
            }
            else -> {}
        }
        requestOpenBoxRate()
    }

    /**
     * Sets the two section titles and icons per role. For example, role 7 shows team_info over the
     * rate block and subordinate over the second block. Roles outside the listed ones keep the
     * inflated layout unchanged.
     */
    private fun applyRoleLayout(role: Int) {
        when (role) {

            0, 4, 5 -> {
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_rate_title).text =
                    StringUtils.getString(R.string.subordinate)
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_rate_title)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.icon_subordinate_rate_sign), null, null, null
                    )
                findViewById<ConstraintLayout>(R.id.cons_team_info_layout).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_subordinate_title).apply {
                    text = StringUtils.getString(R.string.jc_info)
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.icon_subordinate_info), null, null, null
                    )
                }
            }

            7 -> {
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_rate_title).text =
                    StringUtils.getString(R.string.team_info)
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_rate_title)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.icon_opening_rate), null, null, null
                    )
                findViewById<ConstraintLayout>(R.id.cons_team_info_layout).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_subordinate_title).apply {
                    text = StringUtils.getString(R.string.subordinate)
                    setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.drawable.icon_subordinate_rate_sign), null, null, null
                    )
                }
            }
            8,
            in 81..84 -> {
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_rate_title).text =
                    StringUtils.getString(R.string.team_info)
                findViewById<AppCompatTextView>(R.id.tv_annual_opening_rate_title)
                    .setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable(R.drawable.icon_opening_rate), null, null, null
                )
                // This role group hides both the team and next-level sections, leaving only the
                // annual totals and the ranking list.
                findViewById<ConstraintLayout>(R.id.cons_team_info_layout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cons_next_level_info_layout).visibility =
                    View.GONE
            }
            else -> {

            }
        }
    }

    ////region APIs

    private fun requestOpenBoxRate() {
        // Always asks for the first page of five rows; only ranking_type varies, taken from
        // resolveRateType.
        mDataModel.loadOpenBox(
            OpenBoxReq("openBoxRate", ranking_type = resolveRateType(), page_index = 1, page_size = 5)
        )
    }

    /**
     * Maps the result of resolveCondition(true, roleType): 0 or 4 gives 2, 7 gives 1, 100 gives 3,
     * and anything else gives 0.
     */
    private fun resolveRateType(): Int = when (
        resolveCondition(true, roleType)
    ) {
        0, 4 -> 2
        7 -> 1
        100 -> 3
        else -> 0
    }

    /**
     * Each line joins a grey label with a dark value, both at 12sp, because the second setFontSize
     * argument selects sp units. Each create() writes the spanned text into its view.
     */
    private fun bindOpenBoxSpans(data: OpenBoxData) {
        SpanUtils.with(findViewById(R.id.tv_annual_team_ranking))
            .append(StringUtils.getString(R.string.persinal_rank))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(12, true)
            .append(StringUtils.getString(R.string.full_odds_rank, data.rankingNo.toString()))
            .setForegroundColor(ColorUtils.getColor(R.color.color_0D0D0D))
            .setFontSize(12, true)
            .create()

        SpanUtils.with(findViewById(R.id.tv_affiliated_shop_title))
            .append(StringUtils.getString(R.string.affiliated_shop))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(12, true)
            .append(
                StringUtils.getString(
                    R.string.shop_count_num,
                    formatInteger(data.relateShopNum.toString())
                )
            )
            .setForegroundColor(ColorUtils.getColor(R.color.color_0D0D0D))
            .setFontSize(12, true)
            .create()

        SpanUtils.with(findViewById(R.id.tv_ann_cumulative_unpacking))
            .append(StringUtils.getString(R.string.cumulative_open_card_num))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(12, true)
            .append(
                StringUtils.getString(
                    R.string.count_num,
                    formatInteger(data.totalBoxNum.toString())
                )
            )
            .setForegroundColor(ColorUtils.getColor(R.color.color_0D0D0D))
            .setFontSize(12, true)
            .create()

        SpanUtils.with(findViewById(R.id.tv_annual_target_opening))
            .append(StringUtils.getString(R.string.annual_target_open_card))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(12, true)
            .append(
                StringUtils.getString(
                    R.string.count_num,
                    formatInteger(data.targetNum.toString())
                )
            )
            .setForegroundColor(ColorUtils.getColor(R.color.color_0D0D0D))
            .setFontSize(12, true)
            .create()


        // openBoxRate is treated as a fraction. For example, 0.1234 * 100 = 12.34 is formatted
        // with two decimals and shown as "12.34%".
        val formattedRate = NumberUtils.format(data.openBoxRate * 100, 2)
        SpanUtils.with(findViewById(R.id.tv_annual_opening_rate))
            .append(StringUtils.getString(R.string.team_open_card_rate))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(12, true)
            .append("$formattedRate%")
            .setForegroundColor(ColorUtils.getColor(R.color.color_0D0D0D))
            .setFontSize(12, true)
            .create()
    }

    /**
     * False only for role 8 and roles 81 through 84, which are the roles whose layout hides the
     * team sections.
     */
    private fun isOpenBoxAvailable(): Boolean = roleType != 8 && roleType !in (81..84)


    /**
     * Posts an OutSpaceObj with only isDetail set under the same key that openRateScreen uses for
     * the user's scope.
     */
    private fun cacheRateDetail(isDetail: Boolean) {
        LiveDataBusHelper.setKeyValue(
            "open_box_rate_key", OutSpaceObj::class.java, OutSpaceObj(
                isDetail = isDetail
            )
        )
    }

    /** Posts the user's scope for the rate screen, then shows it as a fragment or opens it as an activity. */
    private fun openRateScreen(directOpen: Boolean = true) {
        val userId = PrefsCache.getLoginBean()?.user_info?.id ?: 0
        // Roles 0 and 4 post their id as salesmanID and map to type 100. Role 7 posts it as
        // officeID and maps to type 0. Roles 8 and 81..84 map to type 7 and post nothing. Any
        // other role, 5 included, gets type 0 with no scope posted.
        val type = when (roleType) {
            0, 4 -> {
                LiveDataBusHelper.setKeyValue(
                    "open_box_rate_key",
                    OutSpaceObj::class.java,
                    OutSpaceObj(salesmanID = userId)
                )
                100
            }
            7 -> {
                LiveDataBusHelper.setKeyValue(
                    "open_box_rate_key",
                    OutSpaceObj::class.java,
                    OutSpaceObj(officeID = userId)
                )
                0
            }
            8, in 81..84 -> 7
            else -> 0
        }
        // The default path, used by the first open-box result, posts a second value under the same
        // key after the scope value. It then adds the fragment into main_bottom_container. The
        // subordinate click passes false and starts OpenBoxRateActivity with the mapped type
        // instead.
        if (directOpen) {
            cacheRateDetail(true)

            FragmentUtils.add(
                supportFragmentManager, OpenBoxRateFragment.newInstance(type, true), R.id.main_bottom_container
            )

        } else {
            OpenBoxRateActivity.start(
                this,
                type
            )
        }
    }


    ////endregion


    private fun iniObserver() {
        // Runs on every emission, including a null wrapper, so the loading dialog and the refresh
        // spinner are finished before any data check.
        mDataModel.openBox.observe(this) { data: ResponWrap<OpenBoxResp?>? ->
            loading?.dismissWithDelay()

            // Only the first emission can open the rate screen, and only for roles where
            // isOpenBoxAvailable is true.
            if (hasLoaded.not() && isOpenBoxAvailable()) {
                hasLoaded = true
                openRateScreen()
            }

            findViewById<SmartRefreshLayout>(R.id.annual_swipeLayout).finishRefresh()

            // A null wrapper ends here, after the UI cleanup. A missing total or list just leaves
            // the matching part unchanged.
            data ?: return@observe
            data.data?.total?.let { bindOpenBoxSpans(it) }
            data.data?.list?.let { mComplianceRankingAdapter.setList(it) }
        }

        mDataModel.annualBox.observe(this) { data ->
            data ?: return@observe
            // Code "1" binds the data and code "0" shows the server message as a long toast; any
            // other code, or "1" with null data, changes nothing.
            when (data.code) {
                "1" -> data.data?.let { bindAnnualBox(it) }
                "0" -> ToastUtils.showLong(data.msg)
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Each time the activity resumes, for example on return from OpenBoxRateActivity, roles 0,
        // 4 and 7 post isDetail = true again; other roles post nothing here.
        when (roleType) {
            0, 4, 7 -> {
                cacheRateDetail(true)
            }
        }
    }

}
