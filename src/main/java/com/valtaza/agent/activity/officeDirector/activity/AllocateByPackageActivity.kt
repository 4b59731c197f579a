/*
 * Shows one package's allocation figures and lets the user split its pending quantity among office
 * salespeople, then submit the split. preInit reads the intent extras into either a purchase-merge
 * entry or a discount-reset entry plus a few ids, and initData relies on those fields to build the
 * package card, wire the salesman list and submit button, and request the user list. loadData2
 * observes the view model: the user list either fills a stepper-based RecyclerView or, when every
 * user carries award data, is handed to a compose-based allocation view. toBeAssignedNum and
 * allocatedNum are shared between initData, the row listeners and the observer, and are redrawn
 * into two summary labels after every change. The state to submit arrives separately through
 * setAllocateState and is passed to createProUser when the submit button is clicked.
 */
package com.valtaza.agent.activity.officeDirector.activity

import allocation.compose.Allocate
import android.util.Size
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.officeDirector.activity.compose.AllocateViewLayout
import com.valtaza.agent.activity.officeDirector.activity.compose.ListHeaderLayout
import com.valtaza.agent.activity.officeDirector.activity.compose.RowAllocationStatisticsLayout
import com.valtaza.agent.activity.officeDirector.exts.AloneFromLayout
import com.valtaza.agent.activity.officeDirector.exts.DiscountFromLayout
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.Award
import com.valtaza.agent.modules.AwardGoods
import com.valtaza.agent.modules.MergePurDis
import com.valtaza.agent.modules.OfficeUser
import com.valtaza.agent.modules.OfficeUserRequestParameters
import com.valtaza.agent.modules.PurUserPro
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.view.AddInputLessView
import com.valtaza.agent.viewmodel.AllocateByPackageViewModel
import com.valtaza.base.view.SimpleActionBar
import app.util.Quadruple
import app.util.awardNumTextOrDefault
import app.util.formatDisplayNumber
import app.util.intToStringDefault
import app.util.nullToDefaultInt
import app.util.orDefault
import app.util.strToIntOr
import app.util.stringOrDefault
import app.util.toStringOr
import de.hdodenhof.circleimageview.CircleImageView
import app.dialog.model.AloneDialogItem
import app.dialog.model.GroupAloneDialogItem
import com.bumptech.glide.request.RequestOptions
import app.theme.ColorPalette
import app.theme.TextSizes
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import app.ui.layout.addSectionView
import app.ui.layout.addTextLine
import app.ui.layout.createAmountRow
import app.ui.layout.createCard
import app.ui.layout.createColorView
import app.ui.layout.createDetailList
import app.ui.layout.createDivider
import app.ui.layout.createFullWidthRow
import app.ui.layout.createHeader
import app.ui.layout.createKeyValueRow
import app.ui.layout.createLabelledGroup
import app.ui.layout.createNumberedDetails
import app.ui.layout.createSubtitleView
import app.ui.layout.createSummaryRow
import app.ui.layout.createTextView
import app.ui.layout.createVerticalLayout
import app.ui.layout.createWrapRow
import app.ui.layout.getFifteenDp
import app.ui.layout.getFiveDp
import app.ui.layout.getSevenDp
import app.ui.layout.getTenDp
import app.ui.layout.getThirteenDp
import app.ui.layout.getZeroDp

/**
 * 按套餐分配
 *
 * @property purMerge 类型为1
 * @property disReset 类型为2
 */
