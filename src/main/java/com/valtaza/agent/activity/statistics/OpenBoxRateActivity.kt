/*
 * Shows open-box statistics for one condition in an activity that holds a header of team totals
 * and an OpenBoxRateFragment given the same condition and detail flag. start passes both values as
 * extras and also posts the detail flag on the "open_box_rate_key" bus key before launching.
 * Pull-to-refresh only sends 1 on "open_box_fresh". Whatever answers on "open_box_fresh_back" with
 * an OpenBoxResp stops the spinner and, when it carries totals, fills the header lines.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.order.bean.OpenBoxData
import com.valtaza.agent.order.bean.OpenBoxResp
import com.valtaza.agent.order.bean.OutSpaceObj
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.HeaderBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.util.LiveDataBusHelper
import app.util.formatNum
import app.util.isConditionMatch
import app.util.CommonUtils.resolveCondition

class OpenBoxRateActivity : BaseExtendActivity() {
    companion object {

        fun start(
            activity: Context,
            condition: Int,
            isDetail: Boolean = false
        ) {
            val intent = Intent(activity, OpenBoxRateActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("curCondition", condition)
            bundle.putBoolean("isDetail", isDetail)
            intent.putExtras(bundle)
            LiveDataBusHelper.setKeyValue(
                "open_box_rate_key", OutSpaceObj::class.java,
                OutSpaceObj(isDetail = isDetail)
            )
            activity.startActivity(intent)
        }
    }

    private var defaultSort = PrefsCache.getSort()

    private var isDetail: Boolean = false

    /**
     * Stays 0 when the intent has no extras, since readArguments assigns only inside extras?.let.
     */
    private var condition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_box_rate)

        // Must run before initView, because the title and the fragment created there read
        // condition and isDetail.
        readArguments()
        initView()
        if (isConditionMatch(condition)) {
            findViewById<ConstraintLayout>(R.id.CL_total_data).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.CL_total_data).visibility = View.VISIBLE
        }
    }


    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onRxClick {
            finish()
        }
        updateTitle()
        findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).setOnRefreshListener {
            onRefreshRate(it)
        }
        LiveDataBusHelper.observeKey(
            this,
            "open_box_fresh_back",
            OpenBoxResp::class.java
        ) {
            // The spinner stops on every answer, even one whose total is null.
            findViewById<SmartRefreshLayout>(R.id.dealer_order_swipeLayout).finishRefresh()

            it.total?.let { data ->
                bindData(data)
            }
        }
        FragmentUtils.add(
            supportFragmentManager, OpenBoxRateFragment
                .newInstance(condition, isDetail), R.id.rate_main_fragment
        )

    }

    private fun onRefreshRate(it: RefreshLayout) {
        // Sends only a signal value of 1; the data comes back through the open_box_fresh_back
        // observer that initView sets up.
        LiveDataBusHelper.setKeyValue("open_box_fresh", Int::class.java, 1)
    }

    /**
     * Fills five header lines, each a label in blacksGray followed by its value in stBaseColor:
     * team rank as 第N名, related shops with 家, total and target boxes with 箱, and the rate.
     */
    private fun bindData(data: OpenBoxData) {
        SpanUtils.with(findViewById(R.id.tv_team_rank))
            .append("团队排名：")
            .setForegroundColor(ColorUtils.getColor(R.color.blacksGray))
            .append("第" + "${data.rankingNo}" + "名")
            .setForegroundColor(ColorUtils.getColor(R.color.stBaseColor))
            .create()

        SpanUtils.with(findViewById(R.id.tv_relation_shop))
            .append("关联店铺：")
            .setForegroundColor(ColorUtils.getColor(R.color.blacksGray))
            .append("${data.relateShopNum.toString()}".formatNum() + "家")
            .setForegroundColor(ColorUtils.getColor(R.color.stBaseColor))
            .create()

        SpanUtils.with(findViewById(R.id.tv_total_open_box))
            .append("累计开箱：")
            .setForegroundColor(ColorUtils.getColor(R.color.blacksGray))
            .append("${data.totalBoxNum.toString()}".formatNum() + "箱")
            .setForegroundColor(ColorUtils.getColor(R.color.stBaseColor))
            .create()

        SpanUtils.with(findViewById(R.id.tv_plan_open))
            .append("目标开箱：")
            .setForegroundColor(ColorUtils.getColor(R.color.blacksGray))
            .append("${data.targetNum.toString()}".formatNum() + "箱")
            .setForegroundColor(ColorUtils.getColor(R.color.stBaseColor))
            .create()

        // openBoxRate is treated as a fraction: 0.8567 becomes 85.67 and is shown with two
        // decimals as 85.67%.
        val rate = data.openBoxRate * 100
        SpanUtils.with(findViewById(R.id.tv_open_rate))
            .append("达标率：")
            .setForegroundColor(ColorUtils.getColor(R.color.blacksGray))
            .append("${NumberUtils.format(rate, 2)}%")
            .setForegroundColor(ColorUtils.getColor(R.color.stBaseColor))
            .create()
    }


    private fun readArguments() {
        intent.extras?.let {
            condition = it.getInt("curCondition")
            isDetail = it.getBoolean("isDetail")
        }
    }

    private fun updateTitle() {
        // resolveCondition turns the raw condition into a key; 0 and 4 both use
        // string_open_box_man_rank, 7 and 100 get the office and store titles, and any other key
        // leaves the title empty.
        val name = when (resolveCondition(true, condition)) {
            0 -> StringUtils.getString(R.string.string_open_box_man_rank)
            4 -> StringUtils.getString(R.string.string_open_box_man_rank)
            7 -> StringUtils.getString(R.string.string_open_box_office_rank)
            100 -> StringUtils.getString(R.string.string_open_box_store_rank)
            else -> {
                ""
            }
        }
        findViewById<HeaderBar>(R.id.open_box_bar).setTitle(name)
    }
}
