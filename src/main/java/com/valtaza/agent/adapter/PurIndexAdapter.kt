/*
 * Binds each PurIndexBean into the item_pur_index row and picks one of three top-level blocks from
 * the adapter-wide typeRepeat flag, not from the item: a spu block for 1, 4 and 6, a sku block for
 * 2 and 3, and a task-group block for 5. Inside the spu and sku blocks, item.t_type decides how
 * goods are laid out: either one weighted column of names with a single total, or one row per
 * goods with its own count. The award and dis_list sections are then built from views created in
 * code. Because rows are recycled, each branch resets the visibility of the blocks it owns and
 * clears its code-built containers before refilling them. The constructor flags live in mutable
 * properties that convert reads on every bind, so changing one affects only rows bound after the
 * change.
 */
package com.valtaza.agent.adapter

import android.text.Layout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.MITListBean
import com.valtaza.agent.api.data.PurIndexBean
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.network.R
import app.util.addIconTextView
import app.util.formatValue
import callback.DisIdCallback

/**
 * All constructor arguments are plain Ints or the callback, copied into the properties below.
 * Every check in convert compares them with fixed values, so a caller must pass the same codes the
 * layout branches test for, such as 1 for isDistributor or hideIcons. Values outside those sets
 * fall through to the default path of each check.
 */
