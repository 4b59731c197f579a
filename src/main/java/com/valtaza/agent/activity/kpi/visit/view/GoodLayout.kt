/*
 * Builds a padded vertical block for one product's display items. It has a header row of SKU
 * product names above a shadowed card holding three GroupRowEditLayout rows: price items,
 * advertising items and tools. setVivifyItems reads the spu and header SKUs from the first Vivid,
 * rebuilds the header and the rows, then reapplies the stored edit mode. setEditModel stores the
 * mode and pushes it to the rows that already exist, so a mode set before the data arrives still
 * reaches the rows built later. Changes in every row go to the single onItemClick callback.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import app.util.CommonUtils

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.lihang.ShadowLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.GroupVivifyItem
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.Vivid
import com.valtaza.agent.activity.kpi.visit.model.VividSub
import com.valtaza.agent.activity.kpi.visit.model.VivifyGroupItemType
import com.valtaza.agent.activity.kpi.visit.model.VivifyItemType

class GoodLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {
    /**
     * The spuNo of the first Vivid last passed to setVivifyItems, or empty before any call.
     */
    var vivifySpu: String = ""
        private set
    private var editModel = Model.EDIT
    /**
     * Null until setOnItemClick is called. The row callbacks read it only when they fire, so
     * registering it after setVivifyItems still works.
     */
    private var onItemClick: ((VividSub) -> Unit)? = null
    private var titleRow: LinearLayoutCompat? = null
    private var groupContainer: LinearLayoutCompat? = null

    fun setOnItemClick(call: (VividSub) -> Unit) {
        onItemClick = call
    }

    init {
        orientation = VERTICAL
        /**
         * 初始化布局参数
         * 1.初始化表头
         * 2.初始化广宣 行容器
         */
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        initViews()
        vivifySpu = ""
        editModel = Model.EDIT

    }


    /**
     * The header always starts with one blank spacer, followed by at most three names, all with
     * equal weight. For example, titles [A, B] produce spacer, A, B, and any title after the third
     * is dropped.
     */
    private fun setTitle(data_title: List<String>) {

        /**
         * 3+1
         * 1+3
         */
        repeat(3) {
            if (it == 0 && titleRow != null) {
                titleRow?.addView(View(context).apply {
                    layoutParams = LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 1f
                    )
                })
            }
            if (it < data_title.size) {
                titleRow?.addView(AppCompatTextView(context).apply {
                    layoutParams = LayoutParams(
                        0, LayoutParams.WRAP_CONTENT, 1f
                    )
                    text = data_title[it]
                    setTextColor(ColorUtils.getColor(R.color.color_666666))
                    textSize = 14f
                    paint.isFakeBoldText = true

                })
            }
        }
    }


    /**
     * Each call adds a new header row and a new card, and it repoints titleRow and groupContainer
     * at them. init calls it once.
     */
    fun initViews() {
        /**
         * 表头
         */
        titleRow = LinearLayoutCompat(
            context
        ).apply {
            orientation = HORIZONTAL
        }

        val horizontalMargin = SizeUtils.dp2px(15f)

        setPadding(horizontalMargin, 0, horizontalMargin, 0)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        addView(titleRow)

        /**
         * 中间物料内容
         */
        groupContainer = LinearLayoutCompat(
            context
        ).apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            showDividers = SHOW_DIVIDER_MIDDLE
            // The divider is drawn only between the group rows, inset by 10dp.
            dividerDrawable = ResourceUtils.getDrawable(R.drawable.activity_store_list_table_item_divider)
            dividerPadding = SizeUtils.dp2px(10f)

        }
        // The card wraps groupContainer so that the three group rows share one rounded, shadowed
        // background.
        addView(ShadowLayout(
            context
        ).apply {
            setCornerRadius(SizeUtils.dp2px(10f))
            setShadowLimit(SizeUtils.dp2px(5f))
            setShadowHidden(false)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            addView(
                groupContainer
            )
        }
        )
    }

    /**
     * The as? cast skips any child that is not a GroupRowEditLayout.
     */
    fun setEditModel(model: Model) {
        editModel = model
        groupContainer?.apply {
            val childCount = this.childCount
            for (index in 0 until childCount) {
                (this.getChildAt(index) as? GroupRowEditLayout)?.setEditModel(model)
            }
        }

    }

    /**
     * 设置动销物料
     */
    fun setVivifyItems(grouped_vivify_item: List<Vivid>) {
        // The list must not be empty, because first() throws on an empty list. Only the first
        // element supplies the spu and the header columns.
        val vividHead = grouped_vivify_item.first()
        vivifySpu = vividHead.spuNo
        val flatMap = vividHead.list
        titleRow?.removeAllViews()
        setTitle(flatMap.map { CommonUtils.productNameOf(it.skuNo) })
        groupContainer?.apply {
            // Old rows are cleared so that a repeated call replaces the content instead of
            // appending to it.
            if (childCount > 0) {
                removeAllViews()
            }
            // The price row gets items whose itemType equals the ordinal of JQ, BZQ or DTJQ. An
            // item that matches none of the three row filters is not shown.
            val list = grouped_vivify_item.filter {
                it.itemType == VivifyItemType.JQ.ordinal || it.itemType == VivifyItemType.BZQ.ordinal || it.itemType == VivifyItemType.DTJQ.ordinal
            }
            /**
             * 价格提示
             */
            this.addView(GroupRowEditLayout(context).apply {
                setVivifyItems(
                    GroupVivifyItem(
                        VivifyGroupItemType.PRICE.ordinal, "价格提示", list.toMutableList()
                    )
                )


                // Forwards the changed VividSub from this row to the shared onItemClick callback.
                setOnChangeCallback {
                    onItemClick?.let { callback -> callback(it) }
                }
            })
            /**
             * 广宣类
             */
            this.addView(GroupRowEditLayout(context).apply {
                setVivifyItems(
                    GroupVivifyItem(
                        VivifyGroupItemType.ADVERTISING.ordinal, "广宣类", grouped_vivify_item.filter {
                            it.itemType == VivifyItemType.HB.ordinal || it.itemType == VivifyItemType.WD.ordinal
                        }.toMutableList()
                    )
                )
                setOnChangeCallback {
                    onItemClick?.let { callback -> callback(it) }
                }

            })
            /**
             * 辅助工具
             */
            this.addView(GroupRowEditLayout(context).apply {
                setVivifyItems(
                    GroupVivifyItem(
                        VivifyGroupItemType.TOOLS.ordinal, "辅助工具", grouped_vivify_item.filter {
                            it.itemType == VivifyItemType.TOOLS.ordinal
                        }.toMutableList()
                    )
                )
                setOnChangeCallback {
                    onItemClick?.let { callback -> callback(it) }
                }

            })
        }
        // The rows were just created, so the current mode is applied to them again.
        setEditModel(editModel)

    }


}
