/*
 * Binds each RelationOrderItem to a swipeable row with a styled amount, three labelled fields and
 * an editable note with a character counter. On each bind, convert removes the watcher left on a
 * recycled row, fills the views, then attaches a NoteTextWatcher that writes edits back into the
 * item. The swipeEnabled flag decides, at bind time, whether the row swipes and which note view is
 * shown.
 */
package com.valtaza.agent.activity.agent

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import app.util.AppUtils2

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.RelationOrderItem
import com.valtaza.agent.view.SwipeMenuLayoutEx

class AgentRelationOrderAdapter : BaseQuickAdapter<RelationOrderItem, BaseViewHolder>(R.layout.agent_relation_order_adapter_item),
    LoadMoreModule {

    /**
     * 是否允许滑动
     */
    private var swipeEnabled = true

    private var text = ""

    init {
        // Registers the order number view and the swipe menu button so their clicks go to the
        // adapter's child click listener instead of the row click.
        addChildClickViewIds(R.id.agent_order_adapter_item_serial_tv,R.id.swipe_menu_btn)
    }
    /**
     * The note text is set before the new watcher is attached, because setText fires
     * afterTextChanged and an attached watcher would then write into an item.
     */
    override fun convert(holder: BaseViewHolder, item: RelationOrderItem) {
        //复用时移除上一条数据的监听，避免改写其备注
        val noteEdit = holder.getView<EditText>(R.id.swipe_delete_btn)
        (noteEdit.tag as? TextWatcher)?.let { noteEdit.removeTextChangedListener(it) }
        //支付字段
        SpanUtils.with(holder.getView(R.id.agent_order_adapter_item_sum_tv))
            .append("+￥")
            .setFontSize(SizeUtils.dp2px(14f))
            .append( AppUtils2.formatAmount(AppUtils2.stringOrDefault(item.amount,"0")))
            .create()
        // swipeEnabled is read here, so setSwipeEnabled shows only on rows bound afterwards. When
        // it is true, the row swipes, swipe_delete_btn is shown and
        // agent_order_adapter_item_delete is hidden. When it is false, the reverse holds.
        holder.getView<SwipeMenuLayoutEx>(R.id.agent_order_adapter_item_swipe_layout).setSwipeEnable(swipeEnabled)
        // The counter starts from the stored note length, so a note "abc" shows "3/50". A null
        // note passes 0 as the default and shows "0/50".
        holder.setGone(R.id.swipe_delete_btn,!swipeEnabled)
            .setGone(R.id.agent_order_adapter_item_delete,swipeEnabled)
            .setText(R.id.swipe_delete_btn,item.note?:"")
            .setText(R.id.agent_order_adapter_item_edit,item.note?:"")
            .setText(R.id.agent_order_adapter_item_sum,"${AppUtils2.intOrDefault(item.note?.length,0)}/50")
        //关联订单号
        bindOrderField(holder.getView(R.id.agent_order_adapter_item_serial_tv),"关联订单号：",item.out_trade_no?:"")
        //关联客户名称
        bindOrderField(holder.getView(R.id.agent_order_adapter_item_code_tv),"客户名称：",item.sname?:"")
        //完成时间
        bindOrderField(holder.getView(R.id.agent_order_adapter_item_tv_str),"完成时间：",item.rev_time?:"")
        //输入框文本变化监听
        noteEdit.addTextChangedListener(
            NoteTextWatcher(
                item,
                holder
            ).also { noteEdit.tag = it }
        )
    }

    /**
     * 设置文字样式
     */
    fun bindOrderField(view:TextView,dataF:String,dataE:String) {
        // Label and value render as one spanned text, the label in gray and the value in black, so
        // an empty value leaves only the label.
        SpanUtils.with(view)
            .append(dataF)
            .setForegroundColor(ColorUtils.getColor(R.color.bdz_gray))
            .append( dataE )
            .setForegroundColor(ColorUtils.getColor(R.color.bdz_black_3))
            .create()
    }

    /**
     * 是否显示滑动编辑框
     */
    fun setSwipeEnabled(state:Boolean){
        swipeEnabled = state
    }

    /**
     * 监听编辑框文本变化
     */
    class NoteTextWatcher(private val item: RelationOrderItem, private val holder: BaseViewHolder) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * Stores the trimmed text and counts trimmed characters. For example, typing "  ab " sets
         * note to "ab" and the counter to "2/50", while the field keeps the untrimmed text.
         */
        override fun afterTextChanged(s: Editable?) {
            val content = s.toString()
            val len = content.trim().length
            item.note = content.trim()
            LogUtils.i("s.length is $len")
            holder.setText(R.id.agent_order_adapter_item_sum, "$len/50")
        }
    }

}