class PurIndexAdapter(
    mListener: DisIdCallback,
    starts: Int,
    pro_status: Int,
    typeRepeat: Int,
    award_num: Int,
    hideIcons: Int,
    mIsDistributor: Int
) : BaseQuickAdapter<PurIndexBean, BaseViewHolder>(R.layout.item_pur_index), LoadMoreModule {
    /**
     * Receives dis_id when a dis_list row is tapped in the typeRepeat 2 or 3 layouts. Because
     * every call site goes through the safe call, a null listener makes those taps do nothing
     * instead of failing.
     */
    var listener: DisIdCallback? = mListener
    var proStatus = pro_status//活动状态
    /**
     * Only read in the arrow-icon rule of the dis_list rows. A value of 3 makes the right arrow
     * appear whatever the role type or distributor flag, unless hideIcons is 1.
     */
    var starts = starts
    var typeRepeat = typeRepeat
    var awardNum = award_num
    /**
     * When this is 1, every dis_list row clears its compound drawables. That overrides the arrow
     * rule, so isDistributor, starts and the cached role type no longer matter for the icon.
     */
    var hideIcons = hideIcons//隐藏图片
    /**
     * When this is 1, the progress texts switch from completed/needed counts to the shop count
     * (tv_total_sj plus shop_num), and the arrow always shows unless hideIcons is 1.
     */
    var isDistributor = mIsDistributor//是否是b商

    init {
        // Registers tv_pur_explain with the library's child-click mechanism. Taps on it are then
        // reported through the adapter's item-child-click listener with the row position, instead
        // of as a click on the whole item.
        addChildClickViewIds(R.id.tv_pur_explain)
    }

    /**
     * Called by BaseQuickAdapter for each row it binds, with a holder that may still hold views
     * and visibility from an earlier item. The outer branch depends only on the adapter's
     * typeRepeat, so every row in one adapter uses the same block. The nested choices depend on
     * per-item fields such as t_type, award_list and dis.
     */
    override fun convert(holder: BaseViewHolder, item: PurIndexBean) {

        // The name is set before the branch, so it appears for every typeRepeat value, including
        // values that match no branch.
        holder.setText(R.id.tv_item_name, item.pur_name)
        // 1, 4 and 6 show ll_top_spu; 2 and 3 show ll_top_sku; 5 shows ll_pro_mit. Any other value
        // sets only the name and leaves the row's blocks as the inflated layout or the previous
        // bind left them.
        when (typeRepeat) {
            1, 4, 6 -> {
                holder.getView<LinearLayoutCompat>(R.id.ll_top_spu).visibility = View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.ll_top_sku).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_pro_mit).visibility = View.GONE
                holder.getView<AppCompatTextView>(R.id.tv_total_explain).visibility = View.GONE

                // One styled string is built for tv_total_spu. It holds the grey completed label,
                // the darker total label, and then completed_num run through formatValue in black
                // 18sp bold. The true flag makes the sizes sp, and create() writes the result into
                // the view given to with().
                SpanUtils.with(holder.getView(R.id.tv_total_spu))
                    .append(StringUtils.getString(R.string.tv_completed)).setForegroundColor(
                        ColorUtils.getColor(R.color.color_a5a5a5)
                    ).setFontSize(14, true)
                    .append(StringUtils.getString(R.string.tv_total_need))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_696969))
                    .setFontSize(14, true)
                    .append(item.completed_num.toString().formatValue())
                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                    .setFontSize(18, true).setBold()
                    .create()

                // The status area has two sources. With no award_list it is the item's own
                // status_text as one line. Otherwise it is a multi-line list with one line per
                // award entry.
                if (item.award_list.isNullOrEmpty()) {
                    if (item.status_text.isNullOrEmpty()) {
                        holder.getView<AppCompatTextView>(R.id.tv_item_status).visibility = View.GONE
                    } else {
                        holder.getView<AppCompatTextView>(R.id.tv_item_status).visibility = View.VISIBLE
                        holder.setText(R.id.tv_item_status, item.status_text)
                        // Existing MarginLayoutParams are reused; any other params type gives
                        // null, and a new wrap-content MarginLayoutParams is made in its place.
                        // The margins are set again on every bind, so a recycled view does not
                        // keep margins from a different state.
                        val params = holder.getView<AppCompatTextView>(R.id.tv_item_status).layoutParams
                        val marginParams = when (params) {
                            is ViewGroup.MarginLayoutParams -> params
                            else -> {
                                null
                            }
                        } ?: ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // These are 15dp top, 15dp right and 10dp bottom, each converted to pixels
                        // for the current screen density.
                        marginParams.setMargins(0, SizeUtils.dp2px(15f), SizeUtils.dp2px(15f), SizeUtils.dp2px(10f))
                        holder.getView<AppCompatTextView>(R.id.tv_item_status).layoutParams = marginParams
                    }

                } else {
                    // 获取列表中的第一项
                    val firstItem = item.award_list?.first()
                    // 根据第一项的状态文本来设置UI
                    if (firstItem?.status_text.isNullOrEmpty()) {
                        // Only the first award entry's status_text is checked here. If it is
                        // empty, the whole status view is hidden, even when later entries carry
                        // text.
                        holder.getView<AppCompatTextView>(R.id.tv_item_status).visibility = View.GONE
                    } else {
                        holder.getView<AppCompatTextView>(R.id.tv_item_status).visibility = View.VISIBLE
                        // 获取文本高度
                        val textHeight =
                            holder.getView<AppCompatTextView>(R.id.tv_item_status).lineHeight
                        // 设置文本信息
                        val spU = SpanUtils.with(holder.getView(R.id.tv_item_status))
                        // Each award entry adds its name in grey 12sp, an 8-pixel space, its
                        // status text in blue 14sp, and another space. The line height is set to
                        // twice the status view's own lineHeight, so a 20-pixel lineHeight gives
                        // 40-pixel lines. A null name or status_text becomes the text null through
                        // toString.
                        item.award_list?.forEachIndexed { index, value ->
                            spU.append(value.name.toString())
                                .setForegroundColor(ColorUtils.getColor(R.color.color_696969))
                                .setFontSize(12, true)
                                .appendSpace(8)
                                .append(value.status_text.toString())
                                .setForegroundColor(ColorUtils.getColor(R.color.color_4777fe))
                                .setFontSize(14, true)
                                .appendSpace(8)
                                .setBold()
                                .setLineHeight(textHeight * 2, 0)
                            // This adds a line break after every entry except the last. With three
                            // entries, breaks follow indexes 0 and 1, and the text ends right
                            // after index 2 with no trailing empty line.
                            if ((item.award_list?.size ?: 0) - 1 != index) {
                                spU.appendLine()
                            }
                        }
                        // The text uses the opposite alignment, so in a left-to-right locale the
                        // award lines sit against the right edge of the status view.
                        spU.setHorizontalAlign(Layout.Alignment.ALIGN_OPPOSITE)
                            .create()
                    }
                }

                // This container is filled entirely in code. Clearing it first stops a recycled
                // row from stacking the previous item's goods views under the new ones.
                val measureScrollParent =
                    holder.getView<LinearLayoutCompat>(R.id.ll_normal_sale_list)
                // 清除所有子 View
                if (measureScrollParent.childCount > 0) {
                    measureScrollParent.removeAllViews()
                }

                // t_type 1 and 2 are the only layouts built. Any other value leaves the container
                // empty after the clear above.
                when (item.t_type) {
                    // For t_type 1, the row is horizontal: a left column lists every goods name,
                    // and one need_num total sits on the right. When goods_list is null, neither
                    // the column nor the total is added.
                    1 -> {
                        measureScrollParent.orientation = LinearLayoutCompat.HORIZONTAL
                        item.goods_list?.let { goodsList ->
                            // 添加内容
                            val llInner =
                                LinearLayoutCompat(measureScrollParent.context).apply {
                                    // Zero width with weight 1 gives the name column all the
                                    // horizontal space left after the total view. The total
                                    // therefore stays at the right edge however long the names
                                    // are.
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        0,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    orientation = LinearLayoutCompat.VERTICAL
                                }
                            measureScrollParent.addView(llInner)
                            goodsList.forEach {
                                // Each goods name gets a fixed 30dp height, so long names are
                                // clipped rather than wrapping into taller rows.
                                val tv1 = AppCompatTextView(measureScrollParent.context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        SizeUtils.dp2px(30f)
                                    )
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                    setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                }
                                llInner.addView(tv1)
                                tv1.text = it.name
                                //品牌商展示
                                if (!it.goods_rep_list.isNullOrEmpty()) {
                                    // A right padding of 0 is passed in place of the 15dp default.
                                    // The brand label lands in the same vertical column, directly
                                    // under its goods name.
                                    addRepNameView(llInner, it, 0)
                                }
                            }
                            // A match-parent height with centered gravity makes the total
                            // vertically centered against the whole name column. The 20dp left
                            // padding keeps it apart from the names.
                            val tv2 = AppCompatTextView(measureScrollParent.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                                textSize = 18f
                                gravity = Gravity.CENTER
                                setTextColor(ColorUtils.getColor(R.color.black))
                                setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                            }
                            measureScrollParent.addView(tv2)
                            tv2.text = item.need_num.toString()
                        }
                    }

                    // For t_type 2, the container turns vertical and each goods becomes its own
                    // row, with the name followed by that goods' num. There is no single total as
                    // in t_type 1.
                    2 -> {
                        measureScrollParent.orientation = LinearLayoutCompat.VERTICAL
                        item.goods_list?.forEach {
                            // 添加内容
                            val llInner =
                                LinearLayoutCompat(measureScrollParent.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.CENTER
                                    orientation = LinearLayoutCompat.HORIZONTAL
                                }
                            measureScrollParent.addView(llInner)
                            val llSkuInput =
                                LinearLayoutCompat(measureScrollParent.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    orientation = LinearLayoutCompat.HORIZONTAL
                                }
                            llInner.addView(llSkuInput)
                            val tv1 = AppCompatTextView(measureScrollParent.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                textSize = 14f
                                setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                            }
                            // The name and count share one horizontal group with bottom gravity,
                            // so the 14sp name and the 18sp count line up along their lower edge.
                            llSkuInput.addView(tv1)
                            tv1.text = it.name
                            val tv2 = AppCompatTextView(measureScrollParent.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    SizeUtils.dp2px(20f)
                                )
                                textSize = 18f
                                gravity = Gravity.CENTER
                                setPadding(SizeUtils.dp2px(10f), 0, 0, 0)
                                setTextColor(ColorUtils.getColor(R.color.black))
                            }
                            llSkuInput.addView(tv2)
                            tv2.text = it.num.toString()
                            //品牌商展示
                            if (!it.goods_rep_list.isNullOrEmpty()) {
                                // The brand label is added to the outer vertical container, not to
                                // the goods row, so it appears as a separate line below that row.
                                // It uses the default 15dp right padding.
                                addRepNameView(measureScrollParent, it)
                            }
                        }
                    }
                }
                //奖品
                if (item.award_goods_list.isNullOrEmpty()) {
                    // Either the single prize record (ll_zm_record) or the per-goods record
                    // (ll_kj_record) is shown, never both. The choice depends on whether
                    // award_goods_list has entries.
                    holder.getView<LinearLayoutCompat>(R.id.ll_kj_record).visibility = View.GONE
                    holder.getView<LinearLayoutCompat>(R.id.ll_zm_record).visibility = View.VISIBLE
                    // The explain text is written only when award_goods exists. The prize count on
                    // the next line is written in every case.
                    if (item.award_goods != null) {
                        holder.setText(
                            R.id.tv_zm_explain,
                            StringUtils.getString(
                                R.string.zm_explain,
                                item.award_goods?.name
                            )
                        )
                    }
                    holder.setText(R.id.tv_zm_num, item.pur_award_num.toString())
                    // A null zm_new_num counts as 0, so the extra record row appears only for a
                    // positive count.
                    if ((item.zm_new_num ?: 0) > 0) {
                        holder.getView<LinearLayoutCompat>(R.id.ll_new_zm_record).visibility = View.VISIBLE
                        holder.setText(R.id.tv_new_zm_explain, item.zm_new_name)
                        holder.setText(R.id.tv_new_zm_num, item.zm_new_num.toString())
                    } else {
                        holder.getView<LinearLayoutCompat>(R.id.ll_new_zm_record).visibility = View.GONE
                    }
                } else {
                    holder.getView<LinearLayoutCompat>(R.id.ll_kj_record).visibility = View.VISIBLE
                    holder.getView<LinearLayoutCompat>(R.id.ll_zm_record).visibility = View.GONE
                    // The extra record row is hidden in this branch too. Otherwise a recycled row
                    // that showed it for an earlier item would keep it.
                    holder.getView<LinearLayoutCompat>(R.id.ll_new_zm_record).visibility = View.GONE
                    //设置抽奖记录
                    val lottery_record = holder.getView<LinearLayoutCompat>(R.id.ll_kj_record)
                    // 清除所有子 View
                    if (lottery_record.childCount > 0) {
                        // ll_kj_record is part of the inflated layout but is refilled in code, so
                        // it is emptied before the fixed label and the goods rows are added again.
                        lottery_record.removeAllViews()
                    }

                    lottery_record.orientation = LinearLayoutCompat.HORIZONTAL
                    // 添加内容
                    val tvLottery = AppCompatTextView(lottery_record.context).apply {
                        // A fixed 65dp width keeps the label column the same size on every row, so
                        // the weighted column beside it starts at the same x position.
                        layoutParams = ViewGroup.LayoutParams(
                            SizeUtils.dp2px(65f),
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                        gravity = Gravity.END
                        textSize = 14f
                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                    }
                    lottery_record.addView(tvLottery)
                    // The label is a fixed literal, not a string resource, so it does not follow
                    // the app's locale resources.
                    tvLottery.text = "折扣(罐)"

                    val llNumInner =
                        LinearLayoutCompat(lottery_record.context).apply {
                            // Zero width with weight 1 lets the stacked award rows fill everything
                            // to the right of the 65dp label.
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                SizeUtils.dp2px(0f),
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                            gravity = Gravity.RIGHT
                            orientation = LinearLayoutCompat.VERTICAL
                        }
                    item.award_goods_list?.forEach {
                        val llSkuNum =
                            LinearLayoutCompat(lottery_record.context).apply {
                                // Each award row is 45dp tall with a 10dp top margin, so rows are
                                // spaced evenly and the first one also sits 10dp below the top.
                                layoutParams = LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    SizeUtils.dp2px(45f)
                                ).apply {
                                    setMargins(0, SizeUtils.dp2px(10f), 0, 0)
                                }
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                orientation = LinearLayoutCompat.HORIZONTAL
                                // The stroked background is loaded through AppCompatResources with
                                // the row's own context, so every row gets its own drawable
                                // instance from resources.
                                background = AppCompatResources.getDrawable(
                                    this.context, R.drawable.bg_stroke_4777fe_radius5_solid_white
                                )
                            }
                        val tv2 = AppCompatTextView(lottery_record.context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            setPadding(0, 0, SizeUtils.dp2px(20f), 0)
                            textSize = 14f
                            setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                        }
                        llSkuNum.addView(tv2)
                        tv2.text = it.name
                        val tv3 = AppCompatTextView(lottery_record.context).apply {
                            paint.isFakeBoldText = true
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                            textSize = 18f
                            setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                        }
                        llSkuNum.addView(tv3)
                        // A null pur_award_num shows as 0 instead of the text null.
                        tv3.text = (it.pur_award_num ?: 0).toString()
                        llNumInner.addView(llSkuNum)
                    }
                    // The column is attached only after the loop has filled it, so ll_kj_record
                    // gets its two children in order: the label first, then the rows.
                    lottery_record.addView(llNumInner)
                }
            }

            2, 3 -> {
                //设置基本信息
                holder.getView<LinearLayoutCompat>(R.id.ll_top_spu).visibility = View.GONE
                // The sku branch swaps which top block is visible. tv_total_explain is hidden so
                // that it does not stay visible from the typeRepeat 5 layout.
                holder.getView<LinearLayoutCompat>(R.id.ll_top_sku).visibility = View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.ll_pro_mit).visibility = View.GONE
                holder.getView<AppCompatTextView>(R.id.tv_total_explain).visibility = View.GONE
                // This builds the same completed/total string as the spu branch, but writes it
                // into tv_total_sku inside the sku block.
                SpanUtils.with(holder.getView(R.id.tv_total_sku))
                    .append(StringUtils.getString(R.string.tv_completed)).setForegroundColor(
                        ColorUtils.getColor(R.color.color_a5a5a5)
                    ).setFontSize(14, true)
                    .append(StringUtils.getString(R.string.tv_total_need))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_696969))
                    .setFontSize(14, true)
                    .append(item.completed_num.toString().formatValue())
                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                    .setFontSize(18, true).setBold()
                    .create()

                // Unlike the spu branch, award_list is not consulted here. The sku status always
                // comes from the item's own status_text.
                if (item.status_text.isNullOrEmpty()) {
                    holder.getView<AppCompatTextView>(R.id.tv_item_status_sku)
                        .visibility = View.GONE
                } else {
                    holder.getView<AppCompatTextView>(R.id.tv_item_status_sku)
                        .visibility = View.VISIBLE
                    holder.setText(R.id.tv_item_status_sku, item.status_text)
                }


                // Same construction as the spu goods area, but filled into the sku container, so
                // the two blocks never share code-built children.
                val measureScrollParent =
                    holder.getView<LinearLayoutCompat>(R.id.ll_normal_sale_list_sku)
                // 清除所有子 View
                if (measureScrollParent.childCount > 0) {
                    measureScrollParent.removeAllViews()
                }
                when (item.t_type) {
                    1 -> {
                        measureScrollParent.orientation = LinearLayoutCompat.HORIZONTAL
                        item.goods_list?.let { goodsList ->
                            // 添加内容
                            val llInner =
                                LinearLayoutCompat(measureScrollParent.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        0,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        1f
                                    )
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                    orientation = LinearLayoutCompat.VERTICAL
                                }
                            measureScrollParent.addView(llInner)
                            goodsList.forEach {
                                val tv1 = AppCompatTextView(measureScrollParent.context).apply {
                                    // LinearLayoutCompat.LayoutParams are used here, so the 5dp
                                    // bottom margin takes effect. The plain ViewGroup.LayoutParams
                                    // in the spu branch carry no margins.
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        bottomMargin = SizeUtils.dp2px(5f)
                                    }
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                    setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                }
                                llInner.addView(tv1)
                                tv1.text = it.name
                                //品牌商展示
                                if (!it.goods_rep_list.isNullOrEmpty()) {
                                    addRepNameView(llInner, it, 0)
                                }
                            }
                            // The total gets an 8dp start margin on top of the 20dp left padding.
                            // It sits a little further from the name column than in the spu block.
                            val tv2 = AppCompatTextView(measureScrollParent.context).apply {
                                layoutParams = LinearLayoutCompat.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                ).apply {
                                    marginStart = SizeUtils.dp2px(8f)
                                }
                                textSize = 18f
                                gravity = Gravity.CENTER
                                setTextColor(ColorUtils.getColor(R.color.black))
                                setPadding(SizeUtils.dp2px(20f), 0, 0, 0)
                            }
                            measureScrollParent.addView(tv2)
                            tv2.text = item.need_num.toString()
                        }

                    }

                    2 -> {
                        measureScrollParent.orientation = LinearLayoutCompat.VERTICAL
                        item.goods_list?.forEach {
                            // 添加内容
                            val llInner =
                                LinearLayoutCompat(measureScrollParent.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.CENTER
                                    orientation = LinearLayoutCompat.HORIZONTAL
                                }
                            measureScrollParent.addView(llInner)
                            val llSkuInput =
                                LinearLayoutCompat(measureScrollParent.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                                    orientation = LinearLayoutCompat.HORIZONTAL
                                }
                            llInner.addView(llSkuInput)
                            val tv1 = AppCompatTextView(measureScrollParent.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                textSize = 14f
                                setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                            }
                            llSkuInput.addView(tv1)
                            tv1.text = it.name
                            val tv2 = AppCompatTextView(measureScrollParent.context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                textSize = 18f
                                gravity = Gravity.CENTER
                                // Padding on both sides, 10dp each, keeps the count clear of the
                                // name before it and of anything after it on the row.
                                setPadding(
                                    SizeUtils.dp2px(10f),
                                    0,
                                    SizeUtils.dp2px(10f),
                                    0
                                )
                                setTextColor(ColorUtils.getColor(R.color.black))
                            }
                            llSkuInput.addView(tv2)
                            tv2.text = it.num.toString()
                            //品牌商展示
                            if (!it.goods_rep_list.isNullOrEmpty()) {
                                // As in the spu branch, the brand label goes into the outer
                                // vertical container, so it appears as its own line under the
                                // goods row.
                                addRepNameView(measureScrollParent, it)
                            }
                        }
                    }
                }
                // After the shared sku setup, typeRepeat 2 and 3 split on how the dis_list section
                // and the award blocks are shown.
                when (typeRepeat) {
                    // For 2, the sale-number area, its divider and the sku-dis award block are
                    // hidden. Each dis_list entry gets one numbered line with its goods icons, and
                    // the award is shown in the neck block.
                    2 -> {
                        holder.getView<View>(R.id.view_line_spu).visibility = View.GONE
                        holder.getView<ConstraintLayout>(R.id.cl_new_sale_num).visibility = View.GONE
                        holder.getView<LinearLayoutCompat>(R.id.ll_top_sku_dis).visibility = View.GONE
                        //设置品牌专员信息：
                        val eventNumList = holder.getView<LinearLayoutCompat>(R.id.ll_event_num_list)
                        if (eventNumList.childCount > 0) {
                            // ll_event_num_list is also filled by both typeRepeat 3 paths, so it
                            // is cleared here before this path adds its own inner column.
                            eventNumList.removeAllViews()
                        }
                        // A null dis_list leaves the event list empty after the clear. An empty
                        // list adds only the empty inner column.
                        item.dis_list?.let {
                            val llInner =
                                LinearLayoutCompat(eventNumList.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                    orientation = LinearLayoutCompat.VERTICAL
                                }
                            eventNumList.addView(llInner)

                            it.forEachIndexed { index, value ->
                                //设置事件名称
                                val llEventName =
                                    LinearLayoutCompat(eventNumList.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        gravity = Gravity.LEFT
                                        // The 15dp top padding sits inside each row rather than as
                                        // a margin, so the tap area covers the gap above the text
                                        // as well.
                                        setPadding(0, SizeUtils.dp2px(15f), 0, 0)
                                        orientation = LinearLayoutCompat.HORIZONTAL
                                    }
                                llInner.addView(llEventName)
                                val tvEventName = AppCompatTextView(eventNumList.context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    textSize = 14f
                                    gravity = Gravity.TOP or Gravity.LEFT
                                    // The 40dp left padding indents the numbered name. The goods
                                    // icons added below use the same 40dp indent, so they line up
                                    // under it.
                                    setPadding(SizeUtils.dp2px(40f), 0, 0, 0)
                                    setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                }
                                llEventName.addView(tvEventName)
                                // Numbering is 1-based from the list index: the first entry with
                                // type_name X reads 1.X: . A null type_name appears as the text
                                // null.
                                tvEventName.text = "${index + 1}." + value.type_name + ":"

                                val tvEventNums = AppCompatTextView(eventNumList.context).apply {
                                    layoutParams = LinearLayoutCompat.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    ).apply {
                                        // Weight 1 makes the label take all the width between the
                                        // numbered name and the icon view, so the arrow ends up at
                                        // the far right.
                                        weight = 1f
                                    }
                                    textSize = 14f
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                    setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                }
                                llEventName.addView(tvEventNums)
                                tvEventNums.text = value.dis_label.toString()

                                val tvIcon = AppCompatTextView(eventNumList.context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    textSize = 14f
                                    gravity = Gravity.TOP or Gravity.LEFT
                                    setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                }
                                llEventName.addView(tvIcon)
                                // The arrow shows when isDistributor is 1, when the cached role
                                // type is 0 or 4, or when starts is 3. For example, isDistributor
                                // 0, role type 2 and starts 1 give no arrow. The cached role type
                                // is read again for every row.
                                if (hideIcons == 1) {
                                    tvIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                } else {
                                    tvIcon.setCompoundDrawablesWithIntrinsicBounds(
                                        0,
                                        0,
                                        if (isDistributor != 1 && PrefsCache.getRoleType() != 0 && PrefsCache.getRoleType() != 4 && starts != 3) 0 else R.mipmap.ic_arrow_right,
                                        0
                                    )
                                }
                                //详情
                                llEventName.setOnClickListener {
                                    // The click listener is set whether or not the arrow is shown,
                                    // so a row without an arrow still reports its dis_id when
                                    // tapped.
                                    listener?.onDisClick(value.dis_id)
                                }

                                val listSpu = value.goods_list
                                // The entry's goods list is passed to the app.util addIconTextView
                                // extension with text size 13 and padding of 40dp left and 10dp
                                // right. Its views go into the inner column right below the
                                // numbered line.
                                llInner.addIconTextView(
                                    listSpu, 13f,
                                    pdLeft = SizeUtils.dp2px(40f),
                                    pdRight = SizeUtils.dp2px(10f),
                                    params = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                )
                            }

                        }

                        // Branch 2 shows the neck award block and its divider and hides the
                        // spu-dis header. Branch 3 does the reverse at its end, so switching
                        // between them leaves no block stuck visible.
                        holder.getView<LinearLayoutCompat>(R.id.ll_top_spu_dis).visibility = View.GONE
                        holder.getView<View>(R.id.view_line_neck).visibility = View.VISIBLE
                        //添加奖品信息
                        holder.getView<LinearLayoutCompat>(R.id.ll_top_sku_neck).visibility = View.VISIBLE
                        // The prize name is filled only when award_goods exists. The count below
                        // is written in every case from pur_award_num.
                        item.award_goods?.let {
                            holder.setText(R.id.tv_zm_explain_neck, StringUtils.getString(R.string.zm_explain, it.name))
                        }
                        holder.setText(R.id.tv_zm_num_neck, item.pur_award_num.toString())
                    }
                    3 -> {
                        // The sale-number area and its divider show only when the item has a dis
                        // object, because their texts are filled from that object below.
                        if (item.dis == null) {
                            holder.getView<View>(R.id.view_line_spu).visibility = View.GONE
                            holder.getView<ConstraintLayout>(R.id.cl_new_sale_num).visibility = View.GONE
                        } else {
                            holder.getView<View>(R.id.view_line_spu).visibility = View.VISIBLE
                            holder.getView<ConstraintLayout>(R.id.cl_new_sale_num).visibility = View.VISIBLE
                        }
                        holder.getView<AppCompatTextView>(R.id.tv_neck_num_today).visibility = View.VISIBLE

                        //设置完成信息
                        item.dis?.let {
                            // For distributors the line shows the shop count. Everyone else sees a
                            // completed/needed pair; for example, completed_num 3 and need_num 10
                            // give 3/10 in black 18sp.
                            if (isDistributor == 1) {
                                SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tv_neck_num_today))
                                    .append(StringUtils.getString(R.string.tv_completed)).setForegroundColor(
                                        ColorUtils.getColor(R.color.color_a5a5a5)
                                    ).setFontSize(14, true)
                                    .append(StringUtils.getString(R.string.tv_total_sj))
                                    .setForegroundColor(ColorUtils.getColor(R.color.color_696969))
                                    .setFontSize(14, true)
                                    .append("${it.shop_num ?: 0}".formatValue())
                                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                                    .setFontSize(18, true).setBold()
                                    .create()
                            } else {
                                SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tv_neck_num_today))
                                    .append(StringUtils.getString(R.string.tv_completed)).setForegroundColor(
                                        ColorUtils.getColor(R.color.color_a5a5a5)
                                    ).setFontSize(14, true)
                                    .append("${it.completed_num}")
                                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                                    .setFontSize(18, true)
                                    .append("/" + "${it.need_num}")
                                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                                    .setFontSize(18, true)
                                    .setBold().create()
                            }

                            // This status line comes from the dis object, not from the item. It is
                            // hidden when that text is null or empty.
                            if (!it.status_text.isNullOrEmpty()) {
                                holder.getView<AppCompatTextView>(R.id.tv_item_status_sku_dis)
                                    .visibility = View.VISIBLE
                                holder.setText(
                                    R.id.tv_item_status_sku_dis,
                                    it.status_text
                                )
                            } else {
                                holder.getView<AppCompatTextView>(R.id.tv_item_status_sku_dis)
                                    .visibility = View.GONE
                            }
                        }

                        //添加奖品信息
                        holder.getView<LinearLayoutCompat>(R.id.ll_top_sku_dis).visibility = View.VISIBLE
                        // The sku-dis award block is always shown in branch 3. Its explain text
                        // depends on award_goods, while its count always comes from the item's
                        // pur_award_num.
                        if (item.award_goods != null) {
                            holder.setText(R.id.tv_zm_explain_dis, StringUtils.getString(R.string.zm_explain, item.award_goods?.name))
                        }
                        holder.setText(R.id.tv_zm_num_dis, item.pur_award_num.toString())

                        // With no dis object, every dis_list entry becomes a full card with
                        // progress, status, a divider, task lines and its own award. With a dis
                        // object, a compact list is built instead, and the award count comes from
                        // dis.
                        if (item.dis == null) {
                            //隐藏该层级
                            holder.getView<LinearLayoutCompat>(R.id.ll_top_spu_dis).visibility = View.GONE
                            holder.getView<AppCompatTextView>(R.id.tv_total_spu_dis).visibility = View.GONE
                            //设置品牌专员信息：
                            val eventNumList = holder.getView<LinearLayoutCompat>(R.id.ll_event_num_list)
                            if (eventNumList.childCount > 0) {
                                eventNumList.removeAllViews()
                            }
                            item.dis_list?.let {
                                val llInner =
                                    LinearLayoutCompat(eventNumList.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        // This inner column is match-parent wide, so every card
                                        // inside it spans the full width of the event list.
                                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                                        orientation = LinearLayoutCompat.VERTICAL
                                    }
                                eventNumList.addView(llInner)


                                // Each card is appended in a fixed order: progress and status row,
                                // divider, task name row, goods icons, an optional reservation
                                // line, then the award box. Reordering these calls changes the
                                // on-screen order.
                                it.forEachIndexed { index, value ->
                                    val llTop =
                                        LinearLayoutCompat(eventNumList.context).apply {
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            gravity = Gravity.CENTER
                                            orientation = LinearLayoutCompat.HORIZONTAL
                                        }
                                    llInner.addView(llTop)

                                    val dis_num = AppCompatTextView(eventNumList.context).apply {
                                        // Both header texts use match-parent width with weight 1,
                                        // so they split the row into equal halves. Progress is on
                                        // the left half and status is right-aligned on the right
                                        // half.
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            1f
                                        )
                                        textSize = 14f
                                        gravity = Gravity.LEFT
                                        setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(10f))
                                        setTextColor(ColorUtils.getColor(R.color.color_2c2c2c))
                                    }
                                    llTop.addView(dis_num)
                                    // Distributors see the entry's shop_num, or 0 when it is null.
                                    // Others see dis_completed_num/dis_need_num; for example, 4
                                    // and 12 give 4/12 after the tv_dis_completed label.
                                    if (isDistributor == 1) {
                                        dis_num.visibility = View.VISIBLE
                                        SpanUtils.with(dis_num).append(StringUtils.getString(R.string.tv_completed)).setForegroundColor(
                                            ColorUtils.getColor(R.color.color_a5a5a5)
                                        ).setFontSize(14, true)
                                            .append(StringUtils.getString(R.string.tv_total_sj))
                                            .setForegroundColor(ColorUtils.getColor(R.color.color_696969))
                                            .setFontSize(14, true)
                                            .append("${value.shop_num ?: 0}".formatValue()).setForegroundColor(
                                                ColorUtils.getColor(R.color.black)
                                            ).setFontSize(18, true)
                                            .setBold()
                                            .create()
                                    } else {
                                        //设置任务
                                        SpanUtils.with(dis_num).append(StringUtils.getString(R.string.tv_dis_completed)).setForegroundColor(
                                            ColorUtils.getColor(R.color.color_a5a5a5)
                                        ).setFontSize(14, true).append(
                                            "${value.dis_completed_num}"
                                        ).setForegroundColor(ColorUtils.getColor(R.color.black)).setFontSize(18, true)
                                            .append("/${value.dis_need_num}").setForegroundColor(ColorUtils.getColor(R.color.black))
                                            .setFontSize(18, true).setBold().create()
                                    }

                                    val dis_status = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            1f
                                        )
                                        textSize = 14f
                                        gravity = Gravity.RIGHT
                                        setPadding(0, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
                                        setTextColor(ColorUtils.getColor(R.color.black))
                                    }
                                    llTop.addView(dis_status)
                                    // The status view is created fresh for each card, so skipping
                                    // setText for empty text simply leaves it blank.
                                    if (!value.status_text.isNullOrEmpty()) {
                                        dis_status.setText(value.status_text)
                                    }
                                    //设置分割线
                                    val view = View(eventNumList.context)
                                    // The divider is 0.5dp, converted to whole pixels by dp2px. On
                                    // a density of 2.0 that is 1 pixel, so it never collapses to
                                    // zero height there.
                                    view.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(0.5f)
                                    )
                                    view.setBackgroundColor(ColorUtils.getColor(R.color.color_dfdfdf))
                                    llInner.addView(view)
                                    //设置事件名称
                                    val llEventName =
                                        LinearLayoutCompat(eventNumList.context).apply {
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            ).apply {
                                                // Here the 15dp spacing is a top margin outside the
                                                // row. In branch 2 it is padding inside the row.
                                                topMargin = SizeUtils.dp2px(15f)
                                            }
                                            gravity = Gravity.LEFT
                                            orientation = LinearLayoutCompat.HORIZONTAL
                                        }
                                    llInner.addView(llEventName)
                                    val tvFirstTitle = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            SizeUtils.dp2px(40f),
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 12f
                                        paint.isFakeBoldText = true
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_2c2c2c))
                                    }
                                    llEventName.addView(tvFirstTitle)
                                    tvFirstTitle.text = StringUtils.getString(R.string.uu_task)
                                    // Only the first card shows the uu_task title. Later cards
                                    // make it INVISIBLE rather than GONE, so its 40dp width still
                                    // takes space and all numbered names stay aligned.
                                    if (index == 0) {
                                        tvFirstTitle.visibility = View.VISIBLE
                                    } else {
                                        tvFirstTitle.visibility = View.INVISIBLE
                                    }

                                    val tvEventName = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                    }
                                    llEventName.addView(tvEventName)
                                    tvEventName.text = "${index + 1}." + value.type_name + ":"

                                    val tvEventNums = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply {
                                            bottomMargin = SizeUtils.dp2px(5f)
                                            weight = 1f
                                        }
                                        textSize = 14f
                                        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                    }
                                    llEventName.addView(tvEventNums)
                                    // A null dis_label becomes the text null through toString, the
                                    // same as in the other dis_list layouts.
                                    tvEventNums.text = value.dis_label.toString()
                                    val tvIcon = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                    }
                                    llEventName.addView(tvIcon)
                                    if (hideIcons == 1) {
                                        tvIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    } else {
                                        tvIcon.setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            if (isDistributor != 1 && PrefsCache.getRoleType() != 0 && PrefsCache.getRoleType() != 4 && starts != 3) 0 else R.mipmap.ic_arrow_right,
                                            0
                                        )
                                    }
                                    //获取详情
                                    llEventName.setOnClickListener {
                                        listener?.onDisClick(value.dis_id)
                                    }

                                    val listSpu = value.goods_list
                                    llInner.addIconTextView(
                                        listSpu, 13f,
                                        pdLeft = SizeUtils.dp2px(40f),
                                        pdRight = SizeUtils.dp2px(10f),
                                        params = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    )
                                    //添加预约名称
                                    if (!value.pur_goods_list.isNullOrEmpty()) {
                                        // The reservation line appears only when pur_goods_list
                                        // has entries. In this card layout it is indented 80dp and
                                        // set in 8sp green, deeper than the 40dp indent used in
                                        // the compact list.
                                        val tvYYName = AppCompatTextView(eventNumList.context).apply {
                                            layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            textSize = 8f
                                            gravity = Gravity.TOP or Gravity.LEFT
                                            setPadding(SizeUtils.dp2px(80f), 0, 0, SizeUtils.dp2px(5f))
                                            setTextColor(ColorUtils.getColor(R.color.color_00b578))
                                        }
                                        llInner.addView(tvYYName)
                                        // The text is built the same way as in the compact list
                                        // further down. The !! relies on the isNullOrEmpty check
                                        // just above, and index is compared with the last index so
                                        // that no separator follows the final name.
                                        var details = ""
                                        when (item.t_type) {
                                            1 -> {
                                                value.pur_goods_list?.forEachIndexed { index, orderNumberDetail ->
                                                    details += if (value.pur_goods_list!!.size - 1 == index) {
                                                        "${orderNumberDetail.name} 共${value.num}箱"
                                                    } else {
                                                        "${orderNumberDetail.name}、"
                                                    }
                                                }
                                            }
                                            2 -> {
                                                value.pur_goods_list?.forEachIndexed { index, orderNumberDetail ->
                                                    details += if (value.pur_goods_list!!.size - 1 == index) {
                                                        "${orderNumberDetail.name}${orderNumberDetail.num}箱"
                                                    } else {
                                                        "${orderNumberDetail.name}${orderNumberDetail.num}箱、"
                                                    }
                                                }
                                            }
                                        }
                                        // The joined details become the single argument of the
                                        // str_unit_yy_fxs format string. For a t_type other than 1
                                        // or 2 the argument is empty.
                                        tvYYName.text = StringUtils.getString(R.string.str_unit_yy_fxs, details)
                                    }
                                    //添加奖品
                                    val llAwardItem =
                                        LinearLayoutCompat(eventNumList.context).apply {
                                            // Each card gets its own wrap-content award box with
                                            // the stroked background, holding the prize name and,
                                            // to its right, the bold prize count.
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            gravity = Gravity.CENTER
                                            orientation = LinearLayoutCompat.HORIZONTAL
                                            setBackgroundResource(R.drawable.bg_stroke_4777fe_radius5_solid_white)
                                        }
                                    llInner.addView(llAwardItem)
                                    val tvZmName = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.CENTER
                                        setPadding(
                                            SizeUtils.dp2px(15f),
                                            SizeUtils.dp2px(11f),
                                            SizeUtils.dp2px(10f),
                                            SizeUtils.dp2px(11f)
                                        )
                                        setTextColor(ColorUtils.getColor(R.color.black))
                                    }
                                    // A null award_goods still formats zm_explain, using an empty
                                    // name, so the box always shows the explain text.
                                    tvZmName.text = StringUtils.getString(R.string.zm_explain, value.award_goods?.name ?: "")
                                    llAwardItem.addView(tvZmName)

                                    val tvNums = AppCompatTextView(eventNumList.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 18f
                                        gravity = Gravity.CENTER
                                        paint.isFakeBoldText = true
                                        setPadding(0, 0, SizeUtils.dp2px(10f), 0)
                                        setTextColor(ColorUtils.getColor(R.color.black))
                                    }
                                    // The card's award count is the entry's dis_award_num, not the
                                    // item-wide pur_award_num used in the sku-dis header.
                                    tvNums.text = value.dis_award_num.toString()
                                    llAwardItem.addView(tvNums)

                                }

                            }
                        } else {
                            // With a dis object present, the spu-dis header and its total view are
                            // shown, and dis_list is rendered as a compact list without progress
                            // rows, dividers or award boxes.
                            holder.getView<LinearLayoutCompat>(R.id.ll_top_spu_dis).visibility = View.VISIBLE
                            holder.getView<AppCompatTextView>(R.id.tv_total_spu_dis).visibility = View.VISIBLE

                            //设置品牌专员信息：
                            val disParent = holder.getView<LinearLayoutCompat>(R.id.ll_event_num_list)
                            if (disParent.childCount > 0) {
                                disParent.removeAllViews()
                            }
                            item.dis_list?.let {
                                val llInner =
                                    LinearLayoutCompat(disParent.context).apply {
                                        // Wrap-content width here differs from the match-parent
                                        // column of the card layout. The compact list is as wide
                                        // as its widest row.
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                        orientation = LinearLayoutCompat.VERTICAL
                                    }
                                disParent.addView(llInner)


                                //循坏添加品牌专员
                                it.forEachIndexed { index, value ->
                                    //设置事件名称
                                    val llEventName =
                                        LinearLayoutCompat(disParent.context).apply {
                                            layoutParams = LinearLayoutCompat.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            ).apply {
                                                topMargin = SizeUtils.dp2px(15f)
                                            }
                                            gravity = Gravity.LEFT
                                            orientation = LinearLayoutCompat.HORIZONTAL
                                        }
                                    llInner.addView(llEventName)
                                    val tvEventName = AppCompatTextView(disParent.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        // The numbered name has a 5dp bottom padding, which
                                        // matches the 5dp bottom margin on the label beside it.
                                        setPadding(SizeUtils.dp2px(40f), 0, 0, SizeUtils.dp2px(5f))
                                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                    }
                                    llEventName.addView(tvEventName)
                                    tvEventName.text = "${index + 1}." + value.type_name + ":"

                                    val tvEventNums = AppCompatTextView(disParent.context).apply {
                                        layoutParams = LinearLayoutCompat.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        ).apply {
                                            bottomMargin = SizeUtils.dp2px(5f)
                                            weight = 1f
                                        }
                                        textSize = 14f
                                        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                    }
                                    llEventName.addView(tvEventNums)
                                    tvEventNums.text = value.dis_label.toString()

                                    val tvIcon = AppCompatTextView(disParent.context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                        textSize = 14f
                                        gravity = Gravity.TOP or Gravity.LEFT
                                        setTextColor(ColorUtils.getColor(R.color.color_3e3e3e))
                                    }
                                    llEventName.addView(tvIcon)
                                    if (hideIcons == 1) {
                                        tvIcon.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    } else {
                                        tvIcon.setCompoundDrawablesWithIntrinsicBounds(
                                            0,
                                            0,
                                            if (isDistributor != 1 && PrefsCache.getRoleType() != 0 && PrefsCache.getRoleType() != 4 && starts != 3) 0 else R.mipmap.ic_arrow_right,
                                            0
                                        )
                                    }
                                    //详情
                                    llEventName.setOnClickListener {
                                        // Each row reports its own dis_id. The lambda captures
                                        // value from this loop pass, so the row tapped decides
                                        // which id goes to the listener.
                                        listener?.onDisClick(value.dis_id)
                                    }

                                    val listSpu = value.goods_list
                                    llInner.addIconTextView(
                                        listSpu, 13f,
                                        pdLeft = SizeUtils.dp2px(40f),
                                        pdRight = SizeUtils.dp2px(10f),
                                        params = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    )
                                    //添加预约名称
                                    if (!value.pur_goods_list.isNullOrEmpty()) {
                                        // Compared with the card layout, this reservation line is
                                        // wrap-content wide and indented only 40dp, so it lines up
                                        // with the numbered names.
                                        val tvYYName = AppCompatTextView(disParent.context).apply {
                                            layoutParams = ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            )
                                            textSize = 8f
                                            gravity = Gravity.TOP or Gravity.LEFT
                                            setPadding(SizeUtils.dp2px(40f), 0, 0, SizeUtils.dp2px(5f))
                                            setTextColor(ColorUtils.getColor(R.color.color_00b578))
                                        }
                                        llInner.addView(tvYYName)

                                        var details = ""
                                        // For t_type 1 the names are joined with "、" and the total
                                        // after 共 is the commissioner's own num, for example
                                        // "A、B 共5箱". For t_type 2 each name
                                        // carries its own count, as in "A2箱、B3箱". Any other t_type
                                        // leaves details empty.
                                        when (item.t_type) {
                                            1 -> {
                                                value.pur_goods_list?.forEachIndexed { index, orderNumberDetail ->
                                                    details += if (value.pur_goods_list!!.size - 1 == index) {
                                                        "${orderNumberDetail.name} 共${value.num}箱"
                                                    } else {
                                                        "${orderNumberDetail.name}、"
                                                    }
                                                }
                                            }
                                            2 -> {
                                                value.pur_goods_list?.forEachIndexed { index, orderNumberDetail ->
                                                    details += if (value.pur_goods_list!!.size - 1 == index) {
                                                        "${orderNumberDetail.name}${orderNumberDetail.num}箱"
                                                    } else {
                                                        "${orderNumberDetail.name}${orderNumberDetail.num}箱、"
                                                    }
                                                }
                                            }
                                        }
                                        tvYYName.text = StringUtils.getString(R.string.str_unit_yy_fxs, details)
                                    }
                                }

                            }
                            item.award_goods?.let {
                                holder.setText(R.id.tv_zm_explain_spu_dis, StringUtils.getString(R.string.zm_explain, it.name))
                            }
                            // The !! is reached only in the branch where item.dis was found
                            // non-null above. The spu-dis award count comes from dis, not from the
                            // item.
                            holder.setText(R.id.tv_zm_num_spu_dis, item.dis!!.dis_award_num.toString())
                        }
                        // Branch 3 always hides the neck block that branch 2 shows, whichever dis
                        // path was taken above.
                        holder.getView<View>(R.id.view_line_neck).visibility = View.GONE
                        holder.getView<LinearLayoutCompat>(R.id.ll_top_sku_neck).visibility = View.GONE
                    }
                }

            }
            5 -> {
                // The task-group block replaces both goods blocks. It is the only branch that
                // makes tv_total_explain visible.
                holder.getView<LinearLayoutCompat>(R.id.ll_pro_mit).visibility = View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.ll_top_spu).visibility = View.GONE
                holder.getView<LinearLayoutCompat>(R.id.ll_top_sku).visibility = View.GONE
                // Here setBold comes right after the first append, so the leading tv_total_mit
                // label is bold as well, not only the formatted completed count at the end.
                SpanUtils.with(holder.getView(R.id.tv_total_mit))
                    .append(StringUtils.getString(R.string.tv_total_mit)).setBold().setForegroundColor(
                        ColorUtils.getColor(R.color.color_a5a5a5)
                    ).setFontSize(14, true)
                    .append(StringUtils.getString(R.string.tv_total_need))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_696969))
                    .setFontSize(14, true)
                    .append(item.completed_num.toString().formatValue())
                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                    .setFontSize(18, true).setBold()
                    .create()

                if (item.status_text.isNullOrEmpty()) {
                    holder.getView<AppCompatTextView>(R.id.tv_item_status_mit)
                        .visibility = View.GONE
                } else {
                    holder.getView<AppCompatTextView>(R.id.tv_item_status_mit)
                        .visibility = View.VISIBLE
                    holder.setText(R.id.tv_item_status_mit, item.status_text)
                }

                holder.getView<AppCompatTextView>(R.id.tv_total_explain).visibility = View.VISIBLE
                // The pending count is converted to a string and passed as the argument of the
                // finish_num format string.
                holder.setText(
                    R.id.tv_total_explain,
                    StringUtils.getString(R.string.finish_num, item.pur_pending_num.toString())
                )


                //设置任务组
                val rc = holder.getView<RecyclerView>(R.id.rc_task_list)
                // 创建任务组适配器
                val taskAdapter: BaseQuickAdapter<MITListBean, BaseViewHolder> = MITTaskAdapter()
                //设置任务组RecycleView
                rc.layoutManager = LinearLayoutManager(rc.context)
                // A new MITTaskAdapter and LinearLayoutManager are attached on every bind. A
                // recycled row's nested list is therefore fully replaced rather than updated, and
                // the new adapter is then given the item's mit_list.
                rc.adapter = taskAdapter
                taskAdapter.setList(item.mit_list)
            }
        }


    }


    /**
     * 增加品牌名展示
     */
    fun addRepNameView(
        MLinearLayoutCompat: LinearLayoutCompat,
        it_value: IconItem,
        right: Int = SizeUtils.dp2px(15f)
    ) {

        // The label is built with the adapter's context and white 10sp text. The right padding
        // defaults to 15dp, and the spu and sku t_type 1 paths pass 0 instead. The view is added
        // to the container before its text is set.
        val tvGoodsRepList = AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textSize = 10f
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            setPadding(0, 0, right, 0)
            setTextColor(ColorUtils.getColor(R.color.white))
        }
        MLinearLayoutCompat.addView(tvGoodsRepList)

        //设置品牌商
        var repName = ""
        // Brand names are joined with 、, with none after the last one. For example, r_name values
        // A and B give A、B, which becomes the argument of str_unit_rep_name. The !! inside the
        // loop is reached only after the safe-call forEachIndexed has found the list non-null.
        it_value.goods_rep_list?.forEachIndexed { index, repBean ->
            repName += if (index == it_value.goods_rep_list!!.size - 1) {
                "${repBean.r_name}"
            } else {
                "${repBean.r_name}、"
            }
        }
        tvGoodsRepList.text = StringUtils.getString(R.string.str_unit_rep_name, repName)

    }
}
