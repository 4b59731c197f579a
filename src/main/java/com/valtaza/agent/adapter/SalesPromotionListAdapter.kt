/*
 * Binds each promotion row of a load-more list. It decides whether the select checkbox and its
 * label show, keeps the checkbox and the item's is_select flag in step, and fills tv_award with
 * the award quantity that the current SKU selection earns. Counts come from skuAttributes: each
 * selected SKU whose p_no matches the promotion's goods list adds its select_num, and that sum is
 * divided by need_num to find how many times the threshold is met. Type 3 rows use tiers in
 * mit_list, rows with award_goods_list list several award goods, and the rest show one award
 * goods, with an optional zm_new count.
 */
package com.valtaza.agent.adapter

import android.annotation.SuppressLint
import android.text.Layout
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.MITListBean
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.modules.SkuAttribute
import app.clipboard.onClickThrottled

/**
 * The row layout is item_sales_promotion. LoadMoreModule lets the list page in more OrderPurList
 * entries.
 */
class SalesPromotionListAdapter(
    mList: List<SkuAttribute>?,
    mActingOrderType: Int,
    mStoreType: Int
) :
    BaseQuickAdapter<OrderPurList, BaseViewHolder>(R.layout.item_sales_promotion),
    LoadMoreModule {

    /**
     * Holds the selected SKUs, each with a p_no and a select_num. When this is null, every matched
     * sum stays 0.
     */
    private var skuAttributes = mList

    /**
     * A value of 0 takes the first visibility branch in convert. Any other value leaves the
     * decision to storeType.
     */
    private var actingOrderType = mActingOrderType

    /**
     * Read only when actingOrderType is non-zero. A value of 0 shows the checkbox for visible rows
     * and pre-selects them; any other value hides it.
     */
    private var storeType = mStoreType

    private var selectedPosition = 0 // 跟踪当前选中的项

    // 按 need_num 从大到小排序
    class NeedNumComparator : Comparator<MITListBean> {
        /**
         * Sorts by need_num in descending order, so tiers 4, 10 and 6 sort to 10, 6, 4. Equal
         * need_num values compare as 0, and sortedWith keeps their original order.
         */
        override fun compare(first: MITListBean, second: MITListBean): Int {
            return second.need_num.compareTo(first.need_num)
        }
    }

    /**
     * Runs on every bind, including for recycled views. That is why every path sets the visibility
     * of both cb_add and tv_send_delivery explicitly, and why the checked state is reapplied from
     * item.is_select after the branches.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: OrderPurList) {
        //awardRepeat
        // 1 可以重复领奖
        if (item.type != 2) {
            // For rows that are not type 2 and have actingOrderType 0, mIsVisible alone decides
            // visibility, and the selection is left unchanged.
            if (actingOrderType == 0) {
                if (item.mIsVisible) {
                    holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.VISIBLE
                    holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility =
                        View.VISIBLE
                } else {
                    holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.GONE
                    holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility =
                        View.GONE
                }
            } else {
                // With any other actingOrderType, storeType 0 plus mIsVisible shows the views and
                // forces the row to be selected. Other store types always hide them.
                if (storeType == 0) {
                    if (item.mIsVisible) {
                        holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.VISIBLE
                        holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility =
                            View.VISIBLE
                        //默认选中
                        holder.getView<AppCompatCheckBox>(R.id.cb_add).isChecked = true
                        // This is written into the model, not just the view, so is_select stays
                        // true for later binds and for any reader. Because it runs on each bind,
                        // such a row is checked again whenever it is rebound.
                        item.is_select = true
                    } else {
                        holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.GONE
                        holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility =
                            View.GONE
                    }
                } else {
                    holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.GONE
                    holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility = View.GONE
                }
            }
        } else {
            // Type 2 rows with actingOrderType 0 always show the checkbox, whatever mIsVisible
            // says.
            if (actingOrderType == 0) {
                holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.VISIBLE
                holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility = View.VISIBLE
            } else {
                if (storeType == 0) {
                    if (item.mIsVisible) {
                        holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.VISIBLE
                        holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility =
                            View.VISIBLE
                        //默认选中
                        holder.getView<AppCompatCheckBox>(R.id.cb_add).isChecked = true
                        item.is_select = true
                    } else {
                        holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.GONE
                        holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility =
                            View.GONE
                    }
                } else {
                    holder.getView<AppCompatCheckBox>(R.id.cb_add).visibility = View.GONE
                    holder.getView<AppCompatTextView>(R.id.tv_send_delivery).visibility = View.GONE
                }
            }
        }

        // Applied after the branches so that both the forced selection above and any earlier
        // toggle reach a recycled checkbox.
        holder.getView<AppCompatCheckBox>(R.id.cb_add).isChecked = item.is_select

        // Tapping anywhere in ll_radio_butt toggles the checkbox. The new state is copied to
        // item.is_select so it survives rebinding.
        holder.getView<ConstraintLayout>(R.id.ll_radio_butt).onClickThrottled() {
            holder.getView<AppCompatCheckBox>(R.id.cb_add).let {
                it.isChecked = !it.isChecked
                item.is_select = it.isChecked
            }
        }

        holder.setText(R.id.tv_qty, item.pur_name)

        // Type 3 promotions keep their tiers in mit_list. With award_repeat 1 the tiers stack; any
        // other value picks a single tier.
        if (item.type == 3) {
            if (item.award_repeat != 1) {
                // 主逻辑开始
                var planSubtractNum = 0

                // An empty mit_list counts nothing. Only the first tier's goods_list decides
                // which SKUs count. A SKU that matches several entries is added once per match.
                item.mit_list?.let {
                    skuAttributes?.forEach { bList ->
                        it.getOrNull(0)?.goods_list?.forEach { list ->
                            if (bList.p_no == list.p_no) {
                                planSubtractNum += bList.select_num
                            }
                        }
                    }

                    // Because i starts at 0, the first tier is shown when no tier's need_num is
                    // reached. Later indexes overwrite earlier ones, so the last tier in list
                    // order that is reached wins. For example, need_num values 5, 10, 20 with 12
                    // selected give index 1.
                    var i = 0
                    it.forEachIndexed { index, bean ->
                        if (planSubtractNum / bean.need_num > 0) {
                            i = index
                        }
                    }
                    item.mit_list?.forEachIndexed { index, bean ->
                        if (index == i) {

                            // SpanUtils.with(view)...create() writes the styled text into
                            // tv_award. The quantity is the chosen tier's pur_award_num capped at
                            // pur_pending_num, with null counted as 0; an award of 3 with 2
                            // pending shows 2.
                            val create = SpanUtils
                                .with(holder.getView<TextView>(R.id.tv_award))
                                .append(
                                    StringUtils.getString(
                                        R.string.money_msg,
                                        bean.award_goods?.name
                                    )
                                )
                                .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                                .setFontSize(12, true)
                                .appendSpace(10)
                                .append(
                                    "${
                                        if ((item.pur_pending_num
                                                ?: 0) >= bean.pur_award_num
                                        ) bean.pur_award_num else item.pur_pending_num ?: 0
                                    }"
                                )
                                .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                                .setFontSize(16, true)
                                .setBold()
                                .create()
                        }
                    }

                }
            } else {
                // 主逻辑开始
                var planSubtractNum = 0
                // The total number of awarded units summed over all stacked tiers.
                var totalNum = 0
                item.mit_list?.let {
                    skuAttributes?.forEach { bList ->
                        it.getOrNull(0)?.goods_list?.forEach { list ->
                            if (bList.p_no == list.p_no) {
                                planSubtractNum += bList.select_num
                            }
                        }
                    }
                    // Fills greedily from the largest tier down. Each tier takes as many whole
                    // multiples as the remaining count allows, adding pur_award_num and consuming
                    // need_num per multiple. For example, with tiers (need 10, award 3) and (need
                    // 4, award 1) and 23 selected, two multiples of 10 give 6 and leave 3, which
                    // is below 4, so the total is 6.
                    it.sortedWith(NeedNumComparator()).forEach() { tier ->
                        val multiples = planSubtractNum / tier.need_num
                        if (multiples > 0) {

                            var adds = tier.pur_award_num

                            // Both branches add adds times multiples, because multiples is 1 in
                            // the else branch.
                            if (multiples > 1) {
                                adds *= multiples
                                totalNum += adds
                            } else {
                                totalNum += adds
                            }
                            adds = tier.need_num
                            if (multiples > 1) {
                                adds *= multiples
                                planSubtractNum -= adds
                            } else {
                                planSubtractNum -= adds
                            }
                        }
                    }

                    // The award goods name always comes from the first tier in the original
                    // mit_list order. The count shown is totalNum capped at pur_pending_num.
                    item.mit_list?.forEachIndexed { index, bean ->

                        if (index == 0) {
                            val create = SpanUtils
                                .with(holder.getView<TextView>(R.id.tv_award))
                                .append(
                                    StringUtils.getString(
                                        R.string.money_msg,
                                        bean.award_goods?.name
                                    )
                                )
                                .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                                .setFontSize(12, true)
                                .appendSpace(10)
                                .append(
                                    if ((item.pur_pending_num ?: 0) >= totalNum) "${totalNum}" else "${item.pur_pending_num ?: 0}"
                                )
                                .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                                .setFontSize(16, true)
                                .setBold()
                                .create()
                        }
                    }
                }
            }
        } else {
            // Rows with a null or empty award_goods_list show a single award goods, with an
            // optional zm_new part.
            if (item.award_goods_list == null || item.award_goods_list!!.isEmpty()) {
                var totalNum = 0

                var totalZM = 0

                // 主逻辑开始
                var planSubtractNum = 0
                // This case is rule 2 on a type 2 row with a known pending quota. The award scales
                // with the number of thresholds met and is capped by pur_pending_num.
                if (item.award_rule != null && item.award_rule == 2 && item.pur_pending_num != null && item.type == 2) {
                    skuAttributes?.forEach { bList ->
                        item.goods_list?.forEach { list ->
                            if (bList.p_no == list.p_no) {
                                planSubtractNum += bList.select_num
                            }
                        }
                    }
                    // Uses integer division. A multiple of 0 or 1 leaves totalNum at one
                    // pur_award_num, so one award shows even before the threshold is reached.
                    val multiples = planSubtractNum / item.need_num

                    totalNum = item.pur_award_num

                    if (multiples > 1) {
                        totalNum *= multiples
                    }

                    // Caps the award at the pending quota. For example, with pur_award_num 2,
                    // need_num 5 and 20 selected, the multiple is 4 and gives 8, which a pending 6
                    // caps to 6.
                    if (totalNum >= item.pur_pending_num!!) {
                        totalNum = item.pur_pending_num!!
                    }

                    if ((item.zm_new_num ?: 0) > 0) {
                        totalZM = item.zm_new_num ?: 0

                        if (multiples > 1) {
                            totalZM *= multiples
                        }

                        // When the cap was hit, the zm count follows the quota instead of the
                        // selection. With pending 6 and need_num 5 the quota multiple is 1, so
                        // totalZM becomes zm_new_num times 1 rather than times 4.
                        val quotaMultiples = item.pur_pending_num!! / item.need_num

                        if (totalNum >= item.pur_pending_num!!) {
                            totalZM = (item.zm_new_num ?: 0) * quotaMultiples
                        }
                    }
                } else {
                    // Without rule 2, the base pur_award_num is shown. Only type 2 rows with
                    // award_repeat 1 scale it by the multiple, and no pending cap applies.
                    planSubtractNum = 0
                    totalNum = item.pur_award_num
                    if (item.type == 2 && item.award_repeat == 1) {
                        skuAttributes?.forEach { bList ->
                            item.goods_list?.forEach { list ->
                                if (bList.p_no == list.p_no) {
                                    planSubtractNum += bList.select_num
                                }
                            }
                        }
                        val i = planSubtractNum / item.need_num
                        totalNum = item.pur_award_num
                        if (i > 1) {
                            totalNum = item.pur_award_num * i
                        }
                    }

                    // Uses the same condition as the block above. The matched sum is rebuilt so
                    // that totalZM scales by the same multiple as totalNum.
                    if (item.type == 2 && item.award_repeat == 1) {
                        totalZM = item.zm_new_num ?: 0
                        planSubtractNum = 0
                        skuAttributes?.forEach { bList ->
                            item.goods_list?.forEach { list ->
                                if (bList.p_no == list.p_no) {
                                    planSubtractNum += bList.select_num
                                }
                            }
                        }
                        val i = planSubtractNum / item.need_num
                        if (i > 1) {
                            totalZM = (item.zm_new_num ?: 0) * i
                        }
                    } else {
                        // Other rows show zm_new_num unscaled, and a null or 0 value drops the zm
                        // part below.
                        totalZM = item.zm_new_num ?: 0
                    }
                }

                // A positive zm count appends zm_new_name and its count after the award count,
                // separated by a full-width comma.
                if (totalZM > 0) {
                    val create = SpanUtils
                        .with(holder.getView<TextView>(R.id.tv_award))
                        .append(StringUtils.getString(R.string.money_msg, item.award_goods?.name))
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(12, true)
                        .appendSpace(10)
                        .append("${totalNum}")
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(16, true)
                        .setBold()
                        .append("  ，${item.zm_new_name}")
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(12, true)
                        .appendSpace(10)
                        .append("${totalZM}")
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(16, true)
                        .setBold()
                        .create()
                } else {
                    val create = SpanUtils
                        .with(holder.getView<TextView>(R.id.tv_award))
                        .append(StringUtils.getString(R.string.money_msg, item.award_goods?.name))
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(12, true)
                        .appendSpace(10)
                        .append("${totalNum}")
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(16, true)
                        .setBold()
                        .create()
                }
            } else {
                // Multi-goods rows start with a fixed label and then append each award goods with
                // its count. create() is called only once, after the loop has finished.
                var create = SpanUtils
                    .with(holder.getView<TextView>(R.id.tv_award))
                    .append("折扣(罐)")
                    .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                    .setFontSize(12, true)
                    .appendSpace(10)

                // The upper bound on the multiple for rule 2 rows. It stays 1 otherwise, but it is
                // only read in the rule 2 branch.
                var maxMultiple = 1

                if (item.award_rule != null && item.award_rule == 2 && item.pur_pending_num != null && item.type == 2) {


                    var awardSum = 0

                    item.award_goods_list?.forEach {
                        awardSum += it.pur_award_num ?: 0
                    }

                    // Gives how many full award bundles the pending quota covers, with a null
                    // pur_award_num counted as 0 in the sum. For example, goods awarding 2 and 1
                    // with 7 pending give 7 / 3 = 2.
                    maxMultiple = item.pur_pending_num!! / awardSum
                }

                // 主逻辑开始
                var totalPlanSubtractNum = 0

                // Each award goods starts from its own pur_award_num, with null counted as 0 for
                // the arithmetic.
                item.award_goods_list?.forEachIndexed { index, bean ->
                    var totalNum = bean.pur_award_num ?: 0
                    var numText = "${bean.pur_award_num}"
                    if (item.award_rule != null && item.award_rule == 2 && item.pur_pending_num != null) {
                        if (item.type == 2) {
                            totalPlanSubtractNum = 0
                            // This branch matches selected SKUs against goods_list, like
                            // the branch at 387. The sum is rebuilt on
                            // every iteration but gives the same value each time.
                            skuAttributes?.forEach { bList ->
                                item.goods_list?.forEach { list ->
                                    if (bList.p_no == list.p_no) {
                                        totalPlanSubtractNum += bList.select_num
                                    }
                                }
                            }
                            val i = totalPlanSubtractNum / item.need_num
                            if (i > 1) {
                                // The multiple is clamped by maxMultiple, so i = 4 with
                                // maxMultiple 2 multiplies by 2. An i of 0 or 1 leaves the base
                                // count.
                                if (i <= maxMultiple) {
                                    totalNum *= i
                                } else {
                                    totalNum *= maxMultiple
                                }
                            }
                            numText = "${totalNum}"
                        }

                    } else {
                        // Without rule 2, only type 2 rows with award_repeat 1 scale by the
                        // multiple, and here it is not clamped. Other rows keep the base count.
                        totalPlanSubtractNum = 0
                        if (item.type == 2 && item.award_repeat == 1) {
                            skuAttributes?.forEach { bList ->
                                item.goods_list?.forEach { list ->
                                    if (bList.p_no == list.p_no) {
                                        totalPlanSubtractNum += bList.select_num
                                    }
                                }
                            }
                            val i = totalPlanSubtractNum / item.need_num
                            if (i > 1) {
                                totalNum *= i
                            }
                        }
                        numText = "${totalNum}"
                    }

                    // Each entry is the name, a space, then the count. A separator follows every
                    // count except the last, so three goods render as "A 2、B 1、C 3".
                    create.append("${bean.name}")
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(12, true)
                        .appendSpace(5)
                        .append(
                            if (index == 0)
                                if (item.award_goods_list!!.size == 1) numText else "${numText}、"
                            else
                                if (index == item.award_goods_list!!.size - 1) numText else "${numText}、"
                        )
                        .setForegroundColor(ColorUtils.getColor(R.color.theme_color))
                        .setFontSize(16, true)
                        .setBold()

                }

                // Aligns the assembled spans to the opposite edge of tv_award; create() then
                // writes them to the view.
                create.setHorizontalAlign(Layout.Alignment.ALIGN_OPPOSITE)
                    .create()
            }
        }
    }

    fun setIndexPosition(index_postion: Int) {
        selectedPosition = index_postion
    }

}
