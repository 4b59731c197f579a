/*
 * Binds each UserProResetDis into an item_pro_package row, filling the header, a count block and a
 * detail panel that is rebuilt by hand on every bind. convert runs bindCounts, then bindDetails,
 * then sets the execute button's visibility and label. Two fields shape the output: roleType, read
 * once from PrefsCache, picks user_* or dis_* counters, and allottedMode, set from outside, swaps
 * the count layout and the button label. Both are read only inside convert, so rows that are
 * already bound change only after they are bound again.
 */
package com.valtaza.agent.activity.officeDirector.fragments

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.UserProReset
import com.valtaza.agent.utils.PrefsCache
import app.util.CommonUtils
import app.ui.layout.addSectionView
import app.ui.layout.addTextLine
import app.ui.layout.createAmountRow
import app.ui.layout.createFullWidthRow
import app.ui.layout.createTextView
import app.ui.layout.createVerticalLayout
import app.ui.layout.getFifteenDp
import app.ui.layout.getTenDp

class DisPackageAdapter : BaseQuickAdapter<UserProReset.UserProResetDis, BaseViewHolder>(R.layout.item_pro_package) {
    /**
     * Read once when the adapter is built, so later changes in PrefsCache do not reach this
     * instance.
     */
    private var roleType : Int = PrefsCache.getRoleType()
    private var allottedMode: Boolean = false
    init {
        // Registers the header so the adapter's child-click listener gets its taps.
        addChildClickViewIds(R.id.itemProPackHead)
    }

    /**
     * Only stores the flag; rows already on screen keep their layout until convert runs for them
     * again.
     */
    fun setAllottedMode(allottedMode: Boolean) {
        this.allottedMode = allottedMode
    }

    override fun convert(holder: BaseViewHolder, item: UserProReset.UserProResetDis) {
        holder.setText(R.id.itemProPackHead, item.dis_name.toString())
        bindCounts(holder, item)
        bindDetails(holder, item)
        /*可执行代码*/
        holder.setGone(
            R.id.itemProPackExecute,
            !CommonUtils.isPendingStatus() && !allottedMode
        )
        // The call above hides the button when CommonUtils reports a pending status or when
        // allotted mode is on. The label is isp1003 in normal mode and isp1005 in allotted mode.
        holder.setText(
            R.id.itemProPackExecutetxt,
            StringUtils.getString(if (!allottedMode) R.string.isp1003 else R.string.isp1005)
        )
        /*可执行代码*/
    }

    /**
     * The two modes use opposite views: normal mode shows itemProPackCount and hides
     * itemProPackNum, and allotted mode does the reverse.
     */
    private fun bindCounts(holder: BaseViewHolder, itemData: UserProReset.UserProResetDis) {
        if (!allottedMode) {
            holder.setGone(R.id.itemProPackCount, false)
              .setGone(R.id.itemProPackNum,true)
              .setText(R.id.itemProPackNumTotal, if (isUserRole()) itemData.user_dis_num.toString() else itemData.dis_num.toString())
            // For user roles the assigned column shows user_dis_allotted_num; for other roles it
            // shows dis_signed_num.
            holder.setText(R.id.itemProPackNumAssigned, if(isUserRole()) {
                if (itemData.dis_award_type == 0) itemData.user_dis_allotted_num.toString()
                else itemData.user_dis_allotted_num.toString()
            } else {
                if (itemData.dis_award_type == 0) itemData.dis_signed_num.toString()
                else itemData.dis_signed_num.toString()
            })
            holder.setText(R.id.itemProPackNumFinish, if(isUserRole()) itemData.user_dis_completed_num.toString() else itemData.dis_completed_num.toString())
        } else {
            // The remaining figure is dis_num minus dis_allotted_num and is not clamped: 10 total
            // with 3 allotted shows 7, while 3 total with 5 allotted would show -2.
            holder.setGone(R.id.itemProPackCount, true)
              .setGone(R.id.itemProPackNum,false)
              .setText(R.id.itemProPackTotal, (itemData.dis_num - itemData.dis_allotted_num).toString())
              .setText(R.id.itemProPackAssigned, itemData.dis_allotted_num.toString())
              .setText(R.id.itemProPackFinish, itemData.dis_signed_num.toString())
              .setText(R.id.itemProPackNum2, itemData.dis_num.toString())
        }
    }

