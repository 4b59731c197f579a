/*
 * Shows the KPI figures of one package exercise: a header bound from an EvenExerciseData parcel
 * passed in the intent, and a list of purchaser rows followed by distributor rows that the view
 * model loads by exercise id. preInit stores the parcel and title in fields, and initView2 reads
 * them, so preInit must run first. initView2 binds the header, builds the adapter and starts the
 * first load; loadData2 observes the view model's resetResult and fills the adapter. Each list
 * item's Purchase.type acts as its collapsed (1) or expanded (other) flag. Child clicks change
 * that flag and re-bind the row, or open AgentExerciseActivity with an EvenExerciseData built from
 * the row.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppUtils2
import app.util.WaterMarkHelper

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.viewModel.PackageDataViewModel
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.DisUserPro
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.Purchase
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.RowLayout
import com.valtaza.base.utils.SingleLiveEvent
import com.valtaza.base.view.SimpleActionBar

import kotlin.LazyThreadSafetyMode

import app.clipboard.GlideImageLoader

/**
 * Screen for one exercise's package data; it is its own back listener for the SimpleActionBar, so
 * the bar's back action ends up in onBack.
 */
class PackageDataActivity : AbBaseActivity<PackageDataViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    companion object {}

    /**
     * Entity read from the "_entity" extra. It stays null when the intent has no extras or no such
     * key; in that case no header is bound, no load starts, and a pull to refresh only shows a
     * toast. The header binders, the adapter's convert, the refresh listener and toExerciseData
     * all read it.
     */
    private var exerciseData: EvenExerciseData? = null
    /**
     * Created in initView2. The result observer and setEmptyView reach it through safe calls, so
     * before initView2 runs they do nothing.
     */
    private var adapter: BaseQuickAdapter<Purchase, BaseViewHolder>? = null
    /**
     * User type read from PrefsCache on first access only. It is first touched inside the item
     * child click listener, which runs on the UI thread, so the unsynchronized lazy mode is never
     * hit from two threads.
     */
    private val viewType by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }
    /**
     * Starts as the package_data string. preInit replaces it when extras exist; Bundle.getString
     * with a default falls back to that same string when the "_title" key is absent or null.
     */
    private var title: String = StringUtils.getString(R.string.package_data)

    override fun getLayoutId(): Int = R.layout.activity_package_data

    /**
     * Copies the launch extras into fields before any view is bound. Without extras both fields
     * keep their initial values.
     */
    override fun preInit() {
        super.preInit()
        intent.extras?.let { bundle ->
            exerciseData = bundle.getParcelable("_entity")
            title = bundle.getString("_title", StringUtils.getString(R.string.package_data))
        }
    }

    /**
     * Binds the header, action bar, refresh and list in that order, then starts the first load.
     * Setup comes first so the adapter exists before any result can reach the observer.
     */
    override fun initView2() {
        super.initView2()
        AppUtils2.setupActivity(this)
        // A type of 3 selects the alternate header, whose cells show sale, send and completion
        // counts. Any other type, including 0, gets the package header with target, signed and
        // completed figures. The adapter's convert makes the same type-3 choice for purchaser
        // rows, so header and rows use matching labels.
        exerciseData?.let { data ->
            if (data.type == 3) {
                bindSummaryHeader(data)
            } else {
                bindPackageHeader(data)
            }
        }
        // The title was resolved in preInit, from the extra or the default string.
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        simpleActionBar.setTextTitle(title)
        simpleActionBar.setSimpleActionBarListener(this)
        // A pull reloads with the same exercise id. When data exists, the refresh indicator is
        // stopped later by the resetResult observer. Here it is stopped only when there is no
        // entity, because no load will answer.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshLayout ->
            exerciseData?.let { loadData(it.id) }
                ?: run {
                    ToastUtils.showShort(StringUtils.getString(R.string.exercise_data_empty))
                    refreshLayout.finishRefresh()
                }
        }
        // Captured by the adapter below; its context is used to build views inside rows and to
        // create the detail intent.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // One item layout serves both purchaser rows (PurUserPro) and distributor rows
        // (UserProReset.UserProResetDis). Rows are recycled across both kinds, so each branch sets
        // the visibility of every section it does not use.
        adapter = object : BaseQuickAdapter<Purchase, BaseViewHolder>(R.layout.item_package_data) {
            // Rebuilds the row from the item alone, and clears each dynamic container before
            // refilling it. Purchase items of any other class match neither branch and are not
            // bound.
            override fun convert(holder: BaseViewHolder, item: Purchase) {
                // Toggle icon shared by both row kinds; each branch sets its own image on every
                // bind.
                val breakIv = holder.getView<AppCompatImageView>(R.id.item_package_break_iv)
                when (item) {
                    is PurUserPro -> {
                        val temp: PurUserPro = item
                        // For purchasers, the toggle icon reflects whether distributors exist. The
                        // type-3 case below replaces it with the blue down icon.
                        if (temp.dis_list.isNullOrEmpty()) {
                            // 无分销商
                            breakIv.setImageResource(R.drawable.icon_toggle_down)
                        } else {
                            // 有分销商
                            breakIv.setImageResource(R.drawable.icon_toggle_up)
                        }
                        // Purchaser rows show their own separator and hide the distributor one.
                        // The distributor branch does the opposite.
                        holder.setGone(R.id.dis_item_line, true)
                            .setVisible(R.id.pur_item_line, true)
                            .setText(R.id.pur_item_package_name_tv, temp.pur_name)

                        // Read once into a local value, so the when below tests a single snapshot
                        // of the mutable field.
                        val data = exerciseData
                        when (data?.type) {
                            // Same type-3 choice as the header in initView2. bindPurchaseStats
                            // rewrites all three indicator cells with sale, send and completion
                            // figures.
                            3 -> {
                                breakIv.setImageResource(R.drawable.icon_toggle_down_blue)
                                bindPurchaseStats(holder, temp)
                            }
                            else -> {
                                // Cell one: a 12sp label line over the purchase count in 18sp
                                // bold.
                                StringUtils.getString(R.string.package_target_sale).let {
                                    SpanUtils.with(holder.getView(R.id.pur_item_package_indicators_number_item1_tv))
                                        .append(it)
                                        .setForegroundColor(
                                            ColorUtils.getColor(
                                                R.color.color_smart8_100
                                            )
                                        )
                                        .setFontSize(12, true)
                                        .appendLine()
                                        .append(
                                            AppUtils2.formatNumber(
                                                temp.pur_num.toString()
                                            )
                                        )
                                        .setForegroundColor(
                                            ColorUtils.getColor(
                                                R.color.color_sec_100
                                            )
                                        )
                                        .setFontSize(18, true)
                                        .setBold()
                                        .create()
                                }
                                // Cell two: label, signed count, then the price cut ratio. The
                                // rate is converted with AppUtils2.toFloatOrZero, multiplied by
                                // 100 and formatted to two fraction digits. A rate of "0.1234"
                                // becomes 12.34 and is placed into the s_percent string.
                                StringUtils.getString(R.string.baseline_num)
                                    .let {
                                        SpanUtils.with(
                                            holder.getView(
                                                R.id.pur_item_package_indicators_number_item2_tv
                                            )
                                        )
                                            .append(it)
                                            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                                            .setFontSize(12, true)
                                            .appendLine()
                                            .append(
                                                AppUtils2.formatNumber(
                                                    temp.pur_signed_num.toString()
                                                )
                                            )
                                            .setForegroundColor(
                                                ColorUtils.getColor(R.color.color_ter_100)
                                            )
                                            .setFontSize(18, true)
                                            .setBold()
                                            .appendLine()
                                            .append(StringUtils.getString(R.string.price_cut_ratio))
                                            .setForegroundColor(
                                                ColorUtils.getColor(R.color.color_smart8_100)
                                            )
                                            .setFontSize(12, true)
                                            .append(
                                                StringUtils.getString(
                                                    R.string.s_percent, NumberUtils.format(
                                                        (AppUtils2.toFloatOrZero(
                                                            temp.pur_signed_rate
                                                        ) * 100), 2
                                                    )
                                                )
                                            )
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_ter_100
                                                )
                                            )
                                            .setFontSize(12, true)
                                            .create()
                                    }
                                // Cell three: label, completed count, then the redemption rate,
                                // computed the same way as cell two. For example, "0.5" gives
                                // 50.00.
                                StringUtils.getString(R.string.standard_num)
                                    .let {
                                        SpanUtils.with(
                                            holder.getView(
                                                R.id.pur_item_package_indicators_number_item3_tv
                                            )
                                        )
                                            .append(it)
                                            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                                            .setFontSize(12, true)
                                            .appendLine()
                                            .append(
                                                AppUtils2.formatNumber(
                                                    temp.pur_completed_num.toString()
                                                )
                                            )
                                            .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                                            .setFontSize(18, true)
                                            .setBold()
                                            .appendLine()
                                            .append(StringUtils.getString(R.string.code_redemption_rate))
                                            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_60))
                                            .setFontSize(12, true)
                                            .append(
                                                StringUtils.getString(
                                                    R.string.s_percent, NumberUtils.format(
                                                        (AppUtils2.toFloatOrZero(
                                                            temp.pur_completed_rate
                                                        ) * 100), 2
                                                    )
                                                )
                                            )
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_pri_100
                                                )
                                            )
                                            .setFontSize(12, true)
                                            .setBold()
                                            .create()
                                    }
                            }
                        }

                        /** 包装商品 */

                        when (temp.t_type) {
                            // t_type 1: a single horizontal line of goods icons followed by one
                            // "assort N unit" text. t_type 2 lays goods out three per row. Any
                            // other t_type hides the accessory section.
                            1 -> {
                                // 一行：商品图标 + 数量
                                holder.setVisible(R.id.pur_item_accessory_lay, true)
                                // The recycled holder still holds views added by an earlier bind,
                                // so the group is emptied before anything is added. Without this,
                                // icons would pile up on every rebind. When goods is null, the
                                // section stays visible but empty.
                                holder.getView<LinearLayoutCompat>(R.id.pur_item_accessory_data_group).removeAllViews()
                                val packGoods = temp.goods
                                packGoods?.let { groups ->
                                    val mRecyclerView = recyclerView
                                    val mLayout = holder.getView<LinearLayoutCompat>(
                                        R.id.pur_item_accessory_data_group
                                    )
                                    if (mLayout.childCount > 0) {
                                        mLayout.removeAllViews()
                                    }
                                    // One full-width horizontal row that holds every icon, then
                                    // the text, centered vertically.
                                    val linearLayout1 =
                                        LinearLayoutCompat(mRecyclerView.context).apply {
                                            orientation = LinearLayoutCompat.HORIZONTAL
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                                                LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                            )
                                            gravity = android.view.Gravity.CENTER_VERTICAL
                                        }
                                    mLayout.addView(linearLayout1)

                                    // Icon size of 17 by 36 dp, converted to pixels once per bind
                                    // and reused for every icon.
                                    val packWidth = SizeUtils.dp2px(17f)
                                    val packHeight = SizeUtils.dp2px(36f)
                                    // One image view per goods entry, in list order. Each icon is
                                    // loaded from s_icon through GlideImageLoader into the view
                                    // just created.
                                    groups.forEach { packageG ->
                                        AppCompatImageView(mRecyclerView.context).apply {
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                packWidth,
                                                packHeight
                                            )
                                            GlideImageLoader.loadUrlPlain(
                                                mRecyclerView.context,
                                                packageG.s_icon,
                                                this
                                            )
                                            linearLayout1.addView(this)
                                        }
                                    }
                                    // The 5dp left margin separates the text from the last icon.
                                    val packageAssortTv =
                                        AppCompatTextView(mRecyclerView.context).apply {
                                            layoutParams =
                                                LinearLayoutCompat.LayoutParams(
                                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    leftMargin = SizeUtils.dp2px(5f)
                                                }
                                        }
                                    // The text reads as the package_assort label, then need_num in
                                    // 16sp bold, then the goods_unit label. The two labels are in
                                    // 10sp.
                                    packageAssortTv.let { tv ->
                                        SpanUtils.with(tv)
                                            .append(StringUtils.getString(R.string.package_assort))
                                            .setFontSize(10, true)
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_smart8_60
                                                )
                                            )
                                            .append(AppUtils2.formatNumber(temp.need_num.toString()))
                                            .setFontSize(16, true)
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_text_8
                                                )
                                            )
                                            .setBold()
                                            .append(StringUtils.getString(R.string.goods_unit))
                                            .setFontSize(10, true)
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_smart8_60
                                                )
                                            )
                                            .create()
                                    }
                                    // Added after the loop, so the text always follows the icons
                                    // on the same line.
                                    linearLayout1.addView(packageAssortTv)
                                }
                            }
                            // t_type 2: goods are placed three per horizontal row, each with its
                            // icon and own count.
                            2 -> {
                                // 每行三个商品
                                holder.setVisible(R.id.pur_item_accessory_lay, true)
                                holder.getView<LinearLayoutCompat>(R.id.pur_item_accessory_data_group).removeAllViews()
                                val packGoods = temp.goods
                                packGoods?.let { groups ->
                                    val mRecyclerView = recyclerView
                                    val mLayout = holder.getView<LinearLayoutCompat>(
                                        R.id.pur_item_accessory_data_group
                                    )
                                    if (mLayout.childCount > 0) {
                                        mLayout.removeAllViews()
                                    }
                                    val packWidth = SizeUtils.dp2px(17f)
                                    val packHeight = SizeUtils.dp2px(36f)
                                    // The row currently being filled. After the loop it holds the
                                    // last row, which the padding step below completes.
                                    var rowLayout: LinearLayoutCompat? = null
                                    // A new row starts at indexes 0, 3, 6 and so on. With seven
                                    // goods, rows start at 0, 3 and 6 and receive 3, 3 and 1
                                    // cells.
                                    groups.forEachIndexed { index, packageG ->
                                        if (index == 0 || index % 3 == 0) {
                                            rowLayout =
                                                LinearLayoutCompat(mRecyclerView.context).apply {
                                                    orientation =
                                                        LinearLayoutCompat.HORIZONTAL
                                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                                    )
                                                }
                                            mLayout.addView(rowLayout)
                                        }
                                        // Each cell has zero width and weight 1, so the three
                                        // cells of a row split its width equally whatever their
                                        // content.
                                        val layout =
                                            LinearLayoutCompat(mRecyclerView.context).apply {
                                                orientation = LinearLayoutCompat.HORIZONTAL
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    0,
                                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                                    1f
                                                )
                                                gravity =
                                                    android.view.Gravity.CENTER_VERTICAL
                                            }
                                        // Same 17 by 36 dp icon size as the single-line layout.
                                        val imageView =
                                            AppCompatImageView(mRecyclerView.context).apply {
                                                layoutParams = LinearLayoutCompat.LayoutParams(
                                                    packWidth,
                                                    packHeight
                                                )
                                            }
                                        GlideImageLoader.loadUrlPlain(
                                            mRecyclerView.context,
                                            packageG.s_icon,
                                            imageView
                                        )
                                        layout.addView(imageView)
                                        val tv = AppCompatTextView(mRecyclerView.context).apply {
                                            layoutParams =
                                                LinearLayoutCompat.LayoutParams(
                                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    leftMargin = SizeUtils.dp2px(5f)
                                                }
                                        }
                                        // Each cell shows its own goods num in 16sp bold, followed
                                        // by the goods_unit label in 10sp.
                                        SpanUtils.with(tv)
                                            .append(
                                                AppUtils2.formatNumber(
                                                    packageG.num.toString()
                                                )
                                            )
                                            .setFontSize(16, true)
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_text_8
                                                )
                                            )
                                            .setBold()
                                            .append(StringUtils.getString(R.string.goods_unit))
                                            .setFontSize(10, true)
                                            .setForegroundColor(
                                                ColorUtils.getColor(
                                                    R.color.color_smart8_60
                                                )
                                            )
                                            .create()
                                        layout.addView(tv)
                                        // rowLayout is set at index 0, so from the first item on
                                        // this adds to the current row.
                                        rowLayout?.addView(layout)
                                    }
                                    // 最后一行不足三个时用 Space 补齐
                                    var childCount = rowLayout?.childCount ?: 0
                                    // Seven goods leave one cell in the last row, so two weighted
                                    // Spaces are added and that cell keeps a third of the width
                                    // instead of stretching. A full last row needs nothing. With
                                    // no goods, rowLayout is null; the loop still counts up to 3,
                                    // but each add is skipped.
                                    if (childCount < 3) {
                                        // Runs only when fewer than 3 children exist, so counting
                                        // up stops exactly at 3.
                                        while (childCount != 3) {
                                            rowLayout?.addView(
                                                Space(mRecyclerView.context).apply {
                                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                                        0,
                                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                                        1f
                                                    )
                                                }
                                            )
                                            // The count is advanced by hand, because a skipped add
                                            // on a null row would not change any child count.
                                            childCount++
                                        }
                                    }
                                }
                            }

                            else -> {
                                // 无
                                holder.setGone(R.id.pur_item_accessory_lay, true)
                            }
                        }

                        /** 包装分销商 */
                        val disList1 = temp.dis_list
                        // With no distributors, both the collapsed bar and the expanded list are
                        // hidden, whatever the item's type.
                        if (disList1.isNullOrEmpty()) {
                            // 无分销商
                            holder.setGone(R.id.item_package_dis_lay, true)
                                .setGone(R.id.item_psg_bl_tl, true)
                        } else {
                            // Type 1 (set for every item on load and by a collapse click) shows
                            // only the collapsed bar. Any other value (2 after an expand click)
                            // hides the bar and rebuilds the expanded list.
                            when (item.type) {
                                1 -> {
                                    // 折叠
                                    holder.setVisible(R.id.item_package_dis_lay, true)
                                        .setGone(R.id.item_psg_bl_tl, true)
                                }

                                else -> {
                                    // 展开
                                    holder.setGone(R.id.item_package_dis_lay, true)
                                        .setVisible(R.id.item_psg_bl_tl, true)
                                    // The expanded list is emptied and rebuilt on each bind,
                                    // because recycled holders keep their old rows.
                                    val disLayoutLayout =
                                        holder.getView<LinearLayoutCompat>(R.id.item_psg_bl_group)
                                    if (disLayoutLayout.childCount > 0) {
                                        disLayoutLayout.removeAllViews()
                                    }
                                    // One row per distributor, in list order.
                                    val disList = (item as PurUserPro).dis_list
                                    disList?.let { groups ->
                                        groups.forEach { disUser: DisUserPro ->

                                            val rowLayout = RowLayout(disLayoutLayout.context)
                                            // 不显示第三个TextView
                                            rowLayout.setShowThirdTextView(false)
                                            // 文案
                                            rowLayout.setTextByPair(
                                                Pair(
                                                    disUser.type_name,
                                                    disUser.dis_label
                                                )
                                            )
                                            // 文案颜色
                                            val firstTextViewTextColor =
                                                ColorUtils.getColor(R.color.color_sec_100)
                                            // Colors for the two texts: the distributor's
                                            // type_name and its dis_label.
                                            val secondTextViewTextColor =
                                                ColorUtils.getColor(R.color.color_smart8_40)
                                            rowLayout.setTextColorByPair(
                                                Pair(
                                                    firstTextViewTextColor,
                                                    secondTextViewTextColor
                                                )
                                            )
                                            // 内边距
                                            val paddingDp = SizeUtils.dp2px(8f)
                                            // 8dp above and below each row. The 20dp start padding
                                            // below indents only the first text.
                                            rowLayout.setPadding(0, paddingDp, 0, paddingDp)
                                            // 内边距
                                            rowLayout.setFirstPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                                            // The row is attached before the arrow is appended to
                                            // it, so the arrow becomes the row's last child.
                                            disLayoutLayout.addView(rowLayout)
                                            // An arrow is added to every row but kept INVISIBLE,
                                            // so it takes up layout width without being drawn. The
                                            // rows built by addDisRows end the same way.
                                            AppCompatImageView(disLayoutLayout.context).apply {
                                                layoutParams =
                                                    LinearLayoutCompat.LayoutParams(
                                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                                                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                                                    )
                                                val paddingEnd = SizeUtils.dp2px(15f)
                                                setPadding(0, 0, paddingEnd, 0)
                                                setImageResource(R.drawable.icon_arrow_right)
                                                visibility = View.INVISIBLE
                                                rowLayout.addView(this)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    is UserProReset.UserProResetDis -> {
                        // Distributor rows swap the separators and never show the accessory
                        // section.
                        holder.setVisible(R.id.dis_item_line, true)
                            .setGone(R.id.pur_item_line, true)
                        val temp: UserProReset.UserProResetDis = item
                        // type_id 0 shows a right-pointing toggle and any other value a down
                        // toggle. The same split picks the collapsed title and the content of the
                        // expanded list below.
                        when (temp.type_id) {
                            0 -> {
                                breakIv.setImageResource(R.drawable.icon_toggle_right)
                            }

                            else -> {
                                breakIv.setImageResource(R.drawable.icon_toggle_down_2)
                            }
                        }
                        // Distributor name goes into the same name view that purchasers use.
                        holder.setText(
                            R.id.pur_item_package_name_tv, temp.dis_name
                        )
                        // Cell one: target label over dis_num in 18sp bold.
                        StringUtils.getString(R.string.package_target_sale).let {
                            SpanUtils.with(
                                holder.getView(R.id.pur_item_package_indicators_number_item1_tv)
                            )
                                .append(it)
                                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                                .setFontSize(12, true)
                                .appendLine()
                                .append(AppUtils2.formatNumber(temp.dis_num.toString()))
                                .setForegroundColor(ColorUtils.getColor(R.color.color_sec_100))
                                .setFontSize(18, true)
                                .setBold()
                                .create()
                        }
                        // Cell two: dis_signed_rate is used directly as a number, times 100,
                        // formatted to two digits; 0.25 becomes 25.00. The percent text is 14sp
                        // here against 12sp in purchaser rows.
                        StringUtils.getString(R.string.baseline_num)
                            .let {
                                SpanUtils.with(
                                    holder.getView(R.id.pur_item_package_indicators_number_item2_tv)
                                )
                                    .append(it)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                                    .setFontSize(12, true)
                                    .appendLine()
                                    .append(AppUtils2.formatNumber(temp.dis_signed_num.toString()))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                                    .setFontSize(18, true)
                                    .setBold()
                                    .appendLine()
                                    .append(StringUtils.getString(R.string.price_cut_ratio))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                                    .setFontSize(12, true)
                                    .append(
                                        StringUtils.getString(
                                            R.string.s_percent, NumberUtils.format(
                                                (temp.dis_signed_rate * 100), 2
                                            )
                                        )
                                    )
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                                    .setFontSize(14, true)
                                    .create()
                            }
                        // Cell three: completed count and redemption rate, built the same way as
                        // cell two from dis_completed_num and dis_completed_rate.
                        StringUtils.getString(R.string.standard_num)
                            .let {
                                SpanUtils.with(
                                    holder.getView(R.id.pur_item_package_indicators_number_item3_tv)
                                )
                                    .append(it)
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                                    .setFontSize(12, true)
                                    .appendLine()
                                    .append(AppUtils2.formatNumber(temp.dis_completed_num.toString()))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                                    .setFontSize(18, true)
                                    .setBold()
                                    .appendLine()
                                    .append(StringUtils.getString(R.string.code_redemption_rate))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_60))
                                    .setFontSize(12, true)
                                    .append(
                                        StringUtils.getString(
                                            R.string.s_percent, NumberUtils.format(
                                                (temp.dis_completed_rate * 100), 2
                                            )
                                        )
                                    )
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                                    .setFontSize(14, true)
                                    .setBold()
                                    .create()
                            }

                        // The accessory section may have been shown by a purchaser bind on this
                        // recycled holder.
                        holder.setGone(R.id.pur_item_accessory_lay, true)

                        // For distributors, an empty or null dis_label, not an empty list, decides
                        // whether the fold section appears.
                        if (temp.dis_label.isNullOrEmpty()) {
                            holder.setGone(R.id.item_package_dis_lay, true)
                                .setGone(R.id.item_psg_bl_tl, true)
                        } else {
                            when (item.type) {
                                // Collapsed: the bar's text is disable_shipment for type_id 0 and
                                // shipment otherwise.
                                1 -> {// 折叠
                                    val disTitle =
                                        when (temp.type_id) {
                                            0 -> {
                                                StringUtils.getString(R.string.disable_shipment)
                                            }

                                            else -> {
                                                StringUtils.getString(R.string.shipment)
                                            }
                                        }
                                    holder.setVisible(R.id.item_package_dis_lay, true)
                                        .setText(R.id.item_package_dis_tv, disTitle)
                                        .setGone(R.id.item_psg_bl_tl, true)
                                }

                                else -> {// 展开
                                    // Expanded: the column header texts and the list content
                                    // depend on type_id.
                                    holder.setGone(R.id.item_package_dis_lay, true)
                                        .setVisible(R.id.item_psg_bl_tl, true)
                                    when (temp.type_id) {
                                        0 -> {
                                            // type_id 0 blanks both column headers and shows a
                                            // single row. That row is a temporary UserProResetDis
                                            // carrying only this item's dis_label.
                                            holder.setText(R.id.dis_item_index_a_tv, "")
                                                .setText(R.id.dis_item_index_b_tv, "")
                                                .setText(
                                                    R.id.dis_item_spread_dis_list_tv,
                                                    StringUtils.getString(R.string.spread_down)
                                                )
                                            // Emptied before refilling, for the same recycling
                                            // reason as the other groups.
                                            val linearLayout1 =
                                                holder.getView<LinearLayoutCompat>(
                                                    R.id.item_psg_bl_group
                                                )
                                            if (linearLayout1.childCount > 0) {
                                                linearLayout1.removeAllViews()
                                            }
                                            // 只展示一行标签
                                            addDisRows(
                                                linearLayout1,
                                                listOf(UserProReset.UserProResetDis(dis_label = temp.dis_label))
                                            )
                                        }

                                        else -> {
                                            // Other type_id values label the two columns with the
                                            // baseline order and shipment quantity strings.
                                            holder.setText(
                                                R.id.dis_item_index_a_tv, StringUtils.getString(
                                                    R.string.baseline_order_quantity
                                                )
                                            )
                                                .setText(
                                                    R.id.dis_item_index_b_tv,
                                                    StringUtils.getString(R.string.shipment_quantity)
                                                )
                                                .setText(
                                                    R.id.dis_item_spread_dis_list_tv,
                                                    StringUtils.getString(R.string.spread_down)
                                                )

                                            val linearLayout1 =
                                                holder.getView<LinearLayoutCompat>(
                                                    R.id.item_psg_bl_group
                                                )
                                            if (linearLayout1.childCount > 0) {
                                                linearLayout1.removeAllViews()
                                            }

                                            // 先添加第一个View
                                            val list = mutableListOf<UserProReset.UserProResetDis>(temp)
                                            // Each child is copied with the parent's goods_list,
                                            // so every child row shows the parent's goods icons.
                                            // The original child objects are not modified.
                                            val tempList = temp.dis_list?.map {
                                                it.copy(
                                                    goods_list = temp.goods_list
                                                )
                                            }
                                            // A null dis_list leaves just the parent row.
                                            tempList?.let { list.addAll(it) }
                                            // addDisRows appends to the group it is given; the
                                            // group was emptied above.
                                            addDisRows(linearLayout1, list)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only these views raise item child clicks; taps anywhere else in a row do nothing.
        adapter?.addChildClickViewIds(
            R.id.item_package_dis_lay,
            R.id.dis_item_spread_dis_list_tv,
            R.id.item_psg_bl_tl,
            R.id.dis_item_info_tv
        )
        // The listener gets the position i and reads the row from baseAdapter.data, so the index
        // must match the adapter's current list.
        adapter?.setOnItemChildClickListener { baseAdapter, v, i ->
            when (v.id) {
                // Collapse: setting type to 1 and then calling notifyItemChanged makes convert run
                // again for that position and show the collapsed bar. Both the spread text and the
                // expanded area act as collapse targets.
                R.id.dis_item_spread_dis_list_tv,
                R.id.item_psg_bl_tl -> {// 折叠
                    trackEvent("act_the_zoom")
                    (baseAdapter.data[i] as Purchase).type = 1
                    baseAdapter.notifyItemChanged(i)
                }

                // Expand: type 2 falls into the else branch of convert, which builds the expanded
                // list.
                R.id.item_package_dis_lay -> {// 展开
                    trackEvent("act_the_zoom")
                    (baseAdapter.data[i] as Purchase).type = 2
                    baseAdapter.notifyItemChanged(i)
                }

                // Opens the detail screen for the tapped row, built from it by toExerciseData.
                R.id.dis_item_info_tv -> {
                    trackEvent("act_data_item")
                    val temp = baseAdapter.data[i] as Purchase
                    val exerciseData = toExerciseData(temp)
                    val intent = Intent(recyclerView.context, AgentExerciseActivity::class.java)
                    val bundle = Bundle()
                    // Maps the stored user type: 8, 81, 82, 83 and 84 send 7, 7 sends 0, and any
                    // other value sends -1 under the "viewType" key.
                    bundle.putInt(
                        "viewType", when (viewType) {
                            8, 81, 82, 83, 84 -> {
                                7
                            }

                            7 -> {
                                0
                            }

                            else -> {
                                -1
                            }
                        }
                    )
                    // The converted data always carries type 1. It is replaced with this screen's
                    // exercise type, or 0 when no entity exists. A screen opened with type 3
                    // therefore passes 3 on.
                    exerciseData?.let {
                        it.type = this@PackageDataActivity.exerciseData?.type ?: 0
                    }
                    // Stored under "evenTotalData". The value is null when the row is neither a
                    // purchaser nor a distributor.
                    bundle.putParcelable("evenTotalData", exerciseData)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                else -> {}
            }
        }
        // The layout manager and adapter are attached before the first load, so the observer's
        // later setList has a list to fill.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        // Initial load runs only when an entity is present; otherwise the list starts empty until
        // a result arrives.
        exerciseData?.let { loadData(it.id) }
    }

    /**
     * Registers the result observer tied to this activity's lifecycle. Every call to loadData
     * reports back here.
     */
    override fun loadData2() {
        super.loadData2()
        val viewModel = viewModel
        viewModel?.let {
            // Delivers one UserProReset holding the purchaser list and the distributor list.
            val purchaseToReset: SingleLiveEvent<UserProReset> = it.resetResult
            purchaseToReset.observe(this) { list ->
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                loading?.dismissWithDelay()
                // A null result, or one where both lists are null or empty, shows the empty view
                // and leaves the adapter's current rows as they are.
                if (list == null) {
                    setEmptyView()
                    return@observe
                }
                if (list.pur_list.isNullOrEmpty() && list.dis_list.isNullOrEmpty()) {
                    setEmptyView()
                    return@observe
                }
                // Every item is reset to type 1, so each reload shows all rows collapsed. setList
                // replaces the old rows, so repeated refreshes do not duplicate them. Distributors
                // are appended after purchasers, and a null distributor list adds nothing.
                adapter?.let {
                    list.pur_list?.forEach { item ->
                        item.type = 1
                    }
                    it.setList(list.pur_list)
                    list.dis_list?.forEach { item ->
                        item.type = 1
                    }
                    it.addData(list.dis_list.orEmpty())
                    // Final check after filling; the empty view applies only when no rows were
                    // added.
                    if (it.data.isEmpty()) {
                        setEmptyView()
                    }
                }
            }
        }
    }

    /**
     * Back on the action bar just closes the screen.
     */
    override fun onBack(view: View) {
        finish()
    }

    /**
     * Adds the watermark on each start, including a return from the detail screen.
     */
    override fun onStart() {
        super.onStart()
        WaterMarkHelper.instance.addWatermark(this)
    }

    /**
     * Type-3 variant of a purchaser row's three cells. Cell three shows completion count and
     * standard rate, cell one shows package sales (pur_num), and cell two shows package sends
     * (buy_num) with no rate line. The rate uses the same parse, times-100 and two-digit
     * formatting as the standard cells.
     */
    private fun bindPurchaseStats(holder: BaseViewHolder, item: PurUserPro) {
        SpanUtils.with(holder.getView(R.id.pur_item_package_indicators_number_item3_tv))
            .append(StringUtils.getString(R.string.completion_number))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
            .appendLine()
            .append(AppUtils2.formatNumber(item.pur_completed_num.toString()))
            .setFontSize(18, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
            .setBold()
            .appendLine()
            .append(StringUtils.getString(R.string.standard_rate))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_60))
            .append(
                StringUtils.getString(
                    R.string.s_percent, NumberUtils.format(
                        (AppUtils2.toFloatOrZero(
                            item.pur_completed_rate
                        ) * 100), 2
                    )
                )
            )
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
            .setBold()
            .create()
        SpanUtils.with(holder.getView(R.id.pur_item_package_indicators_number_item1_tv))
            .append(StringUtils.getString(R.string.package_sale_number))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
            .appendLine()
            .append(AppUtils2.formatNumber(item.pur_num.toString()))
            .setFontSize(18, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_sec_100))
            .setBold()
            .create()
        SpanUtils.with(holder.getView(R.id.pur_item_package_indicators_number_item2_tv))
            .append(StringUtils.getString(R.string.package_send_number))
            .setFontSize(12, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
            .appendLine()
            .append(AppUtils2.formatNumber(item.buy_num.toString()))
            .setFontSize(18, true)
            .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
            .setBold()
            .create()
    }

    /**
     * Appends one horizontal row per entry to the given group and never clears it, so callers
     * empty the group first. Each row is at least 32dp high and has three equal-weight columns:
     * type_name in 12sp, the goods icons, and dis_label in 10sp. An invisible arrow at the end
     * reserves trailing space.
     */
    private fun addDisRows(disLayoutLayout: ViewGroup, list: List<UserProReset.UserProResetDis>) {
        for (disUser in list) {
            // item
            val tempLayout = LinearLayoutCompat(disLayoutLayout.context).apply {
                val mLayoutParams =
                    LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                    )
                minimumHeight = SizeUtils.dp2px(32f)
                layoutParams = mLayoutParams
                orientation = LinearLayoutCompat.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
            }
            disLayoutLayout.addView(tempLayout)
            // 1/3
            AppCompatTextView(disLayoutLayout.context).apply {
                // Zero width with weight 1 gives each of the three columns a third of the row,
                // less the arrow's width.
                layoutParams = LinearLayoutCompat.LayoutParams(
                    0,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    1f
                )
                gravity = android.view.Gravity.CENTER
                setText(disUser.type_name)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(ColorUtils.getColor(R.color.color_sec_100))
                tempLayout.addView(this)
            }
            // 2/3
            val linearLayout = LinearLayoutCompat(disLayoutLayout.context).apply {
                orientation = LinearLayoutCompat.HORIZONTAL
                layoutParams =
                    LinearLayoutCompat.LayoutParams(
                        0,
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        1f
                    )
                gravity = android.view.Gravity.CENTER
            }
            tempLayout.addView(linearLayout)
            // A null goods_list leaves the middle column empty. Otherwise it gets one 13 by 28 dp
            // icon per goods entry, smaller than the 17 by 36 dp icons in the accessory section.
            disUser.goods_list?.let { goodsList ->
                goodsList.forEach { goods ->
                    val imageView = AppCompatImageView(disLayoutLayout.context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(
                            SizeUtils.dp2px(
                                13f
                            ), SizeUtils.dp2px(
                                28f
                            )
                        )
                    }
                    linearLayout.addView(imageView)
                    GlideImageLoader.loadUrlPlain(
                        disLayoutLayout.context,
                        goods.s_icon,
                        imageView
                    )
                }
            }
            // 3/3
            AppCompatTextView(disLayoutLayout.context).apply {
                // Gravity is set both on the layout params and on the view. The first places the
                // text view in the row; the second centers the text inside it.
                val paramsLayout = LinearLayoutCompat.LayoutParams(
                    0,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    1f
                ).apply {
                    gravity = android.view.Gravity.CENTER
                }
                layoutParams = paramsLayout
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(ColorUtils.getColor(R.color.color_smart8_40))
                gravity = android.view.Gravity.CENTER
                this.setText(disUser.dis_label)
                tempLayout.addView(this)
            }

            // INVISIBLE rather than GONE, so the arrow keeps its width and the columns line up
            // with the RowLayout rows, which end the same way.
            AppCompatImageView(disLayoutLayout.context).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                setPadding(0, 0, SizeUtils.dp2px(15f), 0)
                setImageResource(R.drawable.icon_arrow_right)
                visibility = View.INVISIBLE
                tempLayout.addView(this)
            }
        }
    }

    /**
     * Builds detail data from a row. The id is this screen's exercise id, or 0 without one.
     * Purchaser fields go through AppUtils2 conversions. Distributor fields are copied into the
     * pur_* slots as they are, with meal_type_name "dis" instead of "pur". type is always 1 here;
     * the click handler replaces it.
     */
    private fun toExerciseData(it: Purchase): EvenExerciseData? {
        return when (it) {
            is PurUserPro -> {
                val temp = it
                val exerciseData = exerciseData
                EvenExerciseData(
                    id = exerciseData?.id ?: 0,
                    pur_id = AppUtils2.toIntOrZero(temp.pur_id),
                    shop_num = AppUtils2.orZero(temp.shop_num),
                    pur_num = AppUtils2.toIntOrZero(temp.pur_num),
                    pur_signed_num = AppUtils2.orZero(temp.pur_signed_num),
                    pur_signed_rate = AppUtils2.toFloatOrZero(temp.pur_signed_rate),
                    pur_completed_num = AppUtils2.orZero(temp.pur_completed_num),
                    pur_completed_rate = AppUtils2.toFloatOrZero(temp.pur_completed_rate),
                    buy_num = AppUtils2.orZero(temp.buy_num),
                    type = 1,
                    meal_name = temp.pur_name,
                    meal_type_name = "pur"
                )
            }

            is UserProReset.UserProResetDis -> {
                val temp = it
                val exerciseData = exerciseData
                EvenExerciseData(
                    id = exerciseData?.id ?: 0,
                    dis_id = temp.dis_id,
                    shop_num = temp.shop_num,
                    pur_signed_num = temp.dis_signed_num,
                    pur_signed_rate = temp.dis_signed_rate,
                    pur_completed_num = temp.dis_completed_num,
                    pur_completed_rate = temp.dis_completed_rate,
                    pur_num = temp.dis_num,
                    type = 1,
                    meal_type_name = "dis",
                    meal_name = temp.dis_name
                )
            }

            else -> null
        }
    }

    /**
     * Shows the delayed loading dialog and asks the view model for data. The answer arrives
     * through resetResult, where loadData2's observer dismisses the dialog.
     */
    private fun loadData(pro_id: Int) {
        loading?.showWithDelay()
        viewModel?.loadProReset(pro_id)
    }

    /**
     * Turns on the adapter's empty view and inflates a new empty layout on each call. Color 0 is
     * fully transparent, so the screen background shows through.
     */
    private fun setEmptyView() {
        adapter?.let { a ->
            a.isUseEmpty = true
            val emptyView = ViewUtils.layoutId2View(R.layout.layout_empty_view)
            emptyView.setBackgroundColor(0)
            a.setEmptyView(emptyView)
        }
    }

    /**
     * Package header: title, execution period, status badge, store count and three indicator
     * cells. Font sizes here are dp values converted to pixels and passed without the sp flag,
     * unlike the list cells, which pass sp.
     */
    private fun bindPackageHeader(total: EvenExerciseData) {
        findViewById<AppCompatTextView>(R.id.packageDataTitleTv).let { tv ->
            tv.setText(total.title)
        }
        // Both dates are parsed with the yyyy-MM-dd pattern and printed with the yyyy.MM.dd
        // pattern, then placed into the execution_time string as start and end.
        findViewById<AppCompatTextView>(R.id.packageDataTimeRange).let { tv ->
            tv.setText(
                StringUtils.getString(
                    R.string.execution_time,
                    TimeUtils.date2String(
                        TimeUtils.string2Date(
                            total.start_time, TimeUtils.getSafeDateFormat(
                                "yyyy-MM-dd"
                            )
                        ),
                        TimeUtils.getSafeDateFormat("yyyy.MM.dd")
                    ),
                    TimeUtils.date2String(
                        TimeUtils.string2Date(
                            total.end_time, TimeUtils.getSafeDateFormat(
                                "yyyy-MM-dd"
                            )
                        ),
                        TimeUtils.getSafeDateFormat("yyyy.MM.dd")
                    )
                )
            )
        }
        // Status 1, 2 and 3 each select their own badge; any other value, including 0, gets the
        // default badge.
        findViewById<AppCompatImageView>(R.id.packageDataStatusIv).let { iv ->
            iv.setImageResource(
                when (total.status) {
                    1 -> R.drawable.icon_badget_gnt
                    2 -> R.drawable.icon_badget_ybm
                    3 -> R.drawable.icon_badget_ybj
                    else -> R.drawable.icon_badget_jxz
                }
            )
        }
        // The store label, then shop_num formatted into the s_store string, in 12dp-equivalent
        // bold.
        findViewById<AppCompatTextView>(R.id.packageDataSigningStoreNumberTv).let {
            SpanUtils.with(it)
                .append(StringUtils.getString(R.string.package_sign_number))
                .setFontSize(
                    SizeUtils.dp2px(12f)
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_sec_100))
                .append(
                    StringUtils.getString(
                        R.string.s_store,
                        total.shop_num
                    )
                )
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                .setBold()
                .create()
        }
        // Target label over pur_num. Another line with need_num is added when need_num or buy_num
        // is non-zero. For example, need_num 0 with buy_num 5 still adds the line, and it shows 0.
        findViewById<TextView>(R.id.packageDataPackageIndicatorsTv).let {
            val spannableString = SpanUtils.with(it)
                .append(StringUtils.getString(R.string.package_target_sale))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                .appendLine()
                .append(AppUtils2.formatNumber(total.pur_num.toString()))
                .setFontSize(SizeUtils.dp2px(18f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_sec_100))
                .setBold()
            if (total.need_num != 0 || total.buy_num != 0) {
                spannableString.appendLine()
                    .append(
                        StringUtils.getString(
                            R.string.package_sale_number_s,
                            AppUtils2.formatNumber(total.need_num.toString())
                        )
                    )
                    .setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_text_1))
            }
            // create builds the spans and sets them on the text view, whether or not the extra
            // line was added.
            spannableString.create()
        }
        // Signed count, then the price cut ratio. pur_signed_rate is used directly times 100, with
        // two digits, so 0.3 shows 30.00.
        findViewById<TextView>(R.id.packageDataSigningPackageTv).let {
            SpanUtils.with(it)
                .append(StringUtils.getString(R.string.baseline_num))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                .appendLine()
                .append(AppUtils2.formatNumber(total.pur_signed_num.toString()))
                .setFontSize(SizeUtils.dp2px(18f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                .setBold()
                .appendLine()
                .append(StringUtils.getString(R.string.price_cut_ratio))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_60))
                .append(
                    StringUtils.getString(
                        R.string.s_percent,
                        NumberUtils.format(total.pur_signed_rate * 100, 2)
                    )
                )
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                .setBold()
                .create()
        }

        // Completed count and redemption rate. The received-number line with buy_num uses the same
        // non-zero test as the target cell, so both extra lines appear together or not at all.
        findViewById<TextView>(R.id.packageDataStandardPackageTv).let {
            val spannableString = SpanUtils.with(it)
                .append(StringUtils.getString(R.string.standard_num))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                .appendLine()
                .append(AppUtils2.formatNumber(total.pur_completed_num.toString()))
                .setFontSize(SizeUtils.dp2px(18f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                .setBold()
                .appendLine()
                .append(StringUtils.getString(R.string.code_redemption_rate))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_60))
                .append(
                    StringUtils.getString(
                        R.string.s_percent,
                        NumberUtils.format(total.pur_completed_rate * 100, 2)
                    )
                )
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                .setBold()
            if (total.need_num != 0 || total.buy_num != 0) {
                spannableString.appendLine()
                    .append(
                        StringUtils.getString(
                            R.string.package_standard_received_number_s,
                            AppUtils2.formatNumber(total.buy_num.toString())
                        )
                    )
                    .setFontSize(SizeUtils.dp2px(10f))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_text_1))
            }
            spannableString.create()
        }
    }

    /**
     * Header for type-3 exercises. Title, period, badge and store count are built as in
     * bindPackageHeader. The three cells show sale, send and completion figures and never add
     * extra lines.
     */
    private fun bindSummaryHeader(total: EvenExerciseData) {
        findViewById<AppCompatTextView>(R.id.packageDataTitleTv).let { tv ->
            tv.setText(total.title)
        }
        findViewById<AppCompatTextView>(R.id.packageDataTimeRange).let { tv ->
            tv.setText(
                StringUtils.getString(
                    R.string.execution_time,
                    TimeUtils.date2String(
                        TimeUtils.string2Date(
                            total.start_time, TimeUtils.getSafeDateFormat(
                                "yyyy-MM-dd"
                            )
                        ),
                        TimeUtils.getSafeDateFormat("yyyy.MM.dd")
                    ),
                    TimeUtils.date2String(
                        TimeUtils.string2Date(
                            total.end_time, TimeUtils.getSafeDateFormat(
                                "yyyy-MM-dd"
                            )
                        ),
                        TimeUtils.getSafeDateFormat("yyyy.MM.dd")
                    )
                )
            )
        }
        findViewById<AppCompatImageView>(R.id.packageDataStatusIv).let { iv ->
            iv.setImageResource(
                when (total.status) {
                    1 -> R.drawable.icon_badget_gnt
                    2 -> R.drawable.icon_badget_ybm
                    3 -> R.drawable.icon_badget_ybj
                    else -> R.drawable.icon_badget_jxz
                }
            )
        }
        findViewById<AppCompatTextView>(R.id.packageDataSigningStoreNumberTv).let {
            SpanUtils.with(it)
                .append(StringUtils.getString(R.string.package_sign_number))
                .setFontSize(
                    SizeUtils.dp2px(12f)
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_sec_100))
                .append(
                    StringUtils.getString(
                        R.string.s_store,
                        total.shop_num
                    )
                )
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                .setBold()
                .create()
        }
        // Package sale number over pur_num, with no rate line.
        findViewById<TextView>(R.id.packageDataPackageIndicatorsTv).let {
            SpanUtils.with(it)
                .append(StringUtils.getString(R.string.package_sale_number))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                .appendLine()
                .append(AppUtils2.formatNumber(total.pur_num.toString()))
                .setFontSize(SizeUtils.dp2px(18f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_sec_100))
                .setBold()
                .create()
        }
        // Package send number over buy_num. bindPurchaseStats uses the same field for cell two of
        // each purchaser row.
        findViewById<TextView>(R.id.packageDataSigningPackageTv).let {
            SpanUtils.with(it)
                .append(StringUtils.getString(R.string.package_send_number))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                .appendLine()
                .append(AppUtils2.formatNumber(total.buy_num.toString()))
                .setFontSize(SizeUtils.dp2px(18f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_ter_100))
                .setBold()
                .create()
        }
        // Completion count and standard rate. pur_completed_rate is multiplied by 100 and shown
        // with two digits, so 0.75 shows 75.00.
        findViewById<TextView>(R.id.packageDataStandardPackageTv).let {
            SpanUtils.with(it)
                .append(StringUtils.getString(R.string.completion_number))
                .setFontSize(
                    SizeUtils.dp2px(12f)
                )
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_100))
                .appendLine()
                .append(AppUtils2.formatNumber(total.pur_completed_num.toString()))
                .setFontSize(SizeUtils.dp2px(18f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                .setBold()
                .appendLine()
                .append(StringUtils.getString(R.string.standard_rate))
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_smart8_60))
                .append(
                    StringUtils.getString(
                        R.string.s_percent,
                        NumberUtils.format(total.pur_completed_rate * 100, 2)
                    )
                )
                .setFontSize(SizeUtils.dp2px(12f))
                .setForegroundColor(ColorUtils.getColor(R.color.color_pri_100))
                .setBold()
                .create()
        }
    }
}
