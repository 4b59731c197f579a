/*
 * Binds ranked salesman rows for a lead data table. Each row shows an avatar, a medal or rank
 * number taken from its list position, a name, and two or three amount columns. The current login
 * user's row gets its own background, and the other rows alternate between two colors.
 * setFilterCode and setDisplayMode change which fields fill the columns and which column is drawn
 * in the highlight color; both only store the value, so the caller must refresh the list before
 * visible rows change.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.agent.utils.PrefsCache
import app.util.AppUtils2

class LeadDataOffAdapter(private var displayMode: Int) :
    BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>(R.layout.item_lead_data_off_layout),
    LoadMoreModule {
    private var filterCode: Int? = null
    /**
     * Read from PrefsCache on first access only; later changes to the stored role are not seen by
     * this adapter. The NONE mode skips locking, so it is meant to be read from one thread, as
     * convert is.
     */
    private val cachedRoleCode: Int by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUser() }
    private var currentUserId: Int
    /**
     * Falls back to -1 when no login bean or user info is stored, so no row matches unless its uid
     * is itself -1.
     */
    init {
        // 初始化当前用户ID
        currentUserId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
    }
    override fun convert(holder: BaseViewHolder, item: AllocationRoughlySalesman) {
        // getItemPosition looks the item up in the data list, so the stripe, medal and rank number
        // follow the row's place in the data.
        val position = getItemPosition(item)
        if (currentUserId == item.uid) {
            holder.setBackgroundColor(R.id.item_salesman, ColorUtils.getColor(R.color.f4))
        } else {
            // Even positions are white and odd ones light gray: rows 0 and 2 are white, row 1 is
            // gray.
            val backgroundColor = if (position % 2 == 0) com.valtaza.network.R.color.white else R.color.lightGray
            holder.setBackgroundColor(R.id.item_salesman, ColorUtils.getColor(backgroundColor))
        }
        holder.getView<ImageView>(R.id.user_avatar).visibility = View.VISIBLE
        Glide.with(context)
            .load(item.picture)
            .placeholder(com.valtaza.network.R.mipmap.ic_launcher)
            .into(holder.getView<ImageView>(R.id.user_avatar))
        // Positions 0 to 2 show a medal image and hide the number. From position 3 on, the number
        // shown is position + 1, so position 3 reads 4.
        holder.setVisible(R.id.rank_image, position <= 2)
        holder.setVisible(R.id.rank_number, position > 2)
        if (position <= 2) {
            when(position) {
                0 -> holder.setImageResource(R.id.rank_image, R.mipmap.ic_first)
                1 -> holder.setImageResource(R.id.rank_image, R.mipmap.ic_second)
                2 -> holder.setImageResource(R.id.rank_image, R.mipmap.ic_third)
            }
        } else {
            holder.setText(R.id.rank_number, (position + 1).toString())
        }
        holder.setText(
            R.id.salesman,
            item.name,
        )
        // filterCode 3 switches the columns. Roles 8, 81 and 82 get pur_num, buy_num and
        // pur_completed_num; other roles get only buy_num and pur_completed_num, with the third
        // column gone. Any other filter, including null, shows pur_num, pur_allotted_num and
        // pur_completed_num.
        if (filterCode != null && filterCode == 3){
            if (getRoleCode() == 8 || getRoleCode() == 81 || getRoleCode() == 82) {
                // In every branch the column whose number matches displayMode is drawn in the
                // highlight blue and the rest in black. Here purchase_offs is highlighted for both
                // mode 2 and mode 4.
                holder.setText(
                    R.id.purchase_amount,
                    AppUtils2.formatAmount(item.pur_num.toString()),
                )
                    .setTextColor(
                        R.id.purchase_amount,
                        if (displayMode == 1) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                            R.color.black,
                        ),
                    )
                holder.setText(
                    R.id.purchase_offs,
                    AppUtils2.formatAmount(item.buy_num.toString()),
                )
                    .setTextColor(
                        R.id.purchase_offs,
                        if (displayMode == 4 || displayMode == 2) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                            R.color.black,
                        ),
                    )
                holder.setText(
                    R.id.complete_amount,
                    AppUtils2.formatAmount(item.pur_completed_num.toString()),
                )
                    .setTextColor(
                        R.id.complete_amount,
                        if (displayMode == 3) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                            R.color.black,
                        ),
                    )
                holder.setVisible(R.id.complete_amount_layout, true)
            } else {
                holder.setText(
                    R.id.purchase_amount,
                    AppUtils2.formatAmount(item.buy_num.toString()),
                )
                    .setTextColor(
                        R.id.purchase_amount,
                        if (displayMode == 1) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                            R.color.black,
                        ),
                    )
                holder.setText(
                    R.id.purchase_offs,
                    AppUtils2.formatAmount(item.pur_completed_num.toString()),
                )
                    .setTextColor(
                        R.id.purchase_offs,
                        if (displayMode == 2) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                            R.color.black,
                        ),
                    )
                holder.setGone(R.id.complete_amount_layout, true)
            }
        }else{
            holder.setText(
                R.id.purchase_amount,
                AppUtils2.formatAmount(item.pur_num.toString()),
            )
                .setTextColor(
                    R.id.purchase_amount,
                    if (displayMode == 1) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                        R.color.black,
                    ),
                )
            holder.setText(
                R.id.purchase_offs,
                AppUtils2.formatAmount(item.pur_allotted_num.toString()),
            )
                .setTextColor(
                    R.id.purchase_offs,
                    if (displayMode == 2) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                        R.color.black,
                    ),
                )
            holder.setText(
                R.id.complete_amount,
                AppUtils2.formatAmount(item.pur_completed_num.toString()),
            )
                .setTextColor(
                    R.id.complete_amount,
                    if (displayMode == 3) ColorUtils.getColor(R.color.c_FF005FFD) else ColorUtils.getColor(
                        R.color.black,
                    ),
                )
            holder.setVisible(R.id.complete_amount_layout, true)
        }
    }
    /**
     * Returns the role cached at first use, not a fresh read from PrefsCache.
     */
    fun getRoleCode(): Int {
        return cachedRoleCode
    }
    /**
     * Null and any value other than 3 both select the default column layout in convert.
     */
    fun setFilterCode(nowFilterCode: Int?){
        this.filterCode = nowFilterCode
    }
    // 设置显示数据的方法
    fun setDisplayMode(mode: Int) {
        // Takes effect only on rows bound after the call.
        displayMode = mode
    }
}
