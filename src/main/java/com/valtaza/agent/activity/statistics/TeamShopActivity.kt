/*
 * Shows a team's store statistics: the office or branch name, office and salesperson counts, and
 * three ring gauges for total, received and unclaimed stores. The shop type read in preInit
 * decides which rows are hidden, what the name row is titled and where each tap leads. initView2
 * wires the clicks and pull-to-refresh to loadData, which shows a loading dialog and asks the view
 * model to fetch. loadData2 observes the view model's LiveData and redraws every row and gauge on
 * each emission. The click handlers read the latest LiveData value, so taps that need an id only
 * navigate after data has arrived.
 */
package com.valtaza.agent.activity.statistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CircularSeekBar
import com.valtaza.agent.view.LayoutItemView
import com.valtaza.agent.viewmodel.TeamShopViewModel
import com.valtaza.base.view.SimpleActionBar

class TeamShopActivity : AbBaseActivity<TeamShopViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Stays -1 until preInit reads the cached condition; a value other than 7, 8, 81 or 82 skips
     * the role-specific layout setup and makes the unclaimed tap show a toast.
     */
    private var shopType: Int = -1
    override fun getLayoutId() = R.layout.activity_team_shop

    override fun preInit() {
        super.preInit()
        // Must run before initView2 and loadData2, since both branch on shopType.
        shopType = PrefsCache.getCondition()
        CommonUtils.checkActivity(this)
    }

    override fun initView2() {
        super.initView2()
        CommonUtils.refreshUserPhone(this)
        // Layout differs between the office role (7) and the branch roles (8, 81, 82)
        when (shopType) {
            7 -> {
                findViewById<LayoutItemView>(R.id.layoutItemNumberOfOffices).visibility = View.GONE
                // Only role 7 opens the allocation screen with the flag set to true; the
                // salesperson row below opens the same screen with it set to false.
                findViewById<AppCompatTextView>(R.id.teamShopAllocationShop).setDebouncedClick {
                    openAllocationShop(StringUtils.getString(R.string.allocation_shop), true)
                }
                findViewById<LayoutItemView>(R.id.layoutItemOfficeName).setTitleText(
                    StringUtils.getString(R.string.unboxing_header_office_name))
                findViewById<LayoutItemView>(R.id.layoutItemNumberSalespersons).setDebouncedClick {
                    openAllocationShop(StringUtils.getString(R.string.allocation_by_salesperson), false)
                }
            }
            8, 81, 82 -> {
                findViewById<AppCompatTextView>(R.id.teamShopAllocationShop).visibility = View.GONE
                findViewById<LayoutItemView>(R.id.layoutItemOfficeName).setTitleText(
                    StringUtils.getString(R.string.branch_office_name))
                findViewById<LayoutItemView>(R.id.layoutItemNumberOfOffices).setDebouncedClick {
                    openOfficeSituation()
                }
                // Branch roles get no click handler on the salesperson row, so its arrow is hidden
                // to match.
                findViewById<LayoutItemView>(R.id.layoutItemNumberSalespersons).setArrowVisible(false)
            }
        }

        findViewById<SimpleActionBar>(R.id.teamShopSimpleActionBar).setSimpleActionBarListener(this)
        // The received gauge repeats the role's own drill-down: the salesperson allocation screen
        // for role 7, the office overview for the branch roles.
        findViewById<AppCompatTextView>(R.id.textViewReceived).setDebouncedClick {
            if (shopType == 7) {
                openAllocationShop(StringUtils.getString(R.string.allocation_by_salesperson), false)
            } else if (shopType == 8 || shopType == 81 || shopType == 82) {
                openOfficeSituation()
            }
        }

        findViewById<AppCompatTextView>(R.id.textViewUnaccalimed).setDebouncedClick {
            // Nothing happens while no data has loaded, because the LiveData value is still null.
            getViewModel()?.getLiveData()?.value?.let {
                when (shopType) {
                    7 -> {
                        // Role 7 passes the office id with mode 3, the branch roles pass the
                        // branch id with mode 4.
                        DeploymentStoreActivity.launch(this, it.officeId, "", 3)
                    }
                    8, 81, 82 -> {
                        DeploymentStoreActivity.launch(this, it.branchId, "", 4)
                    }
                    else -> {
                        ToastUtils.showShort(StringUtils.getString(R.string.pay_method_unsupported))
                    }
                }
            }
        }

        findViewById<AppCompatTextView>(R.id.textViewTotalNumberStores).setDebouncedClick {
            startActivity(Intent(this, AssociatedStoreTaskActivity::class.java))
        }
        // The refresh animation is stopped in the observer when the next value arrives, not here.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadData()
        }
        loadData()
    }

    override fun loadData2() {
        super.loadData2()
        getViewModel()?.let { model ->
            model.getLiveData().observe(this) {
                // Both spinners are cleared before the null check, so a null emission still ends
                // loading and refreshing.
                loading?.dismissWithDelay()
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                it ?: return@observe
                when (shopType) {
                    8, 81, 82 -> {
                        findViewById<LayoutItemView>(R.id.layoutItemOfficeName).setSubText(it.branchName)
                        findViewById<LayoutItemView>(R.id.layoutItemNumberOfOffices).setSubText(StringUtils.getString(R.string.count_value, it.officeNum))
                    }
                    7 -> {
                        findViewById<LayoutItemView>(R.id.layoutItemOfficeName).setSubText(it.officeName)
                    }
                }
                findViewById<LayoutItemView>(R.id.layoutItemNumberSalespersons).setSubText(StringUtils.getString(R.string.unit_person, it.salesmanNum))
                // The total ring is always drawn full, since it stands for all stores.
                findViewById<CircularSeekBar>(R.id.circleProgressBarTotalNumberStores).progress = 100f
                // Each count is drawn as a bold 20sp coloured number followed by a 14sp grey unit
                // label; the counts go to formatCountShort as strings.
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewTotalNumberStores))
                    .append(CommonUtils.formatCountShort(it.shopNum.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_17a2f2)).setBold()
                    .setFontSize(20, true)
                    .append(StringUtils.getString(R.string.label_unit_shop)).setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(14, true)
                    .create()
                // Share of received stores as a percentage of all stores
                var progress = 0f
                // The guard keeps the ratio from dividing by zero. With 30 received of 120 stores,
                // progress is 30 / 120 × 100 = 25.
                if (it.shopNum > 0) {
                    progress = it.receiveShopNum / it.shopNum.toFloat() * 100f
                    LogUtils.d("initViewObservable: $progress")
                }
                findViewById<CircularSeekBar>(R.id.circleProgressBarReceived).progress = progress
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewReceived))
                    .append(CommonUtils.formatCountShort(it.receiveShopNum.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_00b46b)).setBold()
                    .setFontSize(20, true)
                    .append(StringUtils.getString(R.string.label_unit_shop)).setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(14, true)
                    .create()

                // Reset so the unclaimed ring does not inherit the received value when shopNum is
                // 0. With 90 unclaimed of 120, progress is 75. Each ring is computed from shopNum
                // alone, so the two need not add up to 100.
                progress = 0f
                if (it.shopNum > 0) {
                    progress = it.noReceiveShopNum / it.shopNum.toFloat() * 100f
                    LogUtils.d("initViewObservable: $progress")
                }
                findViewById<CircularSeekBar>(R.id.circleProgressBarUnaccalimed).progress = progress
                SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewUnaccalimed))
                    .append(CommonUtils.formatCountShort(it.noReceiveShopNum.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_fe6635)).setBold()
                    .setFontSize(20, true)
                    .append(StringUtils.getString(R.string.label_unit_shop)).setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                    .setFontSize(14, true)
                    .create()
            }
        }

    }

    private fun loadData() {
        // Paired with dismissWithDelay in the observer, which runs on every emission.
        loading?.showWithDelay()
        getViewModel()?.loadTeamShop()
    }

    private fun openAllocationShop(title: String?, isDeve: Boolean) {
        // Only the office id is sent, whatever the role. The extras are keyed _title, _obj and
        // _edit, so renaming a key changes what the opened screen receives.
        getViewModel()?.getLiveData()?.value?.let {
            val intent = Intent(this, AllocationShopActivity::class.java)
            val bundle = Bundle()
            bundle.putString("_title", title)
            bundle.putInt("_obj", it.officeId)
            bundle.putBoolean("_edit", isDeve)
            intent.putExtras(bundle)
            startActivity(intent)
        } ?: ToastUtils.showShort(R.string.phone_number_missing)
    }

    private fun openOfficeSituation() {
        startActivity(Intent(this, OfficeSituationActivity::class.java))
    }

    /**
     * The action bar's back button just closes this screen.
     */
    override fun onBack(view: View) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // The watermark is reapplied on every start, including when coming back from the screens
        // opened here.
        WaterMarkHelper.addWatermark(this)
    }
}
