/*
 * Binds each DisIndependentDisplayBean into a list row and keeps the user's choices on the bean
 * itself, so a recycled row rebinds with the same state. convert picks a layout by dis_award_type.
 * Type 0 shows a nested DisSplitAdapter list whose taps flip is_selected and report the outer row
 * position to the PositionClickListener. Type 1 reuses a stepper from the layout. Any other type
 * builds one stepper per entry at runtime. Stepper changes flow through the three nested listener
 * classes into maximum_concession, which convert reads back on the next bind, and a
 * whether_operable of 1 disables row selection and greys out the steppers.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.DisIndependentDisplayBean
import com.valtaza.agent.view.AdditionSubtractionInputView
import com.valtaza.agent.view.AdditionSubtractionInputView.NumberChangeListener
import com.valtaza.network.R

import listener.PositionClickListener

/**
 * The constructor values stay fixed for the adapter's lifetime. whether_operable is read on every
 * bind, and mListener receives the outer row position whenever a nested entry turns selected.
 */
class DisplayAdapter(
    mListener: PositionClickListener,
    purRepeat: Int,
    whether_operable: Int
) :
    BaseQuickAdapter<DisIndependentDisplayBean, BaseViewHolder>(R.layout.item_display_layout),
    LoadMoreModule {

    private var purRepeat: Int = purRepeat

    /**
     * Readable from outside but set only through the constructor. Within this adapter it is called
     * from one place only: the nested toggle handler, and only when an entry becomes selected,
     * never when it is cleared.
     */
    var listener: PositionClickListener? = mListener
        private set

    /**
     * A value of 1 makes rows unselectable and greys out the quantity steppers. Any other value
     * leaves both active.
     */
    private var whether_operable: Int = whether_operable

    init {
        // Registers the row container for item-child clicks, so a child-click listener set on this
        // adapter receives taps on dis_item_cl. convert switches the container's clickability off
        // for rows that cannot be chosen.
        addChildClickViewIds(R.id.dis_item_cl)
    }

    /**
     * Runs on every bind, including rebinds of recycled holders. For that reason each view that
     * one branch hides is explicitly shown again by the other, runtime-built views are rebuilt,
     * and user input is restored from the bean instead of from the views.
     */
    override fun convert(holder: BaseViewHolder, item: DisIndependentDisplayBean) {

        // A row is selectable only when the adapter is operable and something is pending. For
        // example, whether_operable 0 with dis_pending_num 3 gives a clickable row, while
        // dis_pending_num 0 or whether_operable 1 does not.
        holder.getView<ConstraintLayout>(R.id.dis_item_cl)
            .isClickable = whether_operable != 1 && (item.dis_pending_num > 0)
        val checkBox: AppCompatCheckBox = holder.getView(R.id.is_select_cb)
        // The checkbox reads the flag just set on the container, so selectability is decided in
        // one place and the checkbox always follows it.
        if (holder.getView<ConstraintLayout>(R.id.dis_item_cl).isClickable) {
            checkBox.isEnabled = true
            checkBox.isChecked = item.is_selected != 0
        } else {
            checkBox.isEnabled = false
            checkBox.isChecked = false
            // Resetting is_selected on the bean, not only unchecking the box, stops a row that
            // cannot be chosen from still counting as selected in the data.
            item.is_selected = 0
        }

        holder.setText(R.id.dis_name_tv, item.dis_name)
        // Builds two spans in one TextView: the label at 12sp, then the formatted pending count at
        // 16sp in bold, both black. create() applies the spans to the view passed to with().
        SpanUtils.with(holder.getView<TextView>(R.id.dis_num_tv) as TextView)
            .append(StringUtils.getString(R.string.sy_lingqu))
            .setForegroundColor(
                ColorUtils.getColor(
                    R.color.black
                )
            )
            .setFontSize(12, true)
            .append(AppUtils2.formatCount(item.dis_pending_num.toString()))
            .setForegroundColor(
                ColorUtils.getColor(
                    R.color.black
                )
            )
            .setFontSize(16, true)
            .setBold()
            .create()
        // 设置最后签收时间
        val lastSignTime = item.last_sign_time
        // A null or empty time hides the label. The other branch sets it visible again because a
        // recycled holder may still have it hidden from an earlier item.
        if (lastSignTime.isNullOrEmpty()) {
            holder.setGone(R.id.last_sign_state_tv, true)
        } else {
            holder.setGone(R.id.last_sign_state_tv, false)
                .setText(R.id.last_sign_state_tv, StringUtils.getString(R.string.s_last_sync_sign_in_time, item.last_sign_time))
        }

        // dis_award_type 0 uses the grouped layout with a nested list. Every other value uses the
        // single layout, whose rows are built in code below.
        if (item.dis_award_type == 0) {

            holder.getView<LinearLayoutCompat>(R.id.dis_single_ll).visibility = View.GONE
            holder.getView<LinearLayoutCompat>(R.id.dis_together_ll)
                .visibility = View.VISIBLE
            val dis_list_rv: RecyclerView = holder.getView(R.id.dis_goods_rv)
            // A new nested adapter is created on each bind. Its click handler therefore captures
            // the current holder and the current nested data, not those of an earlier item.
            val mDisSplitAdapter =
                DisSplitAdapter(item.dis_pending_num,
                    item.award_goods?.name, whether_operable)

            dis_list_rv.layoutManager = LinearLayoutManager(dis_list_rv.context)
            dis_list_rv.adapter = mDisSplitAdapter
            mDisSplitAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
                override fun onDebouncedItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    // Only taps on cl_container count. The loop walks the nested data to the
                    // tapped position and flips that entry's is_selected with xor (0 xor 1 = 1, 1
                    // xor 1 = 0). Only a change to 1 reports holder.layoutPosition, which is the
                    // outer row's position, not the nested one.
                    if (view.id == R.id.cl_container) {

                        LogUtils.d("testdev", "mDisSplitAdapter=====${position}" + " ")
                        var i = 0
                        mDisSplitAdapter.data.forEach {
                            if (i == position) {
                                it.is_selected = it.is_selected xor 1
                                if (it.is_selected == 1) {
                                    listener?.onClick(holder.layoutPosition)
                                }
                            }
                            i++
                        }

                        //刷新当前的子项视图
                        mDisSplitAdapter.notifyItemChanged(position)

                    }
                }
            })

            // Order matters here. dis_list is set first and the parent item is then inserted at
            // index 0, so the nested list reads item followed by the dis_list entries, and nested
            // position 0 refers to the parent bean itself. Calling setList after addData would
            // replace the inserted item.
            mDisSplitAdapter.setList(item.dis_list)
            mDisSplitAdapter.addData(0, item)

            // Joins goods names two per line. Index 0 adds 、 unless it is the only name. Each even
            // index after it starts a new line and adds 、 unless it is last. Odd indexes add
            // nothing. For A, B, C, D, E this gives A、B, then C、D, then E on three lines. A null
            // or empty goods_list yields an empty string.
            val content = buildString {
                if (item.goods_list != null) {
                    append(item.goods_list?.mapIndexed { index, it ->
                        //偶数个展示
                        if (index == 0) {
                            if (item.goods_list!!.size == 1) {
                                it.name
                            } else {
                                it.name + "、"
                            }
                        } else if (index % 2 == 0) {
                            //是否最后一条数据
                            if (index == item.goods_list!!.size - 1) {
                                "\n" + it.name
                            } else {
                                "\n" + it.name + "、"
                            }
                        } else {
                            it.name
                        }

                    }?.joinToString(""))
                }

            }
            // An empty result hides both the heading label and the text, so no heading is left
            // standing without content.
            if (content.isNullOrEmpty()) {
                holder.getView<AppCompatTextView>(R.id.dis_together_desc_tagname)
                    .visibility = View.GONE
                holder.getView<AppCompatTextView>(R.id.dis_together_desc)
                    .visibility = View.GONE
            } else {
                holder.getView<AppCompatTextView>(R.id.dis_together_desc_tagname)
                    .visibility = View.VISIBLE
                holder.getView<AppCompatTextView>(R.id.dis_together_desc)
                    .visibility = View.VISIBLE
                holder.setText(R.id.dis_together_desc, content)
            }
        } else {
            // The single layout swaps visibility with the grouped one, undoing whatever an earlier
            // bind of this holder set.
            holder.getView<LinearLayoutCompat>(R.id.dis_single_ll).visibility = View.VISIBLE
            holder.getView<LinearLayoutCompat>(R.id.dis_together_ll)
                .visibility = View.GONE

            // dis_group_ll still holds the views added by the previous bind of this holder. They
            // are removed before new ones are added, otherwise lines and steppers would pile up
            // with each rebind.
            val dis_group_ll = holder.getView<LinearLayoutCompat>(R.id.dis_group_ll)

            // 清除旧的视图
            if (dis_group_ll.childCount > 0) {
                dis_group_ll.removeAllViews()
            }

            // A vertical container for all generated lines, added as the only child of
            // dis_group_ll. The type 1 branch changes its gravity to left.
            val dis_child_ll = LinearLayoutCompat(dis_group_ll.context).apply {
                layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                orientation = LinearLayoutCompat.VERTICAL
            }

            dis_group_ll.addView(dis_child_ll)

            // Type 1 shows read-only labels plus the single amount_aiv stepper that is part of the
            // layout. Labels are numbered 1 for the item, then from 2 for each dis_list entry.
            if (item.dis_award_type == 1) {
                dis_child_ll.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                val mContentTv = AppCompatTextView(dis_group_ll.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(
                        0,
                        SizeUtils.dp2px(10f),
                        0,
                        SizeUtils.dp2px(5f)
                    )
                    textSize = 14f
                    gravity = Gravity.TOP or Gravity.RIGHT
                    setTextColor(ColorUtils.getColor(R.color.app_color_theme_2))
                }
                dis_child_ll.addView(mContentTv)
                mContentTv.text = "1." + (item.type_name + ":" + item.dis_label)

                item.dis_list?.forEachIndexed { index, data ->
                    val mContentTv = AppCompatTextView(dis_group_ll.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        setPadding(
                            0,
                            SizeUtils.dp2px(10f),
                            0,
                            SizeUtils.dp2px(5f)
                        )
                        textSize = 14f
                        gravity = Gravity.TOP or Gravity.RIGHT
                        setTextColor(ColorUtils.getColor(R.color.app_color_theme_2))
                    }
                    dis_child_ll.addView(mContentTv)
                    // Adding 2 continues the numbering after the item's own line, so the first
                    // dis_list entry is 2 and the third is 4.
                    mContentTv.text = (index + 2).toString() + "." + (data.type_name + ":" + data.dis_label)
                }

                holder.getView<LinearLayoutCompat>(R.id.repo_immediately_ll).visibility =
                    View.VISIBLE
                // The text is cleared when there is no award_goods, so a recycled holder does not
                // keep the previous item's goods name.
                if (item.award_goods != null) {
                    holder.setText(
                        R.id.s_can_buy_paper_bank_check,
                        StringUtils.getString(R.string.s_can_buy_paper_bank_check, item.award_goods!!.name)
                    )
                } else {
                    holder.setText(R.id.s_can_buy_paper_bank_check, "")
                }
                // amount_aiv survives recycling along with the holder. The listener added by the
                // previous bind is kept in its tag and removed here; without that, changes would
                // also be written into the bean shown before.
                val maximumNumber = holder.getView<AdditionSubtractionInputView>(R.id.amount_aiv)
                //避免参数重复，导致值错乱
                if (maximumNumber.getTag() is NumberChangeListener) {
                    maximumNumber.removeListener(maximumNumber.getTag() as NumberChangeListener)
                }
                // dis_award_num sets both the upper bound and the tip text, with a step of 1.
                maximumNumber.setMaxValue(item.dis_award_num)
                maximumNumber.setInterval(1)
                //可回购XXX 限定数量
                var nev = StringUtils.getString(R.string.able_return_quantity, item.dis_award_num.toString())
                maximumNumber.setAddTips(nev)
                //如果设置了不可操作 弄灰色 不给改变数字
                if (whether_operable == 1) {
                    maximumNumber.disableButtons()
                }
                //这里用户修改了数量，优先本地修改，没修改的 默认用后台返回值
                val maximumData: Int? = if (item.maximum_concession != null) {
                    item.maximum_concession
                } else {
                    item.dis_award_num
                }
                maximumData?.let { maximumNumber.setNumber(it) }
                // The listener is added and stored in the tag together, so the next bind of this
                // holder can find it and remove it.
                val changeListener = AwardItemConcessionListener(item)
                maximumNumber.addListener(changeListener)
                maximumNumber.setTag(changeListener)
            } else {

                // Every other award type hides the buy-back area. For the item and for each
                // dis_list entry, it builds a numbered label line followed by a 42dp row holding a
                // title and a new stepper.
                holder.getView<LinearLayoutCompat>(R.id.repo_immediately_ll).visibility =
                    View.GONE

                val mContentTv = AppCompatTextView(dis_group_ll.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setPadding(
                        0,
                        SizeUtils.dp2px(10f),
                        0,
                        SizeUtils.dp2px(10f)
                    )
                    textSize = 14f
                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    setTextColor(ColorUtils.getColor(R.color.app_color_theme_2))
                }
                dis_child_ll.addView(mContentTv)
                mContentTv.text = ("1." + (item.type_name + ":" + item.dis_label))

                // A horizontal row with a fixed height of 42dp and a drawable background,
                // right-aligned inside the vertical container.
                val mParentLl = LinearLayoutCompat(dis_group_ll.context).apply {
                    layoutParams = LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                        SizeUtils.dp2px(42f)
                    )
                    gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    setBackgroundResource(R.drawable.bg_donation_work_content)
                    orientation = LinearLayoutCompat.HORIZONTAL
                }
                dis_child_ll.addView(mParentLl)
                val mTitileTv = AppCompatTextView(dis_group_ll.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    textSize = 14f
                    setTextColor(ColorUtils.getColor(R.color.black))
                }
                mParentLl.addView(mTitileTv)
                // The title is filled only when award_goods is present. The view is newly created,
                // so no stale text needs clearing.
                if (item.award_goods != null) {
                    mTitileTv.text = StringUtils.getString(R.string.s_can_buy_paper_bank_check, item.award_goods!!.name)
                }

                //选择数量input
                val mNumberInputAiv = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).let {
                    AdditionSubtractionInputView(dis_group_ll.context).apply {
                        layoutParams = it
                        setEditTextStyle(
                            ColorUtils.getColor(R.color.color_ffefefef),
                            12,
                            R.drawable.shape_ffefefef,
                            120
                        )
                        setAdditionSubtractionSize(16)
                        setTypeOperation(1)
                        //如果设置了不可操作 弄灰色 不给改变数字
                        if (whether_operable == 1) {
                            disableButtons()
                        }
                        setMBtnTextColor(ColorUtils.getColor(R.color.color_ffffffff))
                        setMBtnNotClickTextColor(ColorUtils.getColor(R.color.color_ffffffff))
                        setTitleShow(false)
                        setTitleTextSize(12)
                        setLessTips(StringUtils.getString(R.string.arbitrary_num_tips, "1"))
                    }
                }
                val maximumNumber: AdditionSubtractionInputView = mNumberInputAiv
                //避免参数重复，导致值错乱
                if (maximumNumber.tag is NumberChangeListener) {
                    maximumNumber.removeListener(maximumNumber.tag as NumberChangeListener)
                }
                // It uses the same rules as the type 1 stepper: bounded by the item's
                // dis_award_num with a step of 1, and restored from maximum_concession when
                // present.
                maximumNumber.setMaxValue(item.dis_award_num)
                maximumNumber.setInterval(1)
                //可回购XXX 限定数量
                val tips = StringUtils.getString(R.string.able_return_quantity, item.dis_award_num.toString())
                maximumNumber.setAddTips(tips)
                //如果设置了不可操作 弄灰色 不给改变数字
                if (whether_operable == 1) {
                    maximumNumber.disableButtons()
                }
                //这里用户修改了数量，优先本地修改，没修改的 默认用后台返回值
                val maximumData: Int? = if (item.maximum_concession != null) {
                    item.maximum_concession
                } else {
                    item.dis_award_num
                }
                maximumData?.let { maximumNumber.setNumber(it) }

                // Writes changes into this item's maximum_concession. Because the views are
                // discarded on rebind, the next bind restores the value from there.
                val changeListener = SingleAwardConcessionListener(item)
                maximumNumber.addListener(changeListener)
                maximumNumber.tag = changeListener
                mParentLl.addView(mNumberInputAiv)

                // Each dis_list entry gets its own numbered label and stepper. The stepper's bound
                // and starting value come from that entry's dis_award_num and maximum_concession,
                // while the title still shows the parent item's award_goods name.
                item.dis_list?.forEachIndexed { index, data_child ->
                    val mContentTv = AppCompatTextView(dis_group_ll.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        setPadding(
                            0,
                            SizeUtils.dp2px(10f),
                            0,
                            SizeUtils.dp2px(10f)
                        )
                        textSize = 14f
                        gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                        setTextColor(ColorUtils.getColor(R.color.app_color_theme_2))
                    }
                    dis_child_ll.addView(mContentTv)
                    mContentTv.text = (index + 2).toString() + "." + (data_child.type_name + ":" + data_child.dis_label)

                    val mParentLl = LinearLayoutCompat(dis_group_ll.context).apply {
                        layoutParams = LinearLayoutCompat.LayoutParams(
                            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                            SizeUtils.dp2px(42f)
                        )
                        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        setBackgroundResource(R.drawable.bg_donation_work_content)
                        orientation = LinearLayoutCompat.HORIZONTAL
                    }
                    dis_child_ll.addView(mParentLl)
                    val mTitileTv = AppCompatTextView(dis_group_ll.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        textSize = 14f
                        setTextColor(ColorUtils.getColor(R.color.black))
                    }
                    mParentLl.addView(mTitileTv)
                    if (item.award_goods != null) {
                        mTitileTv.text = StringUtils.getString(R.string.s_can_buy_paper_bank_check, item.award_goods!!.name)
                    }

                    //选择数量input
                    val mNumberInputAiv = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).let {
                        AdditionSubtractionInputView(dis_group_ll.context).apply {
                            layoutParams = it
                            setEditTextStyle(
                                ColorUtils.getColor(R.color.color_ffefefef),
                                12,
                                R.drawable.shape_ffefefef,
                                120
                            )
                            setAdditionSubtractionSize(16)
                            setTypeOperation(1)
                            //如果设置了不可操作 弄灰色 不给改变数字
                            if (whether_operable == 1) {
                                disableButtons()
                            }
                            setMBtnTextColor(ColorUtils.getColor(R.color.color_ffffffff))
                            setMBtnNotClickTextColor(ColorUtils.getColor(R.color.color_ffffffff))
                            setTitleShow(false)
                            setTitleTextSize(12)
                            setLessTips(StringUtils.getString(R.string.arbitrary_num_tips, "1"))
                        }
                    }
                    val maximumNumber: AdditionSubtractionInputView = mNumberInputAiv
                    //避免参数重复，导致值错乱
                    if (maximumNumber.tag is NumberChangeListener) {
                        maximumNumber.removeListener(maximumNumber.tag as NumberChangeListener)
                    }
                    // The bound comes from the child entry, not the parent, so each stepper can
                    // have a different maximum.
                    maximumNumber.setMaxValue(data_child.dis_award_num)
                    maximumNumber.setInterval(1)
                    //可回购XXX 限定数量
                    var nev = StringUtils.getString(R.string.able_return_quantity, data_child.dis_award_num.toString())
                    maximumNumber.setAddTips(nev)
                    //如果设置了不可操作 弄灰色 不给改变数字
                    if (whether_operable == 1) {
                        maximumNumber.disableButtons()
                    }
                    // 未修改时用后台返回值，否则用当前值
                    val maximumData: Int? = if (data_child.maximum_concession != null) {
                        data_child.maximum_concession
                    } else {
                        data_child.dis_award_num
                    }
                    // If the resolved value is null, the stepper starts at 0.
                    maximumNumber.setNumber(maximumData ?: 0)
                    // The listener is bound to data_child, so edits land on that entry and the
                    // parent item's value is left alone.
                    val changeListener = NestedDisConcessionListener(data_child)
                    maximumNumber.addListener(changeListener)
                    maximumNumber.setTag(changeListener)
                    mParentLl.addView(mNumberInputAiv)

                }
            }

            // Uses the same two-per-line joining as the grouped layout, for example A、B, then C on
            // a second line for three names.
            var contentSin = buildString {
                if (item.goods_list != null) {
                    append(item.goods_list?.mapIndexed { index, it ->
                        //偶数个展示
                        if (index == 0) {
                            if (item.goods_list!!.size == 1) {
                                it.name
                            } else {
                                it.name + "、"
                            }
                        } else if (index % 2 == 0) {
                            //是否最后一条数据
                            if (index == item.goods_list!!.size - 1) {
                                "\n" + it.name
                            } else {
                                "\n" + it.name + "、"
                            }
                        } else {
                            it.name
                        }

                    }?.joinToString(""))
                }

            }
            // An empty result hides both the heading and the text of the single layout.
            if (contentSin.isEmpty()) {
                holder.getView<AppCompatTextView>(R.id.single_together_desc_tagname)
                    .visibility = View.GONE
                holder.getView<AppCompatTextView>(R.id.single_together_desc)
                    .visibility = View.GONE
            } else {
                holder.getView<AppCompatTextView>(R.id.single_together_desc_tagname)
                    .visibility = View.VISIBLE
                holder.getView<AppCompatTextView>(R.id.single_together_desc)
                    .visibility = View.VISIBLE
                holder.setText(R.id.single_together_desc, contentSin)
            }


        }
    }

    /**
     * 数量变化时写回 maximum_concession
     */
    class AwardItemConcessionListener(private val bean: DisIndependentDisplayBean) :
        AdditionSubtractionInputView.NumberChangeListener {
        /**
         * Stores only numbers up to dis_award_num. With dis_award_num 5, a change to 3 is stored,
         * while 7 is ignored and maximum_concession keeps its previous value for the next bind.
         */
        override fun onNumberChanged(view: View, number: Int) {
            if (number <= bean.dis_award_num) {
                bean.maximum_concession = number
            }
        }
    }

    /**
     * 数量变化时写回 maximum_concession
     */
    class SingleAwardConcessionListener(private val bean: DisIndependentDisplayBean) :
        AdditionSubtractionInputView.NumberChangeListener {
        /**
         * Applies the same bound check to the item's own stepper in the runtime-built layout,
         * storing into the same maximum_concession field that convert reads back.
         */
        override fun onNumberChanged(view: View, number: Int) {
            if (number <= bean.dis_award_num) {
                bean.maximum_concession = number
            }
        }
    }

    /**
     * dis_list 子项数量变化时写回 maximum_concession
     */
    class NestedDisConcessionListener(private val bean: DisIndependentDisplayBean) :
        AdditionSubtractionInputView.NumberChangeListener {
        /**
         * Bound to a dis_list entry, so both the check and the write use that entry's own
         * dis_award_num and maximum_concession.
         */
        override fun onNumberChanged(view: View, number: Int) {
            if (number <= bean.dis_award_num) {
                bean.maximum_concession = number
            }
        }
    }
}
