/*
 * Binds purchase bundles (PurListBean) into purchas_item rows with load-more paging. Each bind
 * sets whether the row can be selected from disabledPurIds and is_selected, writes the joined
 * discount names, then draws the goods in one of two layouts chosen by t_type: a strip of icons
 * with a total count (bindIcons), or an icon column beside per-goods quantity text
 * (bindGoodsItems). Both helpers rebuild their containers and set the visibility of all four goods
 * views themselves, since holders are recycled between rows of different types. The bind ends with
 * the award count and a channel text translated from s_type codes.
 */
package com.valtaza.agent.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.GoodsListBean
import com.valtaza.agent.api.data.PurListBean

import java.util.Comparator

import app.clipboard.GlideImageLoader

class PurchaseAdapter :
    BaseQuickAdapter<PurListBean, BaseViewHolder>(R.layout.purchas_item, null), LoadMoreModule {

    /**
     * Compared with PurListBean.t_type in convert to choose between bindIcons and bindGoodsItems;
     * any other value draws neither.
     */
    val typeWithIcons = 1 // 展示图片
    val typeWithGoodsCount = 2 // 按goods_list展示图标及数量

    var pendingIds = ArrayList<Int>()
    var checkedIds = ArrayList<Int>()

    /**
     * Read on every bind: a row whose pur_id is listed shows the bxhjs text and its check area and
     * checkbox are made unclickable and disabled.
     */
    var disabledPurIds = ArrayList<Int>()  // 不可选择的套装pur_id

    var expandedIds = ArrayList<Int>()

    init {
        // Clicks on llPurCheck reach the adapter's child click listener; convert switches the
        // view's isClickable per row.
        addChildClickViewIds(R.id.llPurCheck)
    }

    override fun convert(holder: BaseViewHolder, item: PurListBean) {
        val checkBoxPurchase = holder.getView<AppCompatCheckBox>(R.id.checkBoxPurchase)

        if (disabledPurIds.isNotEmpty()) {
            if (disabledPurIds.contains(item.pur_id)) {
                holder.setText(R.id.tvKcbz, StringUtils.getString(R.string.bxhjs))
                holder.getView<LinearLayout>(R.id.llPurCheck).isClickable = false
                checkBoxPurchase.isEnabled = false
            } else {
                holder.setText(R.id.tvKcbz, "")
                holder.getView<LinearLayout>(R.id.llPurCheck).isClickable = true
                checkBoxPurchase.isEnabled=true
                // is_selected is numeric; any nonzero value checks the box.
                checkBoxPurchase.isChecked = item.is_selected != 0
            }
        } else {
            holder.setText(R.id.tvKcbz, "")
            holder.getView<LinearLayout>(R.id.llPurCheck).isClickable = true
            checkBoxPurchase.isEnabled=true
            checkBoxPurchase.isChecked = item.is_selected != 0
        }

        if (item.dis!=null) {
            if (item.dis!!.isNotEmpty()) {
                // Names are joined with "、": discounts named A and B become "A、B", shown bold in
                // text_color3 after the yhdx prefix in textColor_5, both at 12sp.
                val disName = item.dis!!.map { it.dis_name }.joinToString("、")
                SpanUtils.with(holder.getView<TextView>(R.id.tvPurDisName))
                    .append(StringUtils.getString(R.string.yhdx))
                    .setForegroundColor(ColorUtils.getColor(R.color.textColor_5))
                    .setFontSize(12, true)
                    .append(disName).setForegroundColor(ColorUtils.getColor(R.color.text_color3))
                    .setFontSize(12, true).setBold().create()
            } else {
                holder.getView<AppCompatTextView>(R.id.tvPurDisName).text = ""
            }
        }else{
            holder.getView<AppCompatTextView>(R.id.tvPurDisName).text = ""
        }

        holder.setText(R.id.tvPurName, item.pur_name)
        if (item.t_type == typeWithIcons) {
            // Sums num over all goods and collects the non-null icons in list order; nums 2 and 3
            // give allnum 5 for the pingshuat text. A null or empty goods_list yields 0 and an
            // empty icon strip.
            var allnum = 0
            val sicons = ArrayList<String>()
            if (item.goods_list?.isNotEmpty() == true) {
                item.goods_list!!.forEach {
                    allnum += it.num
                    if (it.icon != null) {
                        sicons.add(it.icon!!)
                    }
                }
            }

            bindIcons(holder, sicons)
            holder.setText(R.id.tvAllNum, StringUtils.getString(R.string.pingshuat, allnum))
        } else if (item.t_type == typeWithGoodsCount) {
            // Sorts ascending by num in place on the bean's own list, so the item keeps the new
            // order after this bind; lists with zero or one entry are left alone.
            if (item.goods_list != null && item.goods_list!!.size > 1) {
                val comparator: Comparator<GoodsListBean> = compareBy { it.num }
                (item.goods_list as MutableList<GoodsListBean>).sortWith(comparator)
            }
            item.goods_list?.let { bindGoodsItems(holder, it) }
        }
        // The award count is followed by a fixed unit suffix.
        holder.setText(R.id.tvothswitch, "${item.pur_award_num}罐")

        // Each digit code in the comma-separated s_type is replaced by its channel name and each
        // comma by a newline, so "1,4" becomes two lines; the names hold no digits, so later
        // replacements do not alter earlier results. A null s_type gives null text.
        val s_type = item.s_type?.replace("1", "传统渠道")
            ?.replace("2", "现代渠道")
            ?.replace("3", "通路渠道")
            ?.replace("4", "特殊渠道")
            ?.replace(",", "\n")
        holder.setText(R.id.tvChannel, s_type)
    }


    /**
     * Shows the image strip and total count, hides both goods-count columns, and empties llimg so
     * a rebind does not stack icons on old ones. Each URL gets a 13x30dp ImageView, and all of
     * them share one LayoutParams instance.
     */
    fun bindIcons(helper: BaseViewHolder, urlList: ArrayList<String>) {
        helper.getView<LinearLayoutCompat>(R.id.llicon).visibility = View.GONE
        helper.getView<LinearLayoutCompat>(R.id.llgoodsname).visibility = View.GONE
        helper.getView<LinearLayout>(R.id.llimg).visibility = View.VISIBLE
        helper.getView<AppCompatTextView>(R.id.tvAllNum).visibility = View.VISIBLE
        val llimg = helper.getView<LinearLayout>(R.id.llimg)
        llimg.removeAllViews()
        val layoutParams =
            LinearLayout.LayoutParams(SizeUtils.dp2px(13f), SizeUtils.dp2px(30f))
        urlList?.forEach {
            val imageView = ImageView(context)
            imageView.layoutParams = layoutParams
            GlideImageLoader.loadUrlPlain(context, it, imageView)
            llimg.addView(imageView)
        }
    }

    /**
     * Shows the icon and quantity columns and hides the strip and total. The icon column gets one
     * weighted 13x30dp image per goods with 2dp top and bottom padding, even when icon is null, in
     * which case that view stays blank.
     */
    fun bindGoodsItems(helper: BaseViewHolder, urlList: List<GoodsListBean>) {
        helper.getView<LinearLayoutCompat>(R.id.llicon).visibility = View.VISIBLE
        helper.getView<LinearLayoutCompat>(R.id.llgoodsname).visibility = View.VISIBLE
        helper.getView<LinearLayout>(R.id.llimg).visibility = View.GONE
        helper.getView<AppCompatTextView>(R.id.tvAllNum).visibility = View.GONE
        val llicon = helper.getView<LinearLayoutCompat>(R.id.llicon)
        if (llicon.childCount > 0) {
            llicon.removeAllViews()
        }

        for (item in urlList!!) {
            val imgView = AppCompatImageView(llicon.context)
            val layoutParams = LinearLayoutCompat.LayoutParams(
                SizeUtils.dp2px(13f),
                SizeUtils.dp2px(30f),
                1f
            )
            imgView.layoutParams = layoutParams
            val padding = SizeUtils.dp2px(2f)
            imgView.setPadding(0, padding, 0, padding)
            item.icon?.apply {
                GlideImageLoader.loadUrlPlain(llicon.context, this, imgView)
            }
            llicon.addView(imgView)
        }

        val llgoodsname = helper.getView<LinearLayoutCompat>(R.id.llgoodsname)
        if (llgoodsname.childCount > 0) {
            llgoodsname.removeAllViews()
        }
        // Quantity rows use height 0 with weight 1 so they split llgoodsname evenly; goods with
        // num 0 or less get an icon in llicon but no text row here.
        for (item in urlList!!) {
            if (item.num > 0) {
                val goodsTv = AppCompatTextView(llgoodsname.context)

                val layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT, 0, 1f
                )
                goodsTv.layoutParams = layoutParams
                goodsTv.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                goodsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                goodsTv.setTextColor(ColorUtils.getColor(R.color.textColor_5))
                goodsTv.text = StringUtils.getString(R.string.guig_num, item.num)
                llgoodsname.addView(goodsTv)
            }
        }
    }

}
