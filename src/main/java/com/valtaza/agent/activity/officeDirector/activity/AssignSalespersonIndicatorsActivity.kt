/*
 * Shows a ranked list of salespeople with three number columns under a header of totals, where
 * tapping a header cell picks the active column. Launch extras are read into proId, mType and
 * officeId, and every load goes through the private loadData to the view model's loadData(proId,
 * column, officeId). Results arrive through allotListEvent, whose observer fills the
 * remaining-count text, the header totals and the adapter. Rows and header both ask the view
 * model's isSortType which column to draw in red, so they always agree. When mType is 3 the column
 * for pur_allotted_num is hidden in both the header and the rows.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.agent.modules.NotifyEventBus
import com.valtaza.base.view.SimpleActionBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Needs the view model's allotListEvent, loadData, isSortType and getCurrentSort, and receives
 * back presses through SimpleActionBarBackListener.
 */
class AssignSalespersonIndicatorsActivity :
    AbBaseActivity<AssignSalespersonIndicatorsViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    companion object IndicatorsLauncher {

        /**
         * The bundle keys must match the ones readIntentExtras reads. A null officeID is stored as
         * -1, which readIntentExtras turns back into null.
         */
        fun start(activity: Activity, proId: Int, purType: Int, officeID: Int?) {
            val intent = Intent(activity, AssignSalespersonIndicatorsActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putInt("_pro_id", proId)
                    putInt("_key_type", purType)
                    putInt("office_id", officeID ?: -1)
                }
                putExtras(bundle)
            }
            activity.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_assign_salesperson_indicators
    }

    /**
     * Defaults to 0 when the extras have no "_pro_id".
     */
    private var proId: Int = 0
    /**
     * Stays null when the intent has no extras at all; it becomes -1 when extras exist but lack
     * "_key_type".
     */
    private var mType: Int? = null
    /**
     * Null means no office filter: both -1 and 0 from the extras become null.
     */
    private var officeId: Int? = null
    /**
     * Assigned in initView2; the allotListEvent observer and the item click use it, so touching it
     * before initView2 throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>

    /**
     * Last header totals shown; updateHeaderStats only overwrites them with non-negative values.
     */
    private var mUserNum: Int = 0
    private var mPurNum: Int = 0
    private var mPurAllottedNum: Int = 0
    private var mPurCompletedNum: Int = -1

    /**
     * Uses mType through isThirdPurType for the first load and for hiding columns, so
     * readIntentExtras must already have run.
     */
    override fun initView2() {
        super.initView2()
        EventBus.getDefault().register(this)
        findViewById<SimpleActionBar>(R.id.assignSalespersonIndicatorsSimpleActionBar).setSimpleActionBarListener(
            this
        )
        // The three header cells load columns 1, 2 and 3. These are the same indices that
        // viewModel?.isSortType(n) checks when it picks the highlighted column.
        bindRxClick<AppCompatTextView>(findViewById(R.id.headStoreSecond)) {
            loadData(1)
        }
        bindRxClick<AppCompatTextView>(findViewById(R.id.headStoreThird)) {
            loadData(2)
        }
        bindRxClick<AppCompatTextView>(findViewById(R.id.headStoreFourth)) {
            loadData(3)
        }
        (findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)).setOnRefreshListener {
            // Pull-to-refresh reloads the column from viewModel?.getCurrentSort() without the loading dialog.
            // It falls back to 3 when there is no view model.
            loadData(getViewModel()?.getCurrentSort() ?: 3, false)
        }
        // Binds one row per salesperson; the row's rank comes from its index in the adapter's
        // list.
        mAdapter = object :
            BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>(R.layout.adapter_office_director_assign_salesperson_strip) {
            override fun convert(holder: BaseViewHolder, item: AllocationRoughlySalesman) {
                // The index drives both the striping and the rank badge. For example, index 0 gets
                // a white background and the first medal image, while index 3 gets color_EFF1F4
                // and the text "4".
                val position = getItemPosition(item)
                holder.setBackgroundColor(
                    com.valtaza.network.R.id.rootLayout,
                    ColorUtils.getColor(if (position % 2 == 0) com.valtaza.network.R.color.white else R.color.color_EFF1F4)
                )

                val userIcon = holder.getView<ImageView>(R.id.userIcon)
                Glide.with(this@AssignSalespersonIndicatorsActivity)
                    .load(item.picture)
                    .placeholder(com.valtaza.network.R.mipmap.ic_launcher)
                    .into(userIcon)

                // Exactly one of the medal image and the numeric rank is visible: indexes 0 to 2
                // show the image, and later indexes show the text.
                holder.setVisible(R.id.txtUserOrder, position <= 2)
                holder.setVisible(R.id.nameOrderTv, position > 2)
                if (position <= 2) {
                    when (position) {
                        0 -> holder.setImageResource(
                            R.id.txtUserOrder,
                            R.mipmap.adapter_assign_salesperson_1
                        )
                        1 -> holder.setImageResource(
                            R.id.txtUserOrder,
                            R.mipmap.adapter_assign_salesperson_2
                        )
                        2 -> holder.setImageResource(
                            R.id.txtUserOrder,
                            R.mipmap.adapter_assign_salesperson_3
                        )
                    }
                } else {
                    holder.setText(R.id.nameOrderTv, "${position + 1}")
                }

                holder.setText(R.id.txtName, item.name)

                // Each of the three blocks below sets the text on every bind, not only the colour,
                // because recycled holders keep whatever the previous row drew.
                val twStoreNumberValue: Int = item.pur_num
                // A column's number is drawn in colorF23030 when viewModel?.isSortType(n) is true for that
                // column. A null view model counts as false.
                if (getViewModel()?.isSortType(1) ?: false) {
                    holder.setText(
                        R.id.twStoreNumberTextView,
                        AppUtils2.formatNumber(twStoreNumberValue.toString())
                    ).setTextColor(
                        R.id.twStoreNumberTextView,
                        ColorUtils.getColor(R.color.colorF23030)
                    )
                } else {
                    holder.setText(
                        R.id.twStoreNumberTextView,
                        AppUtils2.formatNumber(twStoreNumberValue.toString())
                    ).setTextColor(
                        R.id.twStoreNumberTextView,
                        ColorUtils.getColor(R.color.color_1E1E24)
                    )
                }

                if (getViewModel()?.isSortType(2) ?: false) {
                    holder.setText(
                        R.id.threeStoresAllocatedNumberTextView,
                        AppUtils2.formatNumber(item.pur_allotted_num.toString())
                    ).setTextColor(
                        R.id.threeStoresAllocatedNumberTextView,
                        ColorUtils.getColor(R.color.colorF23030)
                    )
                } else {
                    holder.setText(
                        R.id.threeStoresAllocatedNumberTextView,
                        AppUtils2.formatNumber(item.pur_allotted_num.toString())
                    ).setTextColor(
                        R.id.threeStoresAllocatedNumberTextView,
                        ColorUtils.getColor(R.color.color_1E1E24)
                    )
                }

                if (getViewModel()?.isSortType(3) ?: false) {
                    holder.setText(
                        R.id.fourStoresFinishedTotalTextView,
                        AppUtils2.formatNumber(item.pur_completed_num.toString())
                    ).setTextColor(
                        R.id.fourStoresFinishedTotalTextView,
                        ColorUtils.getColor(R.color.colorF23030)
                    )
                } else {
                    holder.setText(
                        R.id.fourStoresFinishedTotalTextView,
                        AppUtils2.formatNumber(item.pur_completed_num.toString())
                    ).setTextColor(
                        R.id.fourStoresFinishedTotalTextView,
                        ColorUtils.getColor(R.color.color_1E1E24)
                    )
                }

                // Hides this row's allotted-count cell when mType is 3, in step with layoutThird
                // being hidden in the header.
                holder.setGone(R.id.threeStoresAllocatedNumberTextView, isThirdPurType())
            }
        }
        findViewById<RecyclerView>(R.id.assignSalespersonIndicatorsRecyclerView).run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AssignSalespersonIndicatorsActivity.mAdapter
        }
        // Resolves the tapped row from the view model's last emitted value. Position indexes the
        // same list the observer handed to mAdapter.setList, and the only extra view is a footer,
        // so indexes line up.
        mAdapter.setOnItemClickListener { _, _, position ->
            postBuriedClickEvent("item")
            getViewModel()?.run {
                val ori = allotListEvent.value
                ori?.apply {
                    val item: AllocationRoughlySalesman = list[position]
                    EditIndicatorsActivity.start(
                        this@AssignSalespersonIndicatorsActivity,
                        proId,
                        item.uid,
                        item.picture
                    )
                }
            }

        }

        // Picks the first column by type. When mType is 3 this loads column 1; for any other
        // value, null included, it loads column 2.
        loadData(
            1.takeIf { isThirdPurType() } ?: 2
        )

        // Hides the header group for the allotted column; the rows hide their matching cell in
        // convert.
        if (isThirdPurType()) {
            findViewById<Group>(R.id.layoutThird).visibility = View.GONE
        }

    }

    /**
     * Reads the launch extras into the fields before the rest of setup uses them.
     */
    override fun preInit() {
        super.preInit()
        readIntentExtras()
    }

    /**
     * Registers the single observer that turns every load result, from taps, refreshes or events,
     * into UI.
     */
    override fun loadData2() {
        super.loadData2()
        getViewModel()?.run {
            allotListEvent.observe(this@AssignSalespersonIndicatorsActivity) {
                // The refresh indicator and loading dialog are closed before the null check, so
                // they also end when the emitted value is null.
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                loading?.dismissWithDelay()

                it ?: return@observe
                // Builds the "remaining" line: the baseRedStr116 label in white, then the
                // formatted pur_pending_num in colorFF2121, both at 14.
                SpanUtils.with(findViewById(R.id.remainingToBeAllocatedTextView))
                    .append(StringUtils.getString(R.string.baseRedStr116))
                    .setFontSize(14, true)
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                    .append(AppUtils2.formatNumber(it.total.pur_pending_num.toString()))
                    .setFontSize(14, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.colorFF2121))
                    .create()

                // Header totals are only updated when a list exists. A null list leaves the
                // previous totals on screen and shows the empty view.
                it.list?.apply {
                    updateHeaderStats(
                        it.total.user_num,
                        it.total.pur_num,
                        it.total.pur_allotted_num,
                        it.total.pur_completed_num
                    )
                    mAdapter.setList(this)
                    // An empty list shows the empty view, otherwise a "no more" footer is appended
                    if (isEmpty()) {
                        mAdapter.setEmptyView(R.layout.adapter_empty_view)
                    } else {
                        mAdapter.setFooterView(
                            ViewUtils.layoutId2View(R.layout.layout_ranking_not_more_item)
                        )
                    }
                } ?: let {
                    mAdapter.setEmptyView(R.layout.adapter_empty_view)
                }
            }

        }

    }

    /**
     * Used both at creation and from onNewIntent. It only changes the fields and starts no load.
     */
    private fun readIntentExtras() {
        intent.extras?.run {
            proId = getInt("_pro_id", 0)
            mType = getInt("_key_type", -1)
            // The takeIf keeps only positive ids. For example, 12 stays 12, while 0 or the -1
            // default becomes null.
            officeId = getInt("office_id", -1).takeIf { it > 0 }
        }
        LogUtils.d("initProId: mType => $mType")
    }

    /**
     * False both when mType is null and when it is -1.
     */
    private fun isThirdPurType() = mType == 3


    /**
     * The parameter named mType is the column index (1 to 3), not the mType field, which it
     * shadows here. Inside apply, the three-argument loadData call goes to the view model, not
     * back to this method.
     */
    private fun loadData(
        mType: Int,
        showLoading: Boolean = true
    ) {
        getViewModel()?.apply {
            if (showLoading) {
                loading?.showWithDelay()
            }
            loadData(proId, mType, officeId)
        }
    }


    /**
     * Called from the observer with the totals of each result; the header is then redrawn from the
     * cached fields.
     */
    private fun updateHeaderStats(
        userNum: Int,
        purNum: Int,
        purAllottedNum: Int,
        purCompletedNum: Int
    ) {
        // Negative values keep the previously shown count
        if (userNum >= 0) {
            mUserNum = userNum
        }

        // For example, a result with pur_num 40 replaces mPurNum, and a later result with -1 keeps
        // showing 40.
        if (purNum >= 0) {
            mPurNum = purNum
        }

        if (purAllottedNum >= 0) {
            mPurAllottedNum = purAllottedNum
        }

        if (purCompletedNum >= 0) {
            mPurCompletedNum = purCompletedNum
        }

        // The header is only redrawn when a view model exists, because each column needs
        // isSortType to choose its colours.
        getViewModel()?.run {
            // The first cell has no selected state: a count line in color_1E1E24 at size 10, then
            // the baseAllSubordinates label in color_09C965 at size 12.
            SpanUtils.with(findViewById(R.id.headStoreOne))
                .appendLine(StringUtils.getString(R.string.baseNumSalespeople, mUserNum))
                .setForegroundColor(ColorUtils.getColor(R.color.color_1E1E24))
                .setFontSize(10, true)
                .append(StringUtils.getString(R.string.baseAllSubordinates))
                .setForegroundColor(ColorUtils.getColor(R.color.color_09C965))
                .setFontSize(12, true)
                .create()

            // Column 1 shows mPurNum. When it is the active column, its label turns colorF23030,
            // it uses the ic_office_director_down icon, and headerSelectSecond becomes visible.
            val twTag: Boolean = isSortType(1)
            SpanUtils.with(findViewById(R.id.headStoreSecond))
                .appendLine(
                    StringUtils.getString(
                        R.string.baseAllStores,
                        mPurNum
                    )
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_1E1E24))
                .setFontSize(10, true)
                .append(
                    StringUtils.getString(
                        R.string.basePendingAllocation,
                        StringUtils.getString(R.string.baseShops)
                    )
                )
                .setForegroundColor(
                    if (twTag) ColorUtils.getColor(R.color.colorF23030) else ColorUtils.getColor(
                        R.color.color_09C965
                    )
                ).setFontSize(12, true)
                .appendImage(
                    (if (twTag) R.mipmap.ic_office_director_down else R.mipmap.ic_office_director_down1),
                    SpanUtils.ALIGN_CENTER
                )
                .create()
            // INVISIBLE rather than GONE keeps the marker's space, so the header layout doesn't
            // shift when the selection moves.
            findViewById<AppCompatImageView>(R.id.headerSelectSecond).visibility =
                if (twTag) View.VISIBLE else View.INVISIBLE

            // Column 2 shows mPurAllottedNum with the baseTheThird label, and it follows the same
            // colour, icon and marker rules as column 1.
            val threeTag: Boolean = isSortType(2)
            SpanUtils.with(findViewById(R.id.headStoreThird))
                .appendLine(
                    StringUtils.getString(
                        R.string.baseAllStores,
                        mPurAllottedNum
                    )
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_1E1E24))
                .setFontSize(10, true)
                .append(
                    StringUtils.getString(
                        R.string.basePendingAllocation,
                        StringUtils.getString(R.string.baseTheThird)
                    )
                )
                .setForegroundColor(
                    if (threeTag) ColorUtils.getColor(R.color.colorF23030) else ColorUtils.getColor(
                        R.color.color_09C965
                    )
                ).setFontSize(12, true)
                .appendImage(
                    (if (threeTag) R.mipmap.ic_office_director_down else R.mipmap.ic_office_director_down1),
                    SpanUtils.ALIGN_CENTER
                )
                .create()
            findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility =
                if (threeTag) View.VISIBLE else View.INVISIBLE

            // Column 3 shows mPurCompletedNum with the baseFourthLevel label. This is also the
            // fallback column for refreshes and events when there is no view model.
            val fourTag: Boolean = isSortType(3)
            SpanUtils.with(findViewById(R.id.headStoreFourth))
                .appendLine(
                    StringUtils.getString(
                        R.string.baseAllStores,
                        mPurCompletedNum
                    )
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_1E1E24))
                .setFontSize(10, true)
                .append(
                    StringUtils.getString(
                        R.string.basePendingAllocation,
                        StringUtils.getString(R.string.baseFourthLevel)
                    )
                )
                .setForegroundColor(
                    if (fourTag) ColorUtils.getColor(R.color.colorF23030) else ColorUtils.getColor(
                        R.color.color_09C965
                    )
                ).setFontSize(12, true)
                .appendImage(
                    (if (fourTag) R.mipmap.ic_office_director_down else R.mipmap.ic_office_director_down1),
                    SpanUtils.ALIGN_CENTER
                )
                .create()
            findViewById<AppCompatImageView>(R.id.headerSelectFourth).visibility =
                if (fourTag) View.VISIBLE else View.INVISIBLE


        }

    }

    /**
     * The action bar back button just closes the screen.
     */
    override fun onBack(view: View) {
        finish()
    }

    override fun onDestroy() {
        // This is paired with EventBus.getDefault().register(this) in initView2 and runs before super.onDestroy.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the reload and its loading dialog may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: NotifyEventBus) {
        LogUtils.d("onEventBus: $event")
        // Reacts only to events whose type equals this class's simple name. Unlike
        // pull-to-refresh, the reload shows the loading dialog and keeps the current column, or
        // uses 3 when there is no view model.
        if (AssignSalespersonIndicatorsActivity::class.java.simpleName == event.type) {
            loadData(getViewModel()?.getCurrentSort() ?: 3)
        }
    }

    /**
     * Without setIntent, readIntentExtras would read the old extras. The new proId and officeId
     * only take effect on the next load, since nothing reloads here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntentExtras()
    }


}
