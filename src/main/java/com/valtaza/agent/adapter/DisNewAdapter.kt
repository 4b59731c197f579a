/*
 * Binds discount rows for a list that can load more pages, deciding for each row whether it can be
 * selected. It also shows the row's goods, its award goods and an editable concession amount. Each
 * bind in convert first sets clickability from pendingNum, type, operable and the current goods
 * list. The checkbox then follows that clickability and the bean's is_selected, and a row that
 * cannot be chosen has is_selected reset to 0. refreshGoods swaps the goods list and needNumber
 * and rebinds every row, while the concession view writes back into the bound bean through a
 * listener kept in the view's tag.
 */
package com.valtaza.agent.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DisListNewBean
import com.valtaza.agent.modules.IconItem
import com.valtaza.agent.view.AdditionSubtractionInputView

/**
 * DisNewAdapter 优惠列表适配器
 *
 */
class DisNewAdapter(
    private var pendingNum: Int,
    private var goodsList: MutableList<IconItem>?,
    private var type: Int,
    private var needNumber: Int,
    private var awardRule: Int,
    private var operable: Int,
) :
    BaseQuickAdapter<DisListNewBean, BaseViewHolder>(R.layout.item_dis_new),
    LoadMoreModule {

    init {
        // Child clicks are reported for cl_container, but whether a row reacts depends on the
        // isClickable value set during each bind.
        addChildClickViewIds(R.id.cl_container)
    }


    override fun convert(holder: BaseViewHolder, item: DisListNewBean) {
        // With no pending number, every row is made unclickable and unchecked, whatever its type.
        if (pendingNum > 0) {
            if (type == 2 && goodsList != null && item.pur_goods_list != null) {
                // flag turns false if any purchase item needs more of a matching p_no than the
                // goods list holds, where the limit is maximum_num, or num when maximum_num is 0.
                // Example: a list entry A with maximum_num 0 and num 5, against purchase item A
                // with num 6, gives 5 < 6, so the row is blocked.
                var flag = true
                //采购数量超过清单中的可用数量时不可选
                item.pur_goods_list?.forEach { g1 ->
                    goodsList!!.forEach { g2 ->
                        val g2Num =
                            if (g2.maximum_num != 0) g2.maximum_num else g2.num
                        if ((g1.p_no == g2.p_no).and((g2Num < (g1.num ?: 0)))) {
                            flag = false

                        }
                    }
                }
                // The branch marked read-only (operable == 1) blocks the row even when flag would
                // allow it.
                holder.getView<ConstraintLayout>(R.id.cl_container).isClickable =
                    if (operable == 1) false else flag
                // A blocked row also loses its saved selection; the checked state set here is then
                // replaced by the block below, which reads isClickable.
                if (!flag) {
                    holder.getView<AppCompatCheckBox>(R.id.cb).isChecked = false
                    item.is_selected = 0
                } else {
                    holder.getView<AppCompatCheckBox>(R.id.cb).isChecked = true
                }


            } else if (type == 1 && item.pur_goods_list != null && item.num != null) {
                // The row is selectable only when needNumber covers the row's num; for example,
                // needNumber 10 with num 12 blocks it. After refreshGoods with a null count,
                // needNumber is 0, so any positive num blocks the row.
                val flag = needNumber >= item.num!!

                holder.getView<ConstraintLayout>(R.id.cl_container).isClickable =
                    if (operable == 1) false else flag
                if (!flag) {
                    holder.getView<AppCompatCheckBox>(R.id.cb).isChecked = false
                    item.is_selected = 0
                } else {
                    holder.getView<AppCompatCheckBox>(R.id.cb).isChecked = true
                }
            } else {
                holder.getView<ConstraintLayout>(R.id.cl_container).isClickable = false
                holder.getView<AppCompatCheckBox>(R.id.cb).isChecked = false
            }
        } else {
            holder.getView<ConstraintLayout>(R.id.cl_container).isClickable = false
            holder.getView<AppCompatCheckBox>(R.id.cb).isChecked = false
        }


        // This runs after the branches above so the final checkbox always matches clickability: an
        // enabled row shows is_selected, while a disabled one is cleared and its is_selected
        // forced to 0.
        holder.getView<AppCompatCheckBox>(R.id.cb).apply {
            if (holder.getView<ConstraintLayout>(R.id.cl_container).isClickable) {
                isEnabled = true
                isChecked = item.is_selected != 0
            } else {
                isEnabled = false
                isChecked = false
                item.is_selected = 0
            }
        }


        // adapterPosition + 1 numbers rows from 1, giving titles like "1.typeName:label".
        holder.setText(
            R.id.tvdisTitle,
            StringBuilder().append(holder.adapterPosition + 1).append(".").append(item.type_name)
                .append(":").append(item.dis_label).toString()
        )
        var goodsText = ""
        // Joins the goods names with "、" and leaves no trailing separator, so [A, B, C] gives
        // "A、B、C" and a single item gives "A".
        item.goods_list?.forEachIndexed { index, saleGood ->
            goodsText += if (index == 0) {
                if (item.goods_list != null && item.goods_list!!.size == 1) {//只有一个商品
                    saleGood.name
                } else {//第一个且商品列表大于1
                    "${saleGood.name}、"
                }

            } else {//非第一个
                if (item.goods_list != null && index == item.goods_list!!.size - 1) {//最后一个
                    saleGood.name
                } else {//非最后一个且非第一个
                    "${saleGood.name}、"
                }
            }
        }
        holder.setText(
            R.id.tvSkuListName,
            StringUtils.getString(R.string.has_discount_goods, goodsText)
        )
        if (item.pur_goods_list == null || item.pur_goods_list!!.isEmpty()) {
            holder.getView<AppCompatTextView>(R.id.tvFullSkuList).visibility = View.GONE
        } else {
            holder.getView<AppCompatTextView>(R.id.tvFullSkuList).visibility = View.VISIBLE
            var purText = ""
            // Type 1 lists the names and puts the row's total num once after the last name. Type 2
            // appends each item's own num, as in "A3箱、B2箱". Any other type leaves purText empty.
            when (type) {
                1 -> {
                    item.pur_goods_list?.forEachIndexed { index, pgl ->
                        purText += if (item.pur_goods_list!!.size - 1 == index) {//最后一个商品
                            "${pgl.name} 共${item.num}箱"
                        } else {//不是最后一条商品
                            "${pgl.name}、"
                        }

                    }

                }
                2 -> {
                    item.pur_goods_list?.forEachIndexed { index, pgl ->
                        purText += if (item.pur_goods_list!!.size - 1 == index) {//最后一个商品
                            "${pgl.name}${pgl.num}箱"
                        } else {//不是最后一条商品
                            "${pgl.name}${pgl.num}箱、"
                        }

                    }
                }
            }
            holder.setText(
                R.id.tvFullSkuList,
                StringUtils.getString(R.string.full_discount_goods, purText)
            )
        }
        // A null award_goods sets empty text, so a recycled view does not keep the previous row's
        // award name.
        holder.setText(R.id.tvFullDepreciation, item.award_goods?.let {
            StringUtils.getString(R.string.has_depreciated_goods, it.name)
        } ?: "")
        holder.getView<AdditionSubtractionInputView>(R.id.increase_reduce_view).run {
            // The listener from this view's previous bind is read from tag and removed first;
            // otherwise a recycled view would keep writing into an earlier bean.
            val oldListener = tag
            if (oldListener is AdditionSubtractionInputView.NumberChangeListener) {
                removeListener(oldListener)
            }
            setMaxValue(item.dis_award_num)
            setInterval(1)
            // Buttons are disabled for operable 1 or awardRule 2, but the max value, tips and
            // number below are still set.
            if (operable == 1) {//只读
                disableButtons()
            } else if (awardRule == 2) {
                disableButtons()
            }

            val addTips =
                StringUtils.getString(
                    R.string.concession_input_tips,
                    item.dis_award_num.toString()
                )
            setAddTips(addTips)
            var number =
                if (item.maximum_concession != null) item.maximum_concession else item.dis_award_num
            number?.let {
                setNumber(it)
            }
            val newListener = NewConcessionListener(item)
            addListener(newListener)
            tag = newListener


        }

    }

    /**
     * 刷新采购清单数量
     */
    fun refreshGoods(GoodsList: MutableList<IconItem>, needNumber: Int? = null) {
        this.goodsList = GoodsList
        // A null count becomes 0, and notifyDataSetChanged rebinds all rows so clickability
        // reflects the new list.
        this.needNumber = needNumber ?: 0
        notifyDataSetChanged()
    }


    /**
     * 优惠让利listener
     */
    private class NewConcessionListener(private val bean: DisListNewBean) :
        AdditionSubtractionInputView.NumberChangeListener {
        override fun onNumberChanged(view: View, number: Int) {

            // Values above dis_award_num are ignored, so maximum_concession keeps its last
            // accepted value.
            if (number <= bean.dis_award_num) {
                bean.maximum_concession = number
            }
        }

    }

}
