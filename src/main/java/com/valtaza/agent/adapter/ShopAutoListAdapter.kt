/*
 * Binds one shop row of a selectable shop list. convert fills in the name, masked phone and shop
 * id, then turns each optional part of the ShopBean into shown or hidden views and coloured span
 * text: cash, stock, card coupons, sign lists and the status flags. Small helpers build the
 * pieces: getStockColor and formatStockQty style the numbers, joinSignTitles builds the
 * slash-joined sign lines, and showBindName composes the bind line. Rows are recycled, so most
 * sections set both the shown and the hidden state on every bind. The offline check runs last in
 * convert so that hideSignViews overrides whatever the earlier steps made visible.
 */
package com.valtaza.agent.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.clipboard.GlideImageLoader
import app.util.AppUtils2
import app.util.DecimalCalc
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.ShopBean
import com.valtaza.agent.modules.Signed
import com.valtaza.agent.view.MoneyView
import com.valtaza.network.R

class ShopAutoListAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_select_auto_shop), LoadMoreModule {

    init {
        // Registers these ids as clickable children, so taps on the phone, map, rebind and modify
        // views reach the adapter's child click listener instead of the row click.
        addChildClickViewIds(R.id.call_phone)
        addChildClickViewIds(R.id.filter_phone, R.id.filter_map)
        addChildClickViewIds(R.id.change_bind, R.id.modify_name, R.id.modify_phone)
    }

    //获取 库存 颜色
    fun getStockColor(num: Int?): Int {
        //正数
        val positiveColor = ColorUtils.getColor(R.color.blueKc)
        //负数颜色
        val negativeColor = ColorUtils.getColor(R.color.gree_008F6B)
        //默认颜色
        val default = ColorUtils.getColor(R.color.grayKc)

        // Zero counts as positive, so a stock of 0 is blue, and only a missing count gets the gray
        // default: null gives grayKc, 0 gives blueKc, -3 gives gree_008F6B.
        return if (num == null) {
            default
        } else {
            if (num >= 0) {
                positiveColor
            } else {
                //负数
                negativeColor
            }
        }

    }

