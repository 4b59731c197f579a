/*
 * Binds ListRelData rows into the shop list layout, with paging through LoadMoreModule. A full
 * bind runs bindShopType, bindFollowButton and highlightColumn, then fills the name, today's gain
 * and four count columns. The payload overload reruns only the first two, so a tag or follow
 * change leaves counts and column colors untouched. sortField is shared by every row and changed
 * only through setSortField. shopMode is read from PrefsCache when the adapter is built, and both
 * convert and applyShopIcon use it to decide whether the follow button, the tag icon and the tag
 * itself are available.
 */
package com.valtaza.agent.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.api.data.ListRelData
import com.valtaza.agent.utils.PrefsCache
import app.util.CommonUtils

class ShopListAdapter : BaseQuickAdapter<ListRelData, BaseViewHolder>(R.layout.item_shop_list),
    LoadMoreModule {
    /**
     * Read once at construction, so a later assignment affects only rows bound afterwards. Modes
     * 7, 8, 81, 82, 83 and 84 hide the follow button, disable the type tag and attach no tag icon.
     */
    var shopMode = PrefsCache.getUser()
    /**
     * Defaults to "bsbq", which no named branch of highlightColumn matches, so all three columns
     * show in gray until another field is set.
     */
    private var sortField = "bsbq"  //排序字段

    init {
        // Taps on the follow button, type tag and right image are reported through the library's
        // child click listener rather than as row clicks.
        addChildClickViewIds(R.id.text_follow, R.id.type, R.id.img_right)
    }

    // 完整绑定（首次显示时调用）
    override fun convert(helper: BaseViewHolder, item: ListRelData) {
        // The tag and follow button use the same methods as the payload path, so full and partial
        // binds draw them identically.
        bindShopType(helper, item)
        bindFollowButton(helper, item)

        // This runs on every full bind so a recycled view gets the colors for the current
        // sortField and not those of its previous row. The text chain below prefixes the name with
        // the 1-based position: adapter position 0 shows "1.", and a null shopName leaves only the
        // number.
        highlightColumn(helper)  // 排序字段高亮

        // 其他文本绑定
        helper.setText(
            R.id.shop_name,
            "${helper.adapterPosition + 1}.${item.shopName.orEmpty()}"
        )
            .setText(
                R.id.today_add_num, "今日+${CommonUtils.formatCount(
                    item.toDaySub.toString()
                )}箱"
            )
            .setText(R.id.shop_boxes, CommonUtils.formatCount(item.bsbq.toString()))
            .setText(R.id.n1_boxes, CommonUtils.formatCount(item.n1sq.toString()))
            .setText(R.id.n2_boxes, CommonUtils.formatCount(item.n2sq.toString()))
            .setText(R.id.ce_boxes, CommonUtils.formatCount(item.ceiq.toString()))
        // A positive gain is blue; zero or a negative value is black. Both branches set a color so
        // a recycled view never keeps the previous row's blue.
        if (item.toDaySub > 0) {
            helper.setTextColorRes(R.id.today_add_num, R.color.c_blue)
        } else {
            helper.setTextColorRes(R.id.today_add_num, R.color.c_black_1e)
        }

        // In modes 7, 8, 81 to 84 the follow button is gone from the layout and the tag is
        // disabled. Every other mode shows and enables both, and setting both states on each bind
        // resets recycled views.
        when(shopMode){
            7, 8, 81, 82, 83, 84 -> {
                helper.setGone(R.id.text_follow, true)
                helper.setEnabled(R.id.type,false)
            }
            else ->{
                helper.setGone(R.id.text_follow, false)
                helper.setEnabled(R.id.type,true)
            }
        }
    }

    // 局部更新（带 payload 刷新时调用）
    override fun convert(helper: BaseViewHolder, item: ListRelData, payloads: List<Any>) {
        // Each payload in the list is applied in turn, so one refresh carrying both 1 and 2
        // redraws the tag and the follow button. The row number, counts, today's color and column
        // highlight stay as they are, so a new sortField needs a full bind.
        payloads.forEach { payload ->
            when (payload) {
                1 -> bindShopType(helper, item) // 仅更新 shopType
                2 -> bindFollowButton(helper, item) // 仅更新关注按钮
                else -> {} // 忽略未知 payload
            }
        }
    }

    /**
     * Only shop types 1 to 4 are styled; any other value clears the tag.
     */
    fun bindShopType(helper: BaseViewHolder, item: ListRelData) {
        // Each styled case sets the background, text color, label and, through applyShopIcon, the
        // right-hand icon. The else branch clears all of them so a recycled view does not keep the
        // tag of the type it showed before.
        when (item.shopType) {
            1 -> {
                helper.setBackgroundResource(R.id.type, R.drawable.shape_bg_blue)
                    .setTextColor(R.id.type, Color.parseColor("#FF0055FF"))
                    .setText(R.id.type, "传统店铺")
                val drawable = context.resources.getDrawable(R.mipmap.ic_shiyong_wh)
                applyShopIcon(drawable, helper, item.shopType)
            }
            2 -> {
                helper.setBackgroundResource(R.id.type, R.drawable.shape_bg_green)
                    .setTextColor(R.id.type, Color.parseColor("#05A787"))
                    .setText(R.id.type, "现渠店铺")
                val drawable = context.resources.getDrawable(R.mipmap.ic_shiyong_lv)
                applyShopIcon(drawable, helper, item.shopType)
            }
            3 -> {
                helper.setBackgroundResource(R.id.type, R.drawable.shape_bg_yellow)
                    .setTextColor(R.id.type, Color.parseColor("#FFA000"))
                    .setText(R.id.type, "通路店铺")
                val drawable = context.resources.getDrawable(R.mipmap.ic_shiyong_huang)
                applyShopIcon(drawable, helper, item.shopType)
            }
            4 -> {
                helper.setBackgroundResource(R.id.type, R.drawable.shape_bg_zi)
                    .setTextColor(R.id.type, Color.parseColor("#F01CFF"))
                    .setText(R.id.type, "特渠店铺")
                val drawable = context.resources.getDrawable(R.mipmap.ic_shiyong_zi)
                applyShopIcon(drawable, helper, item.shopType)
            }
            else -> {
                helper.setText(R.id.type, "")
                    .setBackgroundResource(R.id.type, 0)
                // Passing null for every side removes an icon left over from an earlier styled
                // bind.
                helper.getView<TextView>(R.id.type).setCompoundDrawables(null, null, null, null)
            }
        }
    }

    fun bindFollowButton(helper: BaseViewHolder, item: ListRelData) {
        // Only follow == 1 counts as followed; 0 or any other value shows the red "+关注" prompt.
        // Both branches set the text, color and background, so a recycled button is fully reset.
        if (item.follow == 1) {
            helper.setText(R.id.text_follow, "已关注")
                .setTextColor(R.id.text_follow, Color.parseColor("#9F9F9F"))
                .setBackgroundResource(R.id.text_follow, R.drawable.shape_bg_hui)
        } else {
            helper.setText(R.id.text_follow, "+关注")
                .setTextColor(R.id.text_follow, Color.parseColor("#FF0000"))
                .setBackgroundResource(R.id.text_follow, R.drawable.shape_bg_red)
        }
    }

    /**
     * Colors only the n1, n2 and ce columns. Any sort field without a branch here shows all
     * three in gray.
     */
    fun highlightColumn(helper: BaseViewHolder){
        // Example: sortField "n2sq" turns n2_boxes blue and n1_boxes and ce_boxes gray. shop_boxes
        // keeps its layout color whatever the field is.
        when (sortField) {
            "n1sq" -> {
                helper.setTextColorRes(R.id.n1_boxes, R.color.c_blue)
                helper.setTextColorRes(R.id.n2_boxes, R.color.c_text_gray)
                helper.setTextColorRes(R.id.ce_boxes, R.color.c_text_gray)
            }
            "n2sq" -> {
                helper.setTextColorRes(R.id.n1_boxes, R.color.c_text_gray)
                helper.setTextColorRes(R.id.n2_boxes, R.color.c_blue)
                helper.setTextColorRes(R.id.ce_boxes, R.color.c_text_gray)
            }
            "ceiq" -> {
                helper.setTextColorRes(R.id.n1_boxes, R.color.c_text_gray)
                helper.setTextColorRes(R.id.n2_boxes, R.color.c_text_gray)
                helper.setTextColorRes(R.id.ce_boxes, R.color.c_blue)
            }
            else -> {
                helper.setTextColorRes(R.id.n1_boxes, R.color.c_text_gray)
                helper.setTextColorRes(R.id.n2_boxes, R.color.c_text_gray)
                helper.setTextColorRes(R.id.ce_boxes, R.color.c_text_gray)
            }
        }
    }

    /**
     * This only stores the value and redraws nothing. Rows already on screen keep their colors
     * until the caller triggers a full bind.
     */
    fun setSortField(part: String) {
        sortField = part
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so setBounds to the minimum size
     * is needed or the icon has no size. The icon goes to the right of the tag text. In modes 7,
     * 8, 81 to 84 nothing is attached.
     */
    fun applyShopIcon(drawable: Drawable, helper: BaseViewHolder, shopType : Int) {
        when(shopMode){
            7, 8, 81, 82, 83, 84 -> {
            }
            else ->{
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                helper.getView<TextView>(R.id.type).setCompoundDrawables(null,null,drawable, null)
            }
        }

    }
}
