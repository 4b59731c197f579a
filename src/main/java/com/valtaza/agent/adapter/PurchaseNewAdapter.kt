/*
 * Binds each package row: the checkbox, the tap icon for the type, and steppers for the need,
 * goods counts, concessions, bonus and discount, plus a nested DisNewAdapter for discount lists.
 * Each stepper's listener depends on whether the row is in discount mode (withDis) or award mode
 * (withAward). Discount listeners share a Ref that convert fills only after the steppers are set
 * up. Reused steppers drop their old listener through the view tag before the number is set, and
 * the new one is attached afterwards. calculateMaxAward and timesMet derive default concession
 * counts from how often the package need is met.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AwardListItem
import com.valtaza.agent.api.data.NewPurDisBean
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.view.AdditionSubtractionInputView
import kotlin.jvm.internal.Ref
import listener.PurchaseListener

/**
 * The packages of one purchase type (typeId) inside PurchaseTypeAdapter. Each row holds the need
 * stepper (t_type 1) or one stepper per goods (t_type 2), and then either a discount list, award
 * goods, or a plain concession stepper. operable 1 means read-only.
 */
class PurchaseNewAdapter(
    private val listener: PurchaseListener?,
    private val typeId: Int,
    private val operable: Int,
) : BaseQuickAdapter<NewPurDisBean, BaseViewHolder>(R.layout.item_purchase_new), LoadMoreModule {

    /**
     * Together with operable it decides whether the checkbox is enabled, and it only affects rows
     * bound after a change.
     */
    private var selectable = true

    init {
        // Taps on these views reach the screen's item-child listener, and convert shows only the
        // icon that matches typeId.
        addChildClickViewIds(R.id.iv_select, R.id.open_rule, R.id.edit_rule, R.id.iconOpen, R.id.iconOpen2, R.id.iconOpen3)
    }

    fun getListener(): PurchaseListener? = listener

    fun setSelectable(status: Boolean) {
        selectable = status
    }

    override fun convert(holder: BaseViewHolder, item: NewPurDisBean) {
        holder.setText(R.id.tv_pur_name, item.pur_name)
        holder.getView<AppCompatCheckBox>(R.id.cb_dictate_seletion).apply {
            isChecked = item.is_selected == 1
            // The checkbox can be ticked only while selectable is true and the adapter is not
            // read-only (operable 1).
            isEnabled = selectable && operable != 1
        }
        // The tap target follows the type, as PurchaseTypeAdapter reads it.
        val target = when (typeId) { 1, 6 -> R.id.iconOpen; 2 -> R.id.iconOpen2; 3 -> R.id.open_rule; 4 -> R.id.iconOpen3; else -> R.id.iv_select }
        // For example, typeId 3 shows only open_rule and an unknown type falls back to iv_select;
        // all five views mirror the row's selected state.
        listOf(R.id.iv_select, R.id.iconOpen, R.id.iconOpen2, R.id.iconOpen3, R.id.open_rule).forEach {
            holder.setGone(it, it != target)
            holder.getView<View>(it).isSelected = item.is_selected == 1
        }
        // The rule editor shows only for type 3 packages that have a discount list.
        holder.setGone(R.id.edit_rule, typeId != 3 || item.dis_list.isNullOrEmpty())
        holder.getView<View>(R.id.edit_rule).isSelected = item.is_selected_dis == 1

        // Discount mode needs a discount list or a single dis.
        val withDis = !item.dis_list.isNullOrEmpty() || item.dis != null
        // Award mode applies only outside discount mode and needs award goods or a positive
        // zm_new_num.
        val withAward = !withDis && (!item.award_goods_list.isNullOrEmpty() || (item.zm_new_num ?: 0) > 0)
        // The Ref is empty here and is filled further down only for rows with a dis_list, so the
        // listeners see the DisNewAdapter once it exists.
        val disRef = Ref.ObjectRef<DisNewAdapter?>()

        // Need number (t_type 1) or the count of each goods (t_type 2).
        holder.setGone(R.id.et_need_num, item.t_type == 2)
        holder.getView<AdditionSubtractionInputView>(R.id.et_need_num).apply {
            unlisten()
            setMinValue(item.need_num)
            // A null or 0 maximum_need_num falls back to need_num, so need_num 5 with maximum 0
            // starts at 5.
            setNumber(item.maximum_need_num?.takeIf { it != 0 } ?: item.need_num)
            listen(when {
                withDis -> NewPurDisNeedNumRefListener(item, this@PurchaseNewAdapter, disRef, holder)
                withAward -> AwardGoodsNumListener(item, this@PurchaseNewAdapter, holder)
                else -> NewPurDisNeedNumListener(item, this@PurchaseNewAdapter, holder)
            })
        }
        val goodsBox = holder.getView<LinearLayout>(R.id.ll_goods)
        // The box is cleared on each bind because a recycled row still holds the previous item's
        // steppers.
        goodsBox.removeAllViews()
        if (item.t_type == 2) item.goods_list?.forEach { goods ->
            goodsBox.addView(AdditionSubtractionInputView(context).apply {
                goods.name?.let { setTitleText(it) }
                setMinValue(goods.num)
                setNumber(if (goods.maximum_num != 0) goods.maximum_num else goods.num)
                // These steppers are new on each bind, so they need no unlisten.
                if (operable == 1) disableButtons()
                addListener(when {
                    withDis -> IconItemDisRefListener(goods, item, this@PurchaseNewAdapter, disRef, holder)
                    withAward -> IconItemAwardNumListener(goods, item, this@PurchaseNewAdapter, holder)
                    else -> IconItemNumListener(goods, item, this@PurchaseNewAdapter, holder)
                })
            })
        }

        holder.setGone(R.id.edit, withDis || withAward)
        // et_concession shows only in discount mode with no single dis, that is with a discount
        // list only.
        holder.setGone(R.id.et_concession, !withDis || item.dis != null)
        holder.setGone(R.id.et_dis, item.dis == null)
        holder.setGone(R.id.rv_dis, item.dis_list.isNullOrEmpty())
        // In award mode without award goods, et_award_goods and et_bonus both show (zm_new_num is
        // then above 0); with award goods, ll_award_goods is used instead.
        holder.setGone(R.id.et_award_goods, !withAward || !item.award_goods_list.isNullOrEmpty())
        holder.setGone(R.id.et_bonus, !withAward || (item.zm_new_num ?: 0) <= 0 || !item.award_goods_list.isNullOrEmpty())
        holder.setGone(R.id.ll_award_goods, item.award_goods_list.isNullOrEmpty())
        // A stored maximum_concession wins over the computed default.
        val concession = item.maximum_concession ?: calculateDefault(item.t_type, item, item.goods_list)
        stepper(holder, R.id.edit, concession, NewPurDisConcessionListener(item))
        stepper(holder, R.id.et_concession, concession, NewPurDisConcessionHolderListener(item))
        stepper(holder, R.id.et_award_goods, concession, NewPurDisConcessionAltListener(item))
        stepper(holder, R.id.et_bonus, item.maximum_bonus ?: calculateMaxAward(item.t_type, item, item.goods_list, type = 1), NewPurDisBonusListener(item))
        // The discount stepper is capped at dis_award_num and starts at its stored maximum
        // concession, or at that cap.
        item.dis?.let { stepper(holder, R.id.et_dis, it.maximum_concession ?: it.dis_award_num, DisDiscountConcessionListener(item), it.dis_award_num) }

        if (!item.dis_list.isNullOrEmpty()) {
            val need = item.maximum_need_num?.takeIf { it != 0 } ?: item.need_num
            disRef.element = DisNewAdapter(item.pur_pending_num, item.goods_list, item.t_type, need, item.award_rule ?: 0, operable)
            holder.getView<RecyclerView>(R.id.rv_dis).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = disRef.element
            }
            // The !! holds because the element was just assigned; the click listener gets the same
            // Ref the steppers captured.
            disRef.element!!.setOnItemChildClickListener(ItemSelectionClickListener(disRef, item, holder, this))
            disRef.element!!.setList(item.dis_list)
        }
        if (!item.award_goods_list.isNullOrEmpty()) bindAwardConcession(holder, item)
    }

    /** One stepper per award goods, capped at its maximum concession. */
    fun bindAwardConcession(holder: BaseViewHolder, bean: NewPurDisBean) {
        val box = holder.getView<LinearLayout>(R.id.ll_award_goods)
        box.removeAllViews()
        bean.award_goods_list?.forEach { goods ->
            val max = goods.maximum_concession ?: goods.pur_award_num ?: 0
            box.addView(AdditionSubtractionInputView(context).apply {
                setTitleText(goods.name)
                setMaxValue(max)
                setNumber(max)
                if (operable == 1) disableButtons()
                addListener(AwardGoodsConcessionListener(goods))
            })
        }
    }

    /** Most concessions of the package: its award count times the times its need is met. */
    fun calculateDefault(t_type: Int, bean: NewPurDisBean, goods_list: List<IconItem>?): Int =
        calculateMaxAward(t_type, bean, goods_list)

    /** type 1 counts the bonus goods (zm_new_num) instead of the award. */
    fun calculateMaxAward(t_type: Int, bean: NewPurDisBean, goods_list: List<IconItem>?, type: Int = 0): Int {
        // For example, type 0 with pur_award_num 2, need_num 5 and maximum_need_num 15 gives
        // timesMet 3, so max is 6.
        val max = (if (type == 1) bean.zm_new_num ?: 0 else bean.pur_award_num) * timesMet(t_type, bean, goods_list)
        // A positive max_award_num caps the result (4 turns the 6 above into 4); null or 0 leaves
        // max as it is.
        return bean.max_award_num?.takeIf { it > 0 }?.let { minOf(it, max) } ?: max
    }

    /**
     * Uses the same scaling for one award item but has no max_award_num cap; a null pur_award_num
     * counts as 0.
     */
    fun calculateAwardCount(t_type: Int, bean: NewPurDisBean, goods_list: List<IconItem>?, awardItem: AwardListItem): Int =
        (awardItem.pur_award_num ?: 0) * timesMet(t_type, bean, goods_list)

    /** By the need number (t_type 1), or the fewest times any goods count holds its base num (t_type 2). */
    private fun timesMet(t_type: Int, bean: NewPurDisBean, goods_list: List<IconItem>?): Int {
        if (t_type == 2 && !goods_list.isNullOrEmpty()) {
            // Integer division per goods, keeping the minimum: num 2 with max 6 and num 3 with max
            // 6 give min(3, 2) = 2; a maximum_num of 0 counts as 1, and so does num 0.
            return goods_list.minOf { if (it.num > 0) (if (it.maximum_num != 0) it.maximum_num else it.num) / it.num else 1 }
        }
        val need = bean.maximum_need_num?.takeIf { it != 0 } ?: bean.need_num
        // A need_num of 0 or less gives 1, which avoids dividing by zero.
        return if (bean.need_num > 0) need / bean.need_num else 1
    }

    private fun stepper(holder: BaseViewHolder, id: Int, number: Int, l: AdditionSubtractionInputView.NumberChangeListener, max: Int? = null) {
        // The cap is set before the number and the listener after it, so setNumber does not call
        // the listener for this bind.
        holder.getView<AdditionSubtractionInputView>(id).apply {
            unlisten()
            max?.let { setMaxValue(it) }
            setNumber(number)
            listen(l)
        }
    }

    /** Recycled rows drop the listener of the row bound before, so setting this row's number does not reach it. */
    private fun AdditionSubtractionInputView.unlisten() {
        (tag as? AdditionSubtractionInputView.NumberChangeListener)?.let { removeListener(it); tag = null }
    }

    /** The new listener is added after the number is set; unlisten() has already dropped the old one. */
    private fun AdditionSubtractionInputView.listen(l: AdditionSubtractionInputView.NumberChangeListener) {
        // Read-only rows disable the buttons again on every bind.
        if (operable == 1) disableButtons()
        // The tag keeps the listener so that unlisten can remove it the next time this recycled
        // view is bound.
        tag = l
        addListener(l)
    }
}