    /**
     * Role types 0 and 4 count as user roles; every other value uses the dis_* counters.
     */
    private fun isUserRole(): Boolean {
        return roleType == 0 || roleType == 4
    }


    /**
     * Recycled holders keep the panel children from their previous item, so the panel is emptied
     * and rebuilt from this item alone on every bind.
     */
    private fun bindDetails(holder: BaseViewHolder, value: UserProReset.UserProResetDis) {
        holder.getView<LinearLayoutCompat>(R.id.itemProPackDetailPanel).let {
            /*防止重复添加布局*/
            if (it.childCount > 0) {
                it.removeAllViews()
            }
            // type name on the left, goods names two per line on the right
            it.context.createFullWidthRow().apply {
                setPadding(0, getFifteenDp(), 0, 0)
            }.also { row ->
                row.addView(row.context.createTextView().apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(ColorUtils.getColor(R.color.text_title))
                    paint.isFakeBoldText = true
                    // A non-zero type_id replaces the type name with the fixed isp1136 string.
                    text = if (value.type_id != 0) StringUtils.getString(R.string.isp1136) else value.type_name
                })
                row.addView(LinearLayoutCompat(row.context).apply {
                    // Zero width with weight 1 lets the goods column take whatever width the label
                    // leaves.
                    layoutParams = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    orientation = LinearLayoutCompat.VERTICAL
                    gravity = Gravity.END
                    showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                    dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_horizontal)
                    // Goods are paired per line: five goods give lines of 2, 2 and 1. A null list
                    // leaves the column empty, and null names join as empty text.
                    value.goods_list?.chunked(2)?.forEach { goods ->
                        addView(context.createTextView().apply {
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            setTextColor(ColorUtils.getColor(R.color.text_content))
                            text = goods.joinToString(StringUtils.getString(R.string.delimiter_1)) { goodsItem -> goodsItem.name.orEmpty() }
                        })
                    }
                })
                // The header row is added before the details container, so it always sits at the
                // top of the panel.
                it.addView(row)
            }
            /*套餐详情*/
            it.context.createVerticalLayout(0, 0, 0, getFifteenDp()).apply {
                gravity = Gravity.START
                showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
                dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_horizontal)
            }.also { container ->
                value.dis_award_type.let { type ->
                    if(type == 1)  {
                        // Award type 1 writes a flat numbered list: the item's own type and label
                        // as entry 1, then each dis_list entry.
                        container.addView(container.context.createFullWidthRow().also { row ->
                            row.context.addTextLine(row, "1.${value.type_name}:")
                            row.context.addTextLine(row, value.dis_label.toString())
                        })
                        // Numbering continues from the first row: index 0 becomes "2.", index 1
                        // becomes "3.", and so on.
                        value.dis_list?.mapIndexed { index, dis -> "${index + 2}.${dis.type_name}:" to dis.dis_label.toString() }
                            ?.forEach { (label, amount) ->
                                container.addView(container.context.createFullWidthRow().also { row ->
                                    row.context.addTextLine(row, label)
                                    row.context.addTextLine(row, amount)
                                })
                            }
                        // The award row is added last and only when award_goods exists; it pairs
                        // the goods name with the item's dis_award_num.
                        if (value.award_goods != null) {
                            val lastAward = value.award_goods!!.name.orEmpty() to value.dis_award_num.toString()
                            container.addView(container.context.createAmountRow(lastAward, Gravity.END, topMargin = getTenDp()))
                        }

                    }else if(type == 0) {
                        // Award type 0 builds sections instead; the first section gets no award
                        // pair when award_goods is absent.
                        val lastAward = if (value.award_goods != null) value.award_goods?.name.orEmpty() to value.dis_award_num.toString() else null
                        container.context.addSectionView(container, Triple("1.${value.type_name}:${value.dis_label}", lastAward, value.goods_list), true, Gravity.START)
                        // Sub-sections always get an award pair, using an empty name when
                        // award_goods is null and their own dis_award_num. For award types other
                        // than 0 and 1 the container is still added, but it stays empty.
                        value.dis_list?.mapIndexed { index, dis ->
                            Triple("${index + 2}.${dis.type_name}:${dis.dis_label}", value.award_goods?.name.orEmpty() to dis.dis_award_num.toString(), dis.goods_list)
                        }?.forEach { section ->
                            container.context.addSectionView(container, section, true, Gravity.START)
                        }
                    }
                }
            }.also { container ->
                it.addView(container)
            }
        }
    }
}