class AllocateByPackageActivity: AbBaseActivity<AllocateByPackageViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Filled by preInit only when the "_key_type" extra is 1. When it is non-null, initData
     * renders the first branch from the entry at itemIndex in its list, which is cast to
     * PurUserPro.
     */
    private var purMerge: MergePurDis? = null //类型1
    /**
     * Taken from the "_index" extra and defaulting to 0. It must be a valid index into
     * purMerge.list, because initData reads that element directly.
     */
    private var itemIndex = 0 //类型1:指定项
    /**
     * Filled by preInit only when "_key_type" is 2. Because preInit uses a single when over the
     * type, at most one of purMerge and disReset is set per launch.
     */
    private var disReset: UserProReset.UserProResetDis? = null //类型2


    /**
     * Created in initData. loadData2 fills it through setList only when at least one user has no
     * award list; in the other case the compose view is used instead.
     */
    private var salesmanAdapter : BaseQuickAdapter<OfficeUser, BaseViewHolder>? = null
    /**
     * Read from the "_pro_id" extra and set to -1 when the extra is missing. It is sent with both
     * the user fetch and the submit request.
     */
    private var proId: Int = 0
    /**
     * Set only on the purMerge path from pro.pur_id, so for a discount-reset entry it stays null
     * and only disId identifies the entry.
     */
    private var purId: Int? = null
    /**
     * Set only on the disReset path, so for a purchase-merge entry it stays null.
     */
    private var disId: Int? = null
    /**
     * Set in preInit from "office_id". A missing extra (default -1), 0 or any negative value
     * becomes null.
     */
    private var officeId: Int? = null
    /**
     * Sum of pur_num over the entry's award list, computed on the purMerge path only. It is passed
     * to AllocateViewLayout.updateIndicators, and on the disReset path it stays 0.
     */
    private var totalAwardNum: Int = 0
    /**
     * Starts as total minus already allotted. For example, pur_num "100" and pur_allotted_num "30"
     * give 70. Each row stepper change then subtracts its delta, so raising one row from 0 to 5
     * leaves 65.
     */
    private var toBeAssignedNum: Int = 0
    /**
     * Seeded in loadData2 with the sum of every user's num, then moved by the same deltas that
     * move toBeAssignedNum in the opposite direction. The two therefore always change by equal and
     * opposite amounts.
     */
    private var allocatedNum = 0

    /**
     * Null until setAllocateState assigns it. submitAllocation passes whatever value it holds at
     * click time.
     */
    private var submitCallback: Allocate? = null

    override fun getLayoutId(): Int = R.layout.activity_allocate_by_package

    /**
     * Builds the whole screen from the fields preInit filled: first the package card from purMerge
     * or disReset, then the salesman adapter and submit click, then the column headers, and
     * finally the user request.
     */
    override fun initData() {
        super.initData()
        // The action bar reports back presses to onBack, which finishes the activity.
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.allocateByPackageSimpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)

        //-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --

        purMerge?.let {
            // Only the item chosen by itemIndex is rendered, even though the merge entry may hold
            // several.
            val pro = it.list[itemIndex] as PurUserPro
            //要求的数据
            purId = pro.pur_id
            // Both counts arrive as strings and are parsed with strToIntOr before subtracting.
            // This is the same pending figure the summary row below displays.
            toBeAssignedNum = pro.pur_num.strToIntOr() - pro.pur_allotted_num.strToIntOr()
            // A null award list becomes empty through orEmpty, giving 0, and a null pur_num counts
            // through nullToDefaultInt. For example, awards with pur_num 10 and 15 give 25.
            totalAwardNum = pro.award_list.orEmpty().sumOf { a -> a.pur_num.nullToDefaultInt() }

            //----
            val packageLayout = findViewById<LinearLayoutCompat>(R.id.packageLayout)
            // Clearing first means a repeated initData call replaces the card instead of stacking
            // a second copy under the first.
            if (packageLayout.childCount >  0) packageLayout.removeAllViews()
            //-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --

            packageLayout.addView(createHeader(it.type_name))

            //子标题
            packageLayout.addView(createSubtitleView(pro.pur_name ?: ""))

            //主体
            val mainCard = createCard()
            // The card is attached before it is filled. Children added to rootLayout later still
            // show because they are added to the same view instance.
            packageLayout.addView(mainCard)

            // rootLayout is the single column inside the card. Every later block, across all type
            // branches, is appended to it in order, so the order of addView calls is the order on
            // screen.
            val rootLayout = createVerticalLayout()
            rootLayout.setPadding(getTenDp(), 0, getTenDp(), getFiveDp())

            mainCard.addView(rootLayout)

            // Two shapes for the count area. Without awards, one block shows a label row and the
            // package-level counts. With awards, the label row is followed by one grouped form per
            // award built by addAwardForm.
            if (pro.award_list.isNullOrEmpty()){
                val custom = createVerticalLayout()
                custom.setPadding(0, getFifteenDp(), 0, getFifteenDp())

                custom.addView(createWrapRow().apply {
                    gravity = 16
                    addView(createTextView().apply {
                        setTextSize(14f)
                        setTextColor(ColorUtils.getColor(R.color.color_00947B))
                        paint.isFakeBoldText = true
                        text = StringUtils.getString(R.string.label_qualified_green)
                    })
                    // A 5dp-wide transparent spacer separates the green label from the grey count
                    // label.
                    addView(createColorView(Size(getFiveDp(), getZeroDp()), com.huawei.hms.scankit.R.color.transparent))
                    addView(createTextView().apply {
                        setTextSize(14f)
                        setTextColor(ColorUtils.getColor(R.color.color_6B6B6B))
                        text = StringUtils.getString(R.string.label_count_grey)
                    })
                })
                // A 7dp-tall transparent spacer separates the label row from the count row.
                custom.addView(createColorView(Size(getZeroDp(), getSevenDp()), com.huawei.hms.scankit.R.color.transparent)) //+7

                // For type_id 5 the row shows pending, allocated and total. Every other type also
                // shows the signed count between allocated and total. Pending is recomputed the
                // same way as toBeAssignedNum, so for "100" and "30" it reads 70.
                if (it.type_id == 5) custom.addView(createFullWidthRow().apply {
                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                    dividerPadding = getFiveDp()
                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_5)
                    gravity = 16
                    //待分配
                    addView(createKeyValueRow(StringUtils.getString(R.string.pending_allocation_label) to (pro.pur_num.strToIntOr() - pro.pur_allotted_num.strToIntOr()).toString(),
                        R.color.color_FF7600))
                    //已分配
                    addView(createKeyValueRow(StringUtils.getString(R.string.allocated_label) to pro.pur_allotted_num.toString(),
                        R.color.color_2EAC6D, getTenDp()))
                    //总指标
                    addView(createKeyValueRow(StringUtils.getString(R.string.total_indicators_row_label) to pro.pur_num.toString(),
                        com.valtaza.network.R.color.black, getTenDp(), getZeroDp()))
                }) else custom.addView(createFullWidthRow().apply {
                    // Non-type-5 variant: it is identical to the branch above except for the extra
                    // signed entry.
                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                    dividerPadding = getFiveDp()
                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_5)
                    gravity = 16
                    //待分配
                    addView(createKeyValueRow(StringUtils.getString(R.string.pending_allocation_label) to (pro.pur_num.strToIntOr() - pro.pur_allotted_num.strToIntOr()).toString(),
                        R.color.color_FF7600))
                    //已分配
                    addView(createKeyValueRow(StringUtils.getString(R.string.allocated_label) to pro.pur_allotted_num.toString(),
                        R.color.color_2EAC6D, getTenDp()))

                    //已签约
                    addView(createKeyValueRow(StringUtils.getString(R.string.signed_label) to pro.pur_signed_num.toString(),
                        R.color.color_2EAC6D, getTenDp()))

                    //总指标
                    addView(createKeyValueRow(StringUtils.getString(R.string.total_indicators_row_label) to pro.pur_num.toString(),
                        com.valtaza.network.R.color.black, getTenDp(), getZeroDp()))
                })

                rootLayout.addView(custom)
            } else {
                // With awards, only the label row and spacer are drawn here. The counts move into
                // the per-award form instead of one package-level row.
                val headRow = createWrapRow().apply {
                    gravity = 16
                    setPadding(0, SizeUtils.dp2px(10f), 0, 0)

                    addView(createTextView().apply {
                        setTextSize(14f)
                        setTextColor(ColorUtils.getColor(R.color.color_00947B))
                        paint.isFakeBoldText = true
                        text = StringUtils.getString(R.string.label_qualified_green)
                    })
                    addView(createColorView(Size(getFiveDp(), getZeroDp()), com.huawei.hms.scankit.R.color.transparent))
                    addView(createTextView().apply {
                        setTextSize(14f)
                        setTextColor(ColorUtils.getColor(R.color.color_6B6B6B))
                        text = StringUtils.getString(R.string.label_count_grey)
                    })
                }

                rootLayout.addView(headRow)
                rootLayout.addView(createColorView(Size(getZeroDp(), getSevenDp()), com.huawei.hms.scankit.R.color.transparent)) //+7

                // In this branch award_list is known to be non-empty, so it can be passed straight
                // to addAwardForm.
                rootLayout.addAwardForm(pro.award_list)
            }

            // This divider always sits between the count area and the type-specific detail that
            // follows.
            rootLayout.addView(createDivider())

            LogUtils.d("AllocateByPackageActivity=>initData: type = ${it.type_id}")
            // type_id decides the detail layout. Values 1 and 6 share one layout, and 2, 3, 4 and
            // 5 each have their own. Any other value adds nothing after the divider except the
            // optional summary row further down.
            when(it.type_id) {
                1,6 -> {
                    // Detail row: a grey unit label on the left and a right-aligned column that
                    // takes the remaining width.
                    val des = createFullWidthRow()
                    des.setPadding(0, getThirteenDp(), 0, getThirteenDp())

                    des.addView(createTextView().apply {
                        setTextSize(12f)
                        paint.isFakeBoldText = true
                        setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                        text = StringUtils.getString(R.string.label_unit_grey)
                    })

                    val layout = LinearLayoutCompat(des.context).apply {
                        // Zero width with weight 1 makes this column fill whatever width the label
                        // leaves.
                        layoutParams = LinearLayoutCompat.LayoutParams(getZeroDp(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT,1f)
                        orientation = LinearLayoutCompat.VERTICAL
                        gravity = Gravity.END
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_15)
                    }
                    des.addView(layout)

                    // t_type 1 renders goods names with optional replacement text plus
                    // pro.need_num as a numbered list. t_type 2 renders each goods with its own
                    // num. Any other t_type leaves the column without goods lines.
                    when(pro.t_type) {
                        1 -> {
                            // rep is null unless the goods has replacement entries. Otherwise each
                            // entry is written as "off_name×num", joined with delimiter_1 and
                            // placed into the goods_rep_list format. For example, entries A with 2
                            // and B with 1 give "A×2", the delimiter, then "B×1".
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                // A null goods name is shown as an empty string rather than
                                // skipping the row.
                                Pair(item.name ?: "", rep)
                            }.orEmpty()
                            // need_num goes to createNumberedDetails as one shared value for the
                            // whole list, not per goods.
                            layout.addView(createNumberedDetails(list, pro.need_num.toString()))
                        }
                        2 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                // t_type 2 keeps each goods' own num as the middle element of the
                                // triple.
                                Triple(item.name ?: "", item.num.toString(), rep)
                            }.orEmpty()
                            layout.addView(createDetailList(list))
                        }
                    }

                    //奖励
                    if (pro.award_goods_list.isNullOrEmpty()) {
                        if (pro.award_goods != null) {
                            layout.addView(createAmountRow((pro.award_goods!!.name ?: "") to pro.pur_award_num.toString()))
                        }
                    } else layout.addDiscountForm(pro.award_goods_list)

                    rootLayout.addView(des)
                }
                // type_id 2 puts the ladder levels first, then the goods row, a divider, and
                // finally the award at root level rather than inside the right column.
                2 -> {
                    // 首列 ---- start
                    val titleLayout = createVerticalLayout()
                    titleLayout.setPadding(0, getFifteenDp(), 0, getFifteenDp())

                    titleLayout.addView(createTextView().apply {
                        setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                        setTextSize(12f)
                        paint.isFakeBoldText = true
                        text = StringUtils.getString(R.string.label_sku_name)
                    })
                    val disLayout = createVerticalLayout(topMargin = getFifteenDp()).apply {
                        gravity = 8388613
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_10)
                    }
                    // Each dis_list entry becomes one labelled group. The title is its 1-based
                    // level with type_name and dis_label, the middle text is its purchase goods
                    // joined, and its goods_list is passed along. A null dis_list adds nothing.
                    pro.dis_list?.mapIndexed { index, dis ->
                        val ids = if (dis.pur_goods_list.isNullOrEmpty()) null else
                            dis.pur_goods_list!!.mapIndexed { idx, goods ->
                                if (idx == 0) StringUtils.getString(R.string.goods_name_num_first, goods.name, goods.num)
                                else StringUtils.getString(R.string.goods_name_num_next, goods.name, goods.num)
                            }.joinToString(StringUtils.getString(R.string.delimiter_1))
                        // index + 1 makes the first level read as level 1 in ladder_level_desc.
                        Triple(StringUtils.getString(R.string.ladder_level_desc, index + 1, dis.type_name, dis.dis_label),
                            ids,
                            dis.goods_list
                        )
                    }.orEmpty().forEach { m -> disLayout.addView(createLabelledGroup(m)) }
                    // The ladder column is attached to the title block only after all levels are
                    // added, and the block is then appended to rootLayout.
                    titleLayout.addView(disLayout)
                    rootLayout.addView(titleLayout)
                    // 首列 ---- end


                    val des = createFullWidthRow()
                    des.setPadding(0, getThirteenDp(), 0, getThirteenDp())

                    des.addView(createTextView().apply {
                        setTextSize(12f)
                        paint.isFakeBoldText = true
                        setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                        text = StringUtils.getString(R.string.label_unit_grey)
                    })

                    val layout = LinearLayoutCompat(des.context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(getZeroDp(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT,1f)
                        orientation = LinearLayoutCompat.VERTICAL
                        gravity = Gravity.END
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_15)
                    }
                    des.addView(layout)

                    when(pro.t_type) {
                        1 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                Pair(item.name ?: "", rep)
                            }.orEmpty()
                            layout.addView(createNumberedDetails(list, pro.need_num.toString()))
                        }
                        2 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                Triple(item.name ?: "", item.num.toString(), rep)
                            }.orEmpty()
                            layout.addView(createDetailList(list))
                        }
                    }
                    rootLayout.addView(des)

                    //分割线
                    rootLayout.addView(createDivider())

                    //奖励
                    if (pro.award_goods_list.isNullOrEmpty()) {
                        if (pro.award_goods != null) {
                            val name = pro.award_goods?.name ?: ""
                            rootLayout.addView(createAmountRow(name to pro.pur_award_num.toString(), 8388613, topMargin = getFifteenDp()))
                        }
                    } else rootLayout.addDiscountForm(pro.award_goods_list)
                }
                // type_id 3: the goods row with a single award inside, then the discount form
                // below the row when a list exists, a divider, and the ladder section last.
                3 -> {
                    val des = createFullWidthRow()
                    des.setPadding(0, getThirteenDp(), 0, getThirteenDp())

                    des.addView(createTextView().apply {
                        setTextSize(12f)
                        paint.isFakeBoldText = true
                        setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                        text = StringUtils.getString(R.string.label_unit_grey)
                    })

                    val layout = LinearLayoutCompat(des.context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(getZeroDp(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT,1f)
                        orientation = LinearLayoutCompat.VERTICAL
                        gravity = Gravity.END
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_15)
                    }
                    des.addView(layout)

                    when(pro.t_type) {
                        1 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                Pair(item.name ?: "", rep)
                            }.orEmpty()
                            layout.addView(createNumberedDetails(list, pro.need_num.toString()))
                        }
                        2 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                Triple(item.name ?: "", item.num.toString(), rep)
                            }.orEmpty()
                            layout.addView(createDetailList(list))
                        }
                    }

                    //奖励
                    if (pro.award_goods_list.isNullOrEmpty() && pro.award_goods != null) {
                        val name = pro.award_goods?.name ?: ""
                        layout.addView(createAmountRow(name to pro.pur_award_num.toString()))
                    }
                    rootLayout.addView(des)

                    //奖励
                    if (!pro.award_goods_list.isNullOrEmpty()) rootLayout.addDiscountForm(pro.award_goods_list)

                    //分割线
                    rootLayout.addView(createDivider())

                    val titleLayout = createVerticalLayout()
                    titleLayout.setPadding(0, getFifteenDp(), 0, getFifteenDp())

                    titleLayout.addView(createTextView().apply {
                        setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                        setTextSize(12f)
                        paint.isFakeBoldText = true
                        text = StringUtils.getString(R.string.label_sku_name)
                    })
                    val disLayout = createVerticalLayout(topMargin = getFifteenDp()).apply {
                        gravity = 8388613
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_10)
                    }
                    // A non-null pro.dis means the levels are listed without their own awards,
                    // followed by one shared award row using pro.dis.dis_award_num. When pro.dis
                    // is null, each level is followed by its own award.
                    if (pro.dis != null) {
                        pro.dis_list?.mapIndexed { index, dis ->
                            val ids = if (dis.pur_goods_list.isNullOrEmpty()) null else
                                if (pro.t_type != 1) {
                                    dis.pur_goods_list!!.mapIndexed { idx, goods ->
                                        if (idx == 0) StringUtils.getString(R.string.goods_name_num_first, goods.name, goods.num)
                                        else StringUtils.getString(R.string.goods_name_num_next, goods.name, goods.num)
                                    }.joinToString(StringUtils.getString(R.string.delimiter_1))
                                } else {
                                    StringUtils.getString(R.string.ladder_goods_items,
                                        dis.pur_goods_list!!.mapIndexed { idx, goods ->
                                            if (idx == 0) StringUtils.getString(R.string.ladder_goods_first, goods.name) else goods.name
                                        }.joinToString(StringUtils.getString(R.string.delimiter_1)),
                                        StringUtils.getString(R.string.ladder_num, dis.num))
                                }
                            Triple(StringUtils.getString(R.string.ladder_level_desc, index + 1, dis.type_name, dis.dis_label),
                                ids,
                                dis.goods_list
                            )
                        }.orEmpty().forEach { m -> disLayout.addView(createLabelledGroup(m)) }

                        if (pro.award_goods != null) {
                            val name = pro.award_goods?.name ?: ""
                            // The shared award pairs award_goods' name with the count from
                            // pro.dis, not pur_award_num.
                            disLayout.addView(createAmountRow(name to pro.dis!!.dis_award_num.toString()))
                        }
                    } else {
                        // The per-level variant builds a quadruple so each level can carry its own
                        // award next to the text used for its labelled group.
                        pro.dis_list?.mapIndexed { index, dis ->
                            // 每项自带的奖励
                            val award = dis.award_goods?.let { goods -> Pair(goods.name, dis.dis_award_num.toString()) }
                            val ids = if (dis.pur_goods_list.isNullOrEmpty()) null else
                                if (pro.t_type != 1) {
                                    dis.pur_goods_list!!.mapIndexed { idx, goods ->
                                        if (idx == 0) StringUtils.getString(R.string.goods_name_num_first, goods.name, goods.num)
                                        else StringUtils.getString(R.string.goods_name_num_next, goods.name, goods.num)
                                    }.joinToString(StringUtils.getString(R.string.delimiter_1))
                                } else {
                                    StringUtils.getString(R.string.ladder_goods_items,
                                        dis.pur_goods_list!!.mapIndexed { idx, goods ->
                                            if (idx == 0) StringUtils.getString(R.string.ladder_goods_first, goods.name) else goods.name
                                        }.joinToString(StringUtils.getString(R.string.delimiter_1)),
                                        StringUtils.getString(R.string.ladder_num, dis.num))
                                }
                            Quadruple(StringUtils.getString(R.string.ladder_level_desc, index + 1, dis.type_name, dis.dis_label),
                                ids,
                                award,
                                dis.goods_list
                            )
                        }.orEmpty().forEach { quad ->
                            disLayout.addView(createLabelledGroup(Triple(quad.first, quad.second, quad.four)))
                            val award = quad.third
                            if (award != null) {
                                // A null award name is shown as an empty string.
                                disLayout.addView(createAmountRow((award.first ?: "") to award.second))
                            }
                        }
                    }
                    titleLayout.addView(disLayout)
                    rootLayout.addView(titleLayout)
                }
                // type_id 4: the same goods row and award rules as type 3, but with no ladder
                // section and no trailing divider.
                4 -> {
                    val des = createFullWidthRow()
                    des.setPadding(0, getThirteenDp(), 0, getThirteenDp())

                    des.addView(createTextView().apply {
                        setTextSize(12f)
                        paint.isFakeBoldText = true
                        setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                        text = StringUtils.getString(R.string.label_unit_grey)
                    })

                    val layout = LinearLayoutCompat(des.context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(getZeroDp(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT,1f)
                        orientation = LinearLayoutCompat.VERTICAL
                        gravity = Gravity.END
                        showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                        dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_15)
                    }
                    des.addView(layout)

                    when(pro.t_type) {
                        1 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                Pair(item.name ?: "", rep)
                            }.orEmpty()
                            layout.addView(createNumberedDetails(list, pro.need_num.toString()))
                        }
                        2 -> {
                            val list = pro.goods_list?.map { item ->
                                val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                { a -> "${a.off_name}×${a.num}"}) else null
                                Triple(item.name ?: "", item.num.toString(), rep)
                            }.orEmpty()
                            layout.addView(createDetailList(list))
                        }
                    }

                    //奖励
                    if (pro.award_goods_list.isNullOrEmpty() && pro.award_goods != null) {
                        layout.addView(createAmountRow((pro.award_goods!!.name ?: "") to pro.pur_award_num.toString()))
                    }
                    rootLayout.addView(des)

                    //奖励
                    if (!pro.award_goods_list.isNullOrEmpty()) rootLayout.addDiscountForm(pro.award_goods_list)

                }
                // type_id 5 draws one goods row per mit_list entry. Dividers go only between
                // entries, so three entries get two dividers. Goods, need_num and award come from
                // each entry, while t_type still comes from pro.
                5 -> {
                    pro.mit_list?.forEachIndexed { index, bean ->
                        if (index > 0) rootLayout.addView(createDivider())

                        //每个
                        val des = createFullWidthRow()
                        des.setPadding(0, getThirteenDp(), 0, getThirteenDp())

                        des.addView(createTextView().apply {
                            setTextSize(12f)
                            paint.isFakeBoldText = true
                            setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                            text = StringUtils.getString(R.string.label_unit_grey)
                        })

                        val layout = LinearLayoutCompat(des.context).apply {
                            layoutParams = LinearLayoutCompat.LayoutParams(getZeroDp(), LinearLayoutCompat.LayoutParams.WRAP_CONTENT,1f)
                            orientation = LinearLayoutCompat.VERTICAL
                            gravity = Gravity.END
                            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                            dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_15)
                        }
                        des.addView(layout)

                        when(pro.t_type) {
                            1 -> {
                                val list = bean.goods_list?.map { item ->
                                    val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                    { a -> "${a.off_name}×${a.num}"}) else null
                                    Pair(item.name ?: "", rep)
                                }.orEmpty()
                                layout.addView(createNumberedDetails(list, bean.need_num.toString()))
                            }
                            2 -> {
                                val list = bean.goods_list?.map { item ->
                                    val rep = if (!item.goods_rep_list.isNullOrEmpty()) StringUtils.getString(R.string.goods_rep_list, item.goods_rep_list!!.joinToString(StringUtils.getString(R.string.delimiter_1))
                                    { a -> "${a.off_name}×${a.num}"}) else null
                                    Triple(item.name ?: "", item.num.toString(), rep)
                                }.orEmpty()
                                layout.addView(createDetailList(list))
                            }
                        }

                        //奖励
                        if (bean.award_goods != null) {
                            // Each entry's award row uses that entry's own pur_award_num. No
                            // discount-form variant exists for this type.
                            layout.addView(createAmountRow((bean.award_goods!!.name ?: "") to bean.pur_award_num.toString()))
                        }
                        rootLayout.addView(des)
                    }
                }
                else -> {}
            }

            // The extra summary row is appended to the card only when zm_new_num parses to more
            // than 0. For example, "0" or an unparsable value skips it.
            if (pro.zm_new_num.strToIntOr() > 0) {
                // Full-width, right-aligned column holding the single summary row.
                val zmLayout = LinearLayoutCompat(packageLayout.context).apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
                    orientation = LinearLayoutCompat.VERTICAL
                    gravity = Gravity.END
                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_15)
                }
                rootLayout.addView(zmLayout)
                zmLayout.addView(createSummaryRow((pro.zm_new_name ?: "") to pro.zm_new_num.intToStringDefault()))
            }

        }

        //-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --

        disReset?.let {
            //要求的数据
            toBeAssignedNum = it.dis_num - it.dis_allotted_num
            // Counts here are already integers, so pending is plain subtraction. For example,
            // dis_num 50 and dis_allotted_num 20 give 30. purId stays null and totalAwardNum stays
            // 0 on this path.
            disId = it.dis_id

            //-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --

            val packageLayout = findViewById<LinearLayoutCompat>(R.id.packageLayout)
            // Clears the card area for the same reason as on the purMerge path, so the two
            // branches never stack.
            if (packageLayout.childCount >  0) packageLayout.removeAllViews()

            //头部
            packageLayout.addView(createHeader(it.type_name.stringOrDefault(StringUtils.getString(R.string.string_separate_display))))

            //子标题
            packageLayout.addView(createSubtitleView(it.dis_name))

            //主体
            val mainCard = createCard()
            // As on the other path, the card is attached first and filled afterwards through
            // rootLayout.
            packageLayout.addView(mainCard)

            val rootLayout = createVerticalLayout()
            rootLayout.setPadding(getTenDp(), 0, getTenDp(), getFiveDp())
            mainCard.addView(rootLayout)

            // The count block on this path always shows all four figures, including signed,
            // whatever type_id the entry has.
            val aboveLayout = createVerticalLayout()
            aboveLayout.setPadding(0, getFifteenDp(), 0, getFifteenDp())

            aboveLayout.addView(createWrapRow().apply {
                gravity = 16
                addView(createTextView().apply {
                    setTextSize(14f)
                    setTextColor(ColorUtils.getColor(R.color.color_00947B))
                    paint.isFakeBoldText = true
                    text = StringUtils.getString(R.string.label_qualified_green)
                })

                addView(createColorView(Size(getFiveDp(), getZeroDp()), com.huawei.hms.scankit.R.color.transparent))
                addView(createTextView().apply {
                    setTextSize(14f)
                    setTextColor(ColorUtils.getColor(R.color.color_6B6B6B))
                    text = StringUtils.getString(R.string.label_count_grey)
                })
            })
            aboveLayout.addView(createColorView(Size(getZeroDp(), getSevenDp()), com.huawei.hms.scankit.R.color.transparent))

            // The row order matches the non-type-5 purMerge layout: pending, allocated, signed,
            // total.
            aboveLayout.addView(createFullWidthRow().apply {
                showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                dividerPadding = getFiveDp()
                dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_5)
                gravity = 16
                //待分配
                addView(createKeyValueRow(StringUtils.getString(R.string.pending_allocation_label) to (it.dis_num - it.dis_allotted_num).toString(),
                    R.color.color_FF7600))
                //已分配
                addView(createKeyValueRow(StringUtils.getString(R.string.allocated_label) to it.dis_allotted_num.toString(),
                    R.color.color_2EAC6D, getTenDp()))

                //已签约
                addView(createKeyValueRow(StringUtils.getString(R.string.signed_label) to it.dis_signed_num.toString(),
                    R.color.color_2EAC6D, getTenDp()))

                //总指标
                addView(createKeyValueRow(StringUtils.getString(R.string.total_indicators_row_label) to it.dis_num.toString(),
                    com.valtaza.network.R.color.black, getTenDp(), getZeroDp()))
            })
            rootLayout.addView(aboveLayout)

            //分割线
            rootLayout.addView(createDivider())

            // Goods row: the label on the left, and goods lines on the right only when goods_list
            // has entries.
            val des = createFullWidthRow()
            des.setPadding(0, getFifteenDp(), 0, getFifteenDp())

            des.addView(createTextView().apply {
                setTextSize(12f)
                setTextColor(ColorUtils.getColor(R.color.color_8f8f8f))
                paint.isFakeBoldText = true
                // type_id 0 selects a different label string than every other type_id.
                text = StringUtils.getString(if (it.type_id == 0) R.string.label_sku_name_first else R.string.label_sku_name)
            })
            // With an empty or null goods list, the label stands alone in the row.
            if (!it.goods_list.isNullOrEmpty()) {
                val goodsLayout = LinearLayoutCompat(des.context).apply {
                    // Zero width with weight 1 lets the goods column fill the rest of the row.
                    layoutParams = LinearLayoutCompat.LayoutParams(0, LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1f)
                    orientation = LinearLayoutCompat.VERTICAL
                    gravity = 8388613
                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_12)
                }

                // 每行两个商品
                it.goods_list?.chunked(2)?.forEach { e ->
                    goodsLayout.addView(createTextView().apply {
                        // Goods are grouped two per line as "name×num" with delimiter_1 between
                        // them. Five goods give three lines, and the last line holds a single
                        // item.
                        setTextSize(14f)
                        setTextColor(ColorUtils.getColor(R.color.color_6B6B6B))
                        text = e.joinToString(StringUtils.getString(R.string.delimiter_1)) { a -> "${a.name ?: ""}×${a.num}" }
                    })
                }
                des.addView(goodsLayout)
            }
            rootLayout.addView(des)

            // Award section under the goods row. Its contents depend on dis_award_type.
            val awardLayout = createVerticalLayout(0, 0, 0, getFifteenDp()).apply {
                gravity = 8388613
                showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_space_12)
            }

            if (it.dis_award_type == 1) {
                addTextLine(awardLayout, "1.${it.type_name}:${it.dis_label}")

                it.dis_list?.mapIndexed { index, ri ->
                    "${index + 2}.${ri.type_name}:${ri.dis_label}"
                }?.forEach { line ->
                    addTextLine(awardLayout, line)
                }

                if (it.award_goods != null) {
                    // The shared award row pairs award_goods with the entry's own dis_award_num
                    // and gets a 10dp top margin.
                    awardLayout.addView(createAmountRow((it.award_goods!!.name ?: "") to it.dis_award_num.toString(), topMargin = getTenDp()))
                }

            } else if (it.dis_award_type == 0) {
                // For the entry's own section, the award is null when award_goods is missing, so
                // no amount is shown for it.
                val award = if (it.award_goods != null) Pair(it.award_goods?.name ?: "", it.dis_award_num.toString()) else null
                // The first section is passed an extra trailing 0 that the following level
                // sections do not receive.
                addSectionView(awardLayout, Triple("1.${it.type_name}:${it.dis_label}", award, it.goods_list), true, 8388611, 0)

                // Each level section always gets an award pair built from the parent's award_goods
                // name (empty if missing) and the level's own dis_award_num, even when the parent
                // has no award_goods.
                it.dis_list?.mapIndexed { index, ri ->
                    Triple("${index + 2}.${ri.type_name}:${ri.dis_label}",
                        Pair(it.award_goods?.name ?: "", ri.dis_award_num.toString()),
                        ri.goods_list)
                }?.forEach { section ->
                    addSectionView(awardLayout, section, true, 8388611)
                }
            }
            rootLayout.addView(awardLayout)
        }

        //-- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- -- --
        salesmanAdapter = object : BaseQuickAdapter<OfficeUser, BaseViewHolder>(R.layout.item_allocate_salesman) {
            override fun convert(holder: BaseViewHolder, item: OfficeUser) {
                // Rows are numbered from 1 using the item's position in the adapter.
                holder.setText(R.id.tv_salesman_index,"${getItemPosition(item)+1}")
                val headImage = holder.getView<CircleImageView>(R.id.iv_salesman_head)
                // The avatar is circle-cropped, with the launcher icon as placeholder while the
                // picture loads.
                Glide.with(context).load(item.picture).apply(RequestOptions
                    .bitmapTransform(CircleCrop())).placeholder(com.valtaza.network.R.mipmap.ic_launcher).into(headImage)

                // The allotted column adds lock_num to allotted_num. For example, 3 allotted and 2
                // locked show 5.
                holder
                    .setText(R.id.tv_salesman_name,item.name)
                    .setText(R.id.tv_salesman_allotted,(item.allotted_num + item.lock_num).toString())
                    .setText(R.id.tv_salesman_allot_num,item.num.toString())
                    .setText(R.id.tv_salesman_awarded,item.awarded_num.strToIntOr().intToStringDefault())

                val inputView = holder.getView<AddInputLessView>(R.id.input_salesman_allot)
                // The stepper's lower bound is set to zero for every bound row.
                inputView.min = 0
                // The tag is non-null only after this view has had a listener attached. A recycled
                // view therefore drops the previous row's listener before this row's value is set
                // and a new listener bound.
                if (inputView.tag != null) inputView.clearValueChangeListener()
                // The stepper shows num_change, the working value that loadData2 seeds from num.
                inputView.setValue(item.num_change.toString())
                // 数量变化时同步更新待分配与已分配
                val listener: (Int) -> Unit = { num ->
                    val change = num - item.num_change.orDefault()
                    item.num_change = num
                    allocatedNum += change
                    toBeAssignedNum -= change
                    setToBeAssignedText(toBeAssignedNum.toString().formatDisplayNumber())
                    setAllocatedNowText(allocatedNum.toString().formatDisplayNumber())
                }
                // The listener takes the delta from the stored num_change, saves the new value,
                // and moves allocatedNum up and toBeAssignedNum down by that delta before
                // redrawing both labels. For example, stored 4 and new 6 give a change of 2, so
                // allocated goes up 2 and pending goes down 2.
                inputView.setValueChangeListener(object : AddInputLessView.OnValueChangeListener {
                    override fun onValueChanged(value: Int, action: Int) = listener(value)
                })
                // Storing the listener in the tag marks the view as bound, which the check a few
                // lines above relies on.
                inputView.tag = listener
            }
        }
        findViewById<RecyclerView>(R.id.salesmanRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@AllocateByPackageActivity)
            // The adapter is attached now, but rows appear only once loadData2 calls setList.
            adapter = salesmanAdapter
        }

        // Submitting uses the ids from preInit and initData plus whatever submitCallback holds at
        // that moment.
        findViewById<AppCompatTextView>(R.id.submitBtn).clickWithTrigger {
            submitAllocation()
        }

        // Headers depend on isType5Package, so they can be set only after purMerge is known.
        initItemHeaders()

        // Requested last, after the adapter exists, so the user list observer has somewhere to put
        // its results.
        loadOfficeUsers()
    }

    /**
     * Reads the launch parameters into fields before the screen is built. An unknown "_key_type"
     * leaves both purMerge and disReset null, so initData draws no package card.
     */
    override fun preInit() {
        super.preInit()

        //设置参数
        intent.extras ?.let { config ->
            proId = config.getInt("_pro_id",-1)
            // takeIf keeps only positive ids. A missing extra falls back to -1 and therefore
            // becomes null.
            officeId = config.getInt("office_id", -1).takeIf { it > 0 }
            val type = config.getInt("_key_type", -1)
            LogUtils.d("AllocateByPackageActivity=>initParameter: type = $type")
            when(type) {
                1 -> {
                    val entity = config.getString("_entity")
                    itemIndex = config.getInt("_index",0)
                    // The entity extra is a JSON string parsed into the merge type. The type 2
                    // branch below parses the same key into the reset type.
                    purMerge = GsonUtils.fromJson(entity,MergePurDis::class.java)
                }
                2 -> disReset = GsonUtils.fromJson(config.getString("_entity"),UserProReset.UserProResetDis::class.java)
            }
        }
    }

    /**
     * Registers observers for the user list and for messages. The loading indicator started by
     * loadOfficeUsers or submitAllocation is dismissed in both.
     */
    override fun loadData2() {
        super.loadData2()

        getViewModel()?.let { model ->
            model.userList.observe(this) { list ->
                getLoading()?.dismiss()

                // If any user lacks awards, the whole list uses the plain stepper rows. Only when
                // every user has awards is the compose view used. An empty list also takes the
                // compose branch, because any returns false for it.
                if (list.any { it.award_list.isNullOrEmpty() }) {
                    var total = 0
                    list.forEach {
                        // Each user's working value starts at their current num, so steppers open
                        // on the existing allocation. For example, nums 3 and 5 give a total of 8.
                        it.num_change = it.num
                        total += it.num
                    }
                    // allocatedNum is reset to the fetched total here. toBeAssignedNum is not
                    // reset, so it keeps the value computed in initData.
                    allocatedNum = total
                    // The assigned label is drawn once from the fetched total. Stepper changes
                    // update only the pending and now-allocated labels.
                    SpanUtils.with(findViewById<AppCompatTextView>(R.id.allocateByPackageAssignedTv))
                        .append(StringUtils.getString(R.string.allocate_assigned))
                        .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
                        .setFontSize(11, true)
                        .append(total.toString().formatDisplayNumber())
                        .setFontSize(14,true).setBold().setForegroundColor(ColorUtils.getColor(R.color.color_000018))
                        .create()
                    setToBeAssignedText(toBeAssignedNum.toString().formatDisplayNumber())
                    setAllocatedNowText(allocatedNum.toString().formatDisplayNumber())
                    // Binding the list triggers convert for the visible rows, which attaches the
                    // stepper listeners.
                    salesmanAdapter?.setList(list)
                } else {
                    //有奖励模块
                    findViewById<LinearLayoutCompat>(R.id.aloneLayout).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.layoutHeader).visibility = View.GONE
                    // Removing old children keeps the scroll view to a single allocation layout.
                    if (findViewById<NestedScrollView>(R.id.nestedScrollView).childCount != 0) findViewById<NestedScrollView>(R.id.nestedScrollView).removeAllViews()

                    val rowLayout = RowAllocationStatisticsLayout(this@AllocateByPackageActivity)
                    val header = ListHeaderLayout(this@AllocateByPackageActivity)
                    findViewById<LinearLayoutCompat>(R.id.totalCompose).addView(rowLayout)
                    findViewById<LinearLayoutCompat>(R.id.totalCompose).addView(header)
                    // The compose layout receives the award total from initData and the fetched
                    // list. Changes are reported through AllocateViewCallback, which is given the
                    // statistics row and header.
                    findViewById<NestedScrollView>(R.id.nestedScrollView).addView(AllocateViewLayout(this@AllocateByPackageActivity)
                        .updateIndicators(totalAwardNum, list)
                        .setOnChangeListener(AllocateViewCallback(this@AllocateByPackageActivity, rowLayout, header)))
                }
            }

            // Message observer: a null or blank message only dismisses the loading indicator, and
            // any message with text closes the screen.
            model.message.observe(this) { msg ->
                getLoading()?.dismiss()
                if (msg.isNullOrBlank()) return@observe
                if (msg.isNotEmpty()) finish()
            }
        }

    }

    /**
     * Turns each award into a titled group of four lines: pending (pur_num minus
     * pur_allotted_num), allocated, signed and total, each falling back to "0". For example,
     * pur_num "20" with allotted "5" gives pending "15".
     */
    private fun LinearLayoutCompat.addAwardForm(list: List<Award>) {
        val formLayout = AloneFromLayout(context)
        val items = list.map { award ->
            GroupAloneDialogItem(
                title = award.name ?: "",
                list = mutableListOf(
                    AloneDialogItem(title = "待分配:",
                        text = (award.pur_num.strToIntOr() - award.pur_allotted_num.strToIntOr()).toStringOr("0"),
                        textStyle = TextStyle(ColorPalette.pendingColor, TextSizes.bodySize, FontWeight.Normal)),
                    AloneDialogItem(title = "已分配:",
                        text = award.pur_allotted_num.toStringOr("0"),
                        textStyle = TextStyle(ColorPalette.countColor, TextSizes.bodySize, FontWeight.Normal)),
                    AloneDialogItem(title = "已签约:",
                        text = award.pur_signed_num.toStringOr("0"),
                        textStyle = TextStyle(ColorPalette.countColor, TextSizes.bodySize, FontWeight.Normal)),
                    AloneDialogItem(title = "总指标:",
                        text = award.pur_num.toStringOr("0"),
                        textStyle = TextStyle(ColorPalette.totalColor, TextSizes.bodySize, FontWeight.Normal))
                ),
                isTitleLine = true
            )
        }
        // The form spans the full width of the receiving layout and is added after the label row
        // and spacer.
        addView(formLayout.setList(items), LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Builds one item per award goods, with its name and award count formatted by
     * awardNumTextOrDefault. All items are grouped under one fixed title that uses titleStyle and
     * the 3f and 7f values, then added to the receiving layout.
     */
    private fun LinearLayoutCompat.addDiscountForm(list: List<AwardGoods>) {
        val formLayout = DiscountFromLayout(context)
        val titleStyle = TextStyle(ColorPalette.discountColor, TextSizes.bodySize, FontWeight.Normal)
        val items = list.map { goods ->
            AloneDialogItem(
                title = goods.name ?: "",
                text = goods.pur_award_num.awardNumTextOrDefault(),
                titleStyle = TextStyle(ColorPalette.discountColor, TextSizes.bodySize, FontWeight.Normal),
                textStyle = TextStyle(ColorPalette.discountColor, TextSizes.valueSize, FontWeight.Bold)
            )
        }
        addView(formLayout.setModel(GroupAloneDialogItem("折扣(罐)", titleStyle, 3f, 7f, items.toMutableList())))
    }

    /**
     * Fills the four column headers. Each header shows a 12sp title line above a 10sp count label,
     * and only the first title differs between type 5 packages and all others.
     */
    private fun initItemHeaders() {
        if (isType5Package()) SpanUtils.with(findViewById<AppCompatTextView>(R.id.itemHead1_title))
            .appendLine(StringUtils.getString(R.string.package_head_first_title))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(12,true)
            .append(StringUtils.getString(R.string.label_count_grey))
            .setFontSize(10,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
        else SpanUtils.with(findViewById<AppCompatTextView>(R.id.itemHead1_title))
            .appendLine(StringUtils.getString(R.string.package_head_first_default))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(12,true)
            .append(StringUtils.getString(R.string.label_count_grey))
            .setFontSize(10,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.itemHead2_title))
            .appendLine(StringUtils.getString(R.string.package_head_second_title))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(12,true)
            .append(StringUtils.getString(R.string.label_count_grey))
            .setFontSize(10,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.itemHead3_title))
            .appendLine(StringUtils.getString(R.string.package_head_third_title))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(12,true)
            .append(StringUtils.getString(R.string.label_count_grey))
            .setFontSize(10,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.itemHead4_title))
            .appendLine(StringUtils.getString(R.string.package_head_fourth_title))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .setFontSize(12,true)
            .append(StringUtils.getString(R.string.label_count_grey))
            .setFontSize(10,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black)).create()
    }

    /**
     * Only purMerge carries a type_id checked here, so any disReset entry, or no entry, counts as
     * not type 5.
     */
    private fun isType5Package(): Boolean = purMerge?.type_id == 5

    /**
     * Sends the entry ids and current submitCallback to the view model. The trailing block shows
     * the loading indicator, and when it runs is decided by createProUser.
     */
    private fun submitAllocation() {
        getViewModel()?.createProUser(proId, purId, disId, officeId, submitCallback) {
            getLoading()?.showWithDelay()
        }
    }

    /**
     * Shows the loading indicator, then requests users with the same four ids used for submitting.
     * Results arrive through the userList observer.
     */
    private fun loadOfficeUsers() {
        getLoading()?.showWithDelay()
        getViewModel()?.fetchOfficeUsers(OfficeUserRequestParameters(proId, purId, disId, officeId))
    }

    //Views
    private fun setAllocatedNowText(texts: String) {
        // Rebuilds the whole label each call: a small grey caption followed by the bold value.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.allocateByPackageAllocatedNowTv))
            .append(StringUtils.getString(R.string.allocate_allocated_now))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(11, true)
            .append(texts)
            .setFontSize(14,true).setBold().setForegroundColor(ColorUtils.getColor(R.color.color_000018))
            .create()
    }

    private fun setToBeAssignedText(text: String) {
        // Same styling as the now-allocated label. It is called from the stepper listener and the
        // user observer with the formatted pending count.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.allocateByPackageToBeAssignedTv))
            .append(StringUtils.getString(R.string.allocate_to_be_assigned))
            .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
            .setFontSize(11, true)
            .append(text)
            .setFontSize(14,true).setBold().setForegroundColor(ColorUtils.getColor(R.color.color_000018))
            .create()
    }

    override fun onBack(view: View) {
        // Back in the action bar closes the screen without submitting.
        finish()
    }


    companion object {
        /** Keeps the latest allocation state as the one submitted. */
        fun setAllocateState(activity: AllocateByPackageActivity, state: Allocate) {
            // Each call replaces any earlier state. submitAllocation reads the field when clicked,
            // so only the most recent state set before the click is sent.
            activity.submitCallback = state
        }
    }
}