    /**
     * Each section decides visibility from the item alone. The group containers two_lay and
     * shop_quan_lay are decided after their parts, from the same null checks, so content added to
     * those groups must also be added to their conditions.
     */
    override fun convert(holder: BaseViewHolder, item: ShopBean) {
        //商铺名称
        holder.setText(R.id.item_shop_name, item.name)
        // The masked number fills the shop_phone format string, and the modify_name view shows the
        // shop id through shop_number.
        val maskPhone = AppUtils2.maskPhone(item.mobile)
        holder.setText(R.id.filter_phone, StringUtils.getString(R.string.shop_phone, maskPhone))
            .setText(R.id.modify_name, StringUtils.getString(R.string.shop_number, item.shop_id.toString()))


        //金额相关 内容
        item.cash?.let {
            holder.setGone(R.id.shop_money_lay, false)
            val get: MoneyView = holder.getView(R.id.shop_money)
            // The shown amount comes from balance and lock_balance, passed as strings to
            // DecimalCalc.subtractToString and then formatted by AppUtils2.formatAmount; getView
            // requires shop_money to exist in the layout.
            val subtractToString = DecimalCalc.subtractToString(it.balance.toString(), it.lock_balance.toString())
            get.setMoneyText(AppUtils2.formatAmount(subtractToString))
        }
        // This separate null check hides the money row on a recycled view, since the let block
        // above only handles the non-null case.
        if (item.cash == null) {//金额为NULL 隐藏掉
            holder.setGone(R.id.shop_money_lay, true)
        }


        //商铺类型
        when (item.shop_type) {
            // Type 0 hides the label; types 1 to 5 each show it with white text, their own
            // background drawable and a fixed title.
            0 -> holder.getView<AppCompatTextView>(R.id.shop_type_tv)?.setVisibility(View.GONE)

            1 -> {//	传统店铺
                val sp = holder.getView<AppCompatTextView>(R.id.shop_type_tv)
                sp?.setVisibility(View.VISIBLE)
                sp?.setTextColor(ColorUtils.getColor(R.color.white))
                sp?.setBackgroundResource(R.drawable.shop_type_1)
                sp?.setText("传统店铺")
            }

            2 -> {//	现渠店铺
                val sp = holder.getView<AppCompatTextView>(R.id.shop_type_tv)
                sp?.setVisibility(View.VISIBLE)
                sp?.setTextColor(ColorUtils.getColor(R.color.white))
                sp?.setBackgroundResource(R.drawable.shop_type_xianqudao)
                sp?.setText("现渠店铺")
            }

            3 -> {//	通路店铺
                val sp = holder.getView<AppCompatTextView>(R.id.shop_type_tv)
                sp?.setVisibility(View.VISIBLE)
                sp?.setTextColor(ColorUtils.getColor(R.color.white))
                sp?.setBackgroundResource(R.drawable.shop_type_Tonglu)
                sp?.setText("通路店铺")
            }

            4 -> {//	特渠店铺
                val sp = holder.getView<AppCompatTextView>(R.id.shop_type_tv)
                sp?.setVisibility(View.VISIBLE)
                sp?.setTextColor(ColorUtils.getColor(R.color.white))
                sp?.setBackgroundResource(R.drawable.shop_type_Tequdao)
                sp?.setText("特渠店铺")
            }

            5 -> {//	电子商务
                val sp = holder.getView<AppCompatTextView>(R.id.shop_type_tv)
                sp?.setVisibility(View.VISIBLE)
                sp?.setTextColor(ColorUtils.getColor(R.color.white))
                sp?.setBackgroundResource(R.drawable.shop_type_Dianshangqudao)
                sp?.setText("电子商务")
            }
        }

        // store_type 1 hides the bind status and skips bind_status entirely. Otherwise bind_status
        // 0, 1 and 2 choose the drawable, text and colour, and 0 and 2 share the orange background
        // and gray text.
        if (item.store_type == 1) {
            holder.setGone(R.id.bind_status_tv, true)
        } else {
            holder.setGone(R.id.bind_status_tv, false)

            //绑定状态
            when (item.bind_status) {
                0 -> {
                    holder.setBackgroundResource(R.id.bind_status_tv, R.drawable.btn_style_orange_18_bg_19)

                        .setText(R.id.bind_status_tv, StringUtils.getString(R.string.shop_bind))
                        .setTextColor(R.id.bind_status_tv, ColorUtils.getColor(R.color.gray_9B9B9B))
                }

                1 -> {
                    holder.setBackgroundResource(R.id.bind_status_tv, R.drawable.btn_style_blue_18_bg_31)
                        .setText(R.id.bind_status_tv, StringUtils.getString(R.string.shop_unbind))
                        .setTextColor(R.id.bind_status_tv, ColorUtils.getColor(R.color.blue_50A3F4))
                }

                2 -> {
                    holder.setBackgroundResource(R.id.bind_status_tv, R.drawable.btn_style_orange_18_bg_19)

                        .setText(R.id.bind_status_tv, "他人关联")
                        .setTextColor(R.id.bind_status_tv, ColorUtils.getColor(R.color.gray_9B9B9B))
                }
            }
        }


        //店铺等级 显示
        if (item.grade <= 0) {
            // A grade of 0 or below hides the label; grades 1 to 3 map to the three shop_grade
            // strings.
            holder.setGone(R.id.shop_grade_tv, true)
        } else {
            holder.setGone(R.id.shop_grade_tv, false)
            when (item.grade) {
                1 -> holder.setText(R.id.shop_grade_tv, StringUtils.getString(R.string.shop_grade_1))

                2 -> holder.setText(R.id.shop_grade_tv, StringUtils.getString(R.string.shop_grade_2))

                3 -> holder.setText(R.id.shop_grade_tv, StringUtils.getString(R.string.shop_grade_3))

            }

        }


        //是否启动收费
        when (item.fee_status) {
            // Only fee_status 1 shows check_status; every other value hides it.
            1 -> holder.setGone(R.id.check_status, false)
            else -> {
                holder.setGone(R.id.check_status, true)
            }
        }

        //判断店铺 图片
        item.picture?.let {
            // A non-null picture is loaded with a default image and a corner value of 4. A null
            // picture clears the drawable below, so a recycled row does not keep the previous
            // shop's image.
            GlideImageLoader.loadRoundedUrlWithDefault(context, it, holder.getView<ImageView>(R.id.item_shop_iv), 4)
        }
        if (item.picture == null) {
            holder.getView<ImageView>(R.id.item_shop_iv).setImageDrawable(null)
        }

        /**
         * 判断 签约信息
         * flow_type_2 与 flow_type_4 都为空时隐藏签约标签，否则显示
         */
        if (item.pro_list != null) {

            // isNullOrEmpty on the safe call treats a null list like an empty one, so the sign tag
            // shows when either flow_type_2 or flow_type_4 has at least one entry.
            if (item.pro_list?.flow_type_2.isNullOrEmpty()
                && item.pro_list?.flow_type_4.isNullOrEmpty()
            ) {
                holder.setGone(R.id.sign_status, true)
            } else {
                holder.setGone(R.id.sign_status, false)
            }
        } else {
            holder.setGone(R.id.sign_status, true)
        }


        //审核状态
        when (item.check_status) {
            // Status 2 or 3 hides status_iv and shows mian_qian only when cash_status is 1. Status
            // 1 shows status_iv and hides mian_qian. Every other value hides both.
            2, 3,
            -> {
                holder.setGone(R.id.status_iv, true)
                if (item.cash_status == 1) {
                    holder.setGone(R.id.mian_qian, false)
                } else {
                    holder.setGone(R.id.mian_qian, true)
                }
            }

            1 -> {
                holder.setGone(R.id.status_iv, false).setGone(R.id.mian_qian, true)
            }


            else -> {
                holder.setGone(R.id.status_iv, true).setGone(R.id.mian_qian, true)
            }
        }


        //判断是否绑定vip
        if (item.vip == 1) {//0没有，1是
            // vip 1 shows the tag; any other value, including 0, hides it.
            holder.setGone(R.id.vip_tag, false)
        } else {
            holder.setGone(R.id.vip_tag, true)
        }

        // Runs for every row, so tv_bind_name is always rewritten, and it gets empty text when
        // both names are null.
        showBindName(holder, item)

        // ================= 库存信息 =================
        if (item.stock == null) {
            //没数据 隐藏掉
            holder.setGone(R.id.auto_item_red_kc_tv, true)
                .setVisible(R.id.auto_item_zhanma_kc_tv, false)
        } else {
            //有数据 显示控件
            holder.setGone(R.id.auto_item_red_kc_tv, false)
                .setVisible(R.id.auto_item_zhanma_kc_tv, true)

            //红牛库存文本拼接 颜色
            SpanUtils.with(holder.getViewOrNull(R.id.auto_item_red_kc_tv))
                .append("红牛").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                .append("库存(箱):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                .append(formatStockQty(item.stock?.hn_stock_qty))
                .setForegroundColor(getStockColor(item.stock?.hn_stock_qty))
                .setFontSize(14, true).setBold()
                .create()

            //战马库存文本拼接 颜色
            SpanUtils.with(holder.getViewOrNull(R.id.auto_item_zhanma_kc_tv))
                .append("战马").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                .append("库存(箱):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                .append(formatStockQty(item.stock?.zm_stock_qty))
                .setForegroundColor(getStockColor(item.stock?.zm_stock_qty))
                .setFontSize(14, true).setBold()
                .create()
        }
        // two_lay holds the money and stock rows and is hidden only when cash and stock are both
        // null; for example, cash present with stock null keeps it visible with just the money
        // row. In the stock block above, the 战马 line uses setVisible, so it keeps its space when
        // hidden, while the 红牛 line is set gone.
        if (item.cash == null && item.stock == null) { //没数据 金额 库存 都要隐藏
            holder.setGone(R.id.two_lay, true)
        } else {
            holder.setGone(R.id.two_lay, false)
        }

        // ================= 签约中 / 已签约 =================
        item.pro_list?.let { procedure ->
                // flow_type_2：签约中
                val signingTv = holder.getViewOrNull<TextView>(R.id.acting_label_tv)
                // Each line is hidden when its list is null or empty. When pro_list itself is
                // null, both lines are hidden below.
                if (procedure.flow_type_2.isNullOrEmpty()) {
                    holder.setGone(R.id.acting_label_tv, true)
                } else {
                    holder.setGone(R.id.acting_label_tv, false)
                    // Built as a blackOr33 prefix plus the gray slash-joined titles, so titles A
                    // and B give 签约中:A/B.
                    SpanUtils.with(signingTv)
                        .append("签约中:").setForegroundColor(ColorUtils.getColor(R.color.blackOr33))
                        .append(joinSignTitles(procedure.flow_type_2)).setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                        .create()
                }

                // flow_type_4：已签约
                val signedTv = holder.getViewOrNull<TextView>(R.id.acting_label_tv_1)
                if (procedure.flow_type_4.isNullOrEmpty()) {
                    holder.setGone(R.id.acting_label_tv_1, true)
                } else {
                    holder.setGone(R.id.acting_label_tv_1, false)
                    // Same build as the signing line, but with a greeBase prefix and the titles
                    // from flow_type_4.
                    SpanUtils.with(signedTv)
                        .append("已签约:").setForegroundColor(ColorUtils.getColor(R.color.greeBase))
                        .append(joinSignTitles(procedure.flow_type_4)).setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                        .create()
                }
            }
        if (item.pro_list == null) {
            holder.setGone(R.id.acting_label_tv, true)
                .setGone(R.id.acting_label_tv_1, true)
        }

        // ================= 卡券信息 =================
        if (item.card?.usable?.exc == null) { //没数据
            // The three coupon rows exist only when card.usable.exc is non-null. Each count inside
            // it still defaults to 0 when null, so an exc whose counts are all null shows three
            // gray zeros.
            holder.setGone(R.id.shop_quan_one_lay, true)
                .setGone(R.id.shop_quan_second, true)
                .setGone(R.id.shop_quan_kc_three, true)
        } else {  //有数据
            holder.setGone(R.id.shop_quan_one_lay, false)
                .setGone(R.id.shop_quan_second, false)
                .setGone(R.id.shop_quan_kc_three, false)

            //1 可用兑换券
            val jzjFy = (item.card?.usable?.exc?.exc_num ?: 0) +
                    (item.card?.usable?.exc?.exc_jl ?: 0)
            // The first row sums three counts; for example, exc_num 2 + exc_jl 1 + exc_dhq 0 = 3.
            // Only a total above 0 gets the hnColor highlight; otherwise the number is gray like
            // its label.
            val quanTotal = jzjFy + (item.card?.usable?.exc?.exc_dhq ?: 0)
            if (quanTotal > 0) {
                SpanUtils.with(holder.getViewOrNull(R.id.shop_quan_one_lay))
                    .append("可用兑换券").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                    .append("(张):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .append(formatStockQty(quanTotal)).setForegroundColor(ColorUtils.getColor(R.color.hnColor))
                    .setFontSize(14, true).setBold()
                    .create()
            } else {
                SpanUtils.with(holder.getViewOrNull(R.id.shop_quan_one_lay))
                    .append("可用兑换券").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                    .append("(张):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .append(formatStockQty(quanTotal)).setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .setFontSize(14, true).setBold()
                    .create()
            }

            //2 红牛
            val hnCount = item.card?.usable?.exc?.exc_hn ?: 0
            // The 红牛 count is blueKc when above 0 and gray at 0 or below; the two branches differ
            // only in that colour.
            if (hnCount > 0) {
                SpanUtils.with(holder.getViewOrNull(R.id.shop_quan_second))
                    .append("红牛").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                    .append("(张):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .append(formatStockQty(hnCount)).setForegroundColor(ColorUtils.getColor(R.color.blueKc))
                    .setFontSize(14, true).setBold()
                    .create()
            } else {
                SpanUtils.with(holder.getViewOrNull(R.id.shop_quan_second))
                    .append("红牛").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                    .append("(张):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .append(formatStockQty(hnCount)).setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .setFontSize(14, true).setBold()
                    .create()
            }

            //3 战马
            val zmCount = item.card?.usable?.exc?.exc_zm ?: 0
            // Same rule for 战马, with the highlight in gree_008F6B.
            if (zmCount > 0) {
                SpanUtils.with(holder.getViewOrNull(R.id.shop_quan_kc_three))
                    .append("战马").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                    .append("(张):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .append(formatStockQty(zmCount)).setForegroundColor(ColorUtils.getColor(R.color.gree_008F6B))
                    .setFontSize(14, true).setBold()
                    .create()
            } else {
                SpanUtils.with(holder.getViewOrNull(R.id.shop_quan_kc_three))
                    .append("战马").setForegroundColor(ColorUtils.getColor(R.color.bluePrmoKc))
                    .append("(张):").setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .append(formatStockQty(zmCount)).setForegroundColor(ColorUtils.getColor(R.color.gray_9B9B9B))
                    .setFontSize(14, true).setBold()
                    .create()
            }
        }

        //卡券 和 库存都无
        if (item.card?.usable?.exc == null && item.stock == null) {
            // The area and its divider shop_quan_lin stay visible while stock is present, even
            // when the coupon rows above are gone; they hide only when both are null.
            holder.setGone(R.id.shop_quan_lay, true).setGone(R.id.shop_quan_lin, true)
        } else {
            holder.setGone(R.id.shop_quan_lay, false).setGone(R.id.shop_quan_lin, false)
        }

        //年度签约
        if (item.annual == 1) {
            // Only annual 1 shows year_qian.
            holder.setGone(R.id.year_qian, false)
        } else {
            holder.setGone(R.id.year_qian, true)
        }

        //离店状态
        if (item.leave != 1) {
            // Only leave 1 shows the leave_store mark.
            holder.setGone(R.id.leave_store, true)
        } else {
            holder.setGone(R.id.leave_store, false)
        }

        //开户状态
        if (item.open_status == 1) {
            // The sense is inverted here: open_status 1 hides base_label_om, and every other value
            // shows it.
            holder.setGone(R.id.base_label_om, true)
        } else {
            holder.setGone(R.id.base_label_om, false)
        }

        //离店或 store_type 为 1 时隐藏
        if (item.leave == 1 || item.store_type == 1) {
            // change_bind is also registered as a child click id in init, so hiding it here
            // removes that tap target for shops with leave 1 or store_type 1.
            holder.setGone(R.id.change_bind, true)
        } else {
            holder.setGone(R.id.change_bind, false)
        }

        //解绑按钮
        if (item.abnormal == 1) {
            // abnormal 1 is the only value that shows tv_unbind.
            holder.setGone(R.id.tv_unbind, false)
        } else {
            holder.setGone(R.id.tv_unbind, true)
        }

        // paper_id 大于 0 时显示
        holder.setGone(R.id.tv_yuanqi, AppUtils2.orDefaultInt(item.paper_id.orEmpty().toIntOrNull()) <= 0)
        // is_sfa 大于 0 时显示
        holder.setGone(R.id.tv_ztmx, AppUtils2.orDefaultInt(item.is_sfa) <= 0)

        // ================= 离线模式签约信息隐藏 =================
        if (AppUtils2.isOfflineMode()) {
            // Must stay after every other step so these views end up hidden in offline mode
            // whatever the item holds; placed earlier, the later steps could show them again.
            hideSignViews(holder)
        }

    }

    // ==================== 拼接签约标题 ========================
    fun joinSignTitles(signedList: List<Signed>?): String {
        // Null or empty input returns an empty string, so the span builders always get text.
        if (signedList.isNullOrEmpty()) return ""
        val sb = StringBuffer()
        // The separator follows every title except the last, and a null title becomes empty: [A,
        // null, C] gives A//C and [A] gives A.
        for ((index, signed) in signedList.withIndex()) {
            if (index == signedList.size - 1) {
                sb.append(signed.title ?: "")
            } else {
                sb.append(signed.title ?: "").append("/")
            }
        }
        return sb.toString()
    }

    /**
     * 离线模式下隐藏签约、金额与库存相关布局
     */
    fun hideSignViews(helper: BaseViewHolder) {
        // Only hides views and never restores them. Each of these views has its own show branch in
        // convert, so a later bind outside offline mode can show them again.
        helper.setGone(R.id.check_status, true)
            .setGone(R.id.mian_qian, true)
            .setGone(R.id.shop_money_lay, true)  // 金额
            .setGone(R.id.sign_status, true)  // 签约标签
            .setGone(R.id.status_iv, true)
            .setGone(R.id.auto_item_red_kc_tv, true) // 红牛库存
            .setGone(R.id.auto_item_zhanma_kc_tv, true) // 战马库存

    }


    fun showBindName(helper: BaseViewHolder, bean: ShopBean) {
        // Null names become empty: bind_name null with office_name X gives " | X", and an empty
        // office_name shows bind_name alone.
        val bindName = bean.bind_name ?: ""
        val officeName = bean.office_name ?: ""
        if (officeName.isEmpty()) {
            helper.setText(R.id.tv_bind_name, bindName)
        } else {
            helper.setText(R.id.tv_bind_name, "$bindName | $officeName")
        }
    }

    /**
     * 格式化数量：空时显示默认占位文本
     */
    fun formatStockQty(qty: Int?): String {
        // A null quantity shows the default_tx string instead of a number; any other value,
        // including negatives, goes through AppUtils2.formatInteger as its decimal text.
        if (qty == null) {
            return StringUtils.getString(R.string.default_tx)
        }
        return AppUtils2.formatInteger(qty.toString())
    }


}
