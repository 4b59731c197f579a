/*
 * Binds each MITListBean into an editable task row: a column of goods names beside the required
 * count, an optional reward line, and a plus/minus input whose value is written back into the
 * bean. Every bind attaches a new MaxConcessionListener and stores it in the input's tag, so the
 * next bind on a recycled holder can detach it first. Because that listener fills
 * maximum_concession, an edited amount survives scrolling away and back. Both constructor values
 * are read at each bind, so changing them affects rows bound afterwards.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.MITListBean
import com.valtaza.agent.view.AdditionSubtractionInputView

class MITDataAdapter(var awardRule: Int, var whetherOperable: Int) :
    BaseQuickAdapter<MITListBean, BaseViewHolder>(R.layout.item_multi_task_break_free),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MITListBean) {
        val mLlytTarget: LinearLayoutCompat = holder.getView(R.id.llyt_target)
        // Recycled holders still carry the previous item's views; without clearing, a row would
        // pile up goods names and counts from earlier items.
        if (mLlytTarget.getChildCount() > 0) {
            mLlytTarget.removeAllViews()
        }
        mLlytTarget.orientation = LinearLayout.HORIZONTAL
        // With no goods_list the target row stays empty, showing neither names nor need_num.
        if (item.goods_list != null) {
            val llytText = LinearLayoutCompat(mLlytTarget.context)
            llytText.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            llytText.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            llytText.orientation = LinearLayout.VERTICAL
            mLlytTarget.addView(llytText)
            item.goods_list?.forEach {
                val mTv = AppCompatTextView(mLlytTarget.context)
                mTv.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(30f)
                )
                mTv.textSize = 14f
                mTv.gravity = Gravity.CENTER
                mTv.setTextColor(ColorUtils.getColor(R.color.color_91949D))
                llytText.addView(mTv)
                mTv.text = it.name
            }
            // The count sits to the right of the names column, fills the row height, and has 20dp
            // left and 10dp right padding.
            val mTvCount = AppCompatTextView(mLlytTarget.context)
            mTvCount.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mTvCount.textSize = 18f
            mTvCount.gravity = Gravity.CENTER
            mTvCount.setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            mTvCount.setPadding(
                SizeUtils.dp2px(20f),
                0,
                SizeUtils.dp2px(10f),
                0
            )
            mLlytTarget.addView(mTvCount)
            mTvCount.text = item.need_num.toString()
        }
        // Cleared first so a recycled row whose new item has no award_goods does not keep the old
        // reward text.
        holder.setText(R.id.tv_award_goods, "")
        item.award_goods?.let {
            val awardName = StringUtils.getString(R.string.reward_goods, it.name)
            holder.setText(R.id.tv_award_goods, awardName)
        }
        val mAddBtn: AdditionSubtractionInputView = holder.getView(R.id.input_num)
        val tag = mAddBtn.getTag()
        // The tag holds the listener attached at the previous bind; left in place it would keep
        // writing into the earlier item's bean.
        if (tag is AdditionSubtractionInputView.NumberChangeListener) {
            mAddBtn.removeListener(tag)
        }
        // A custom limit wins over the default: custom 3 with pur_award_num 5 gives a maximum of
        // 3, while custom null gives 5.
        val max: Int = item.pur_award_num_custom ?: item.pur_award_num
        mAddBtn.setMaxValue(max)
        mAddBtn.setInterval(1)

        // 不可操作或 awardRule == 2 时禁用加减
        if (whetherOperable == 1) {
            mAddBtn.disableButtons()
        } else if (awardRule == 2) {
            mAddBtn.disableButtons()
        }
        // The hint is built from the maximum read back from the view, so it matches the limit set
        // just above.
        val addGoodsHint = StringUtils.getString(
            R.string.type_add_goods_hint,
            mAddBtn.getMaxValue().toString()
        )
        mAddBtn.setAddTips(addGoodsHint)
        // maximum_concession stays null until the listener records a change, so the first display
        // shows pur_award_num and later binds show the edited value.
        if (item.maximum_concession == null) {
            mAddBtn.setNumber(item.pur_award_num)
        } else {
            item.maximum_concession?.let { mAddBtn.setNumber(it) }
        }
        val listener = MaxConcessionListener(item)
        mAddBtn.addListener(listener)
        mAddBtn.setTag(listener)
    }
}
