/*
 * Binds one purchase-order row of a RecyclerView and decides whether the user may pick it for
 * support. convert first works out how many units the row still needs (needAllNum) from its type
 * and t_type. It then works out how many units the shared skuRequests list supplies (add_num),
 * counting a substitute good by the ratio of its price to the main good's price. Those two numbers
 * set whether the checkbox and support area are enabled. The method then rebuilds the row's views:
 * a header span, SKU rows, and award, exchange and gift sections, or a nested task list for type
 * 3.
 */
package com.valtaza.agent.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.api.data.AllMultiIndexBean
import com.valtaza.agent.api.data.GoodsRepListBean
import com.valtaza.agent.api.data.OrderGoodsList
import com.valtaza.agent.api.data.OrderPurList
import com.valtaza.agent.api.data.SkuArrRequest
import com.valtaza.network.R
import app.util.CommonUtils.formatNum
import java.math.BigDecimal

/**
 * skuRequests is held for the adapter's whole life and read on every bind but never modified here,
 * so every row is checked against the same requests; a request's null num counts as 0 throughout.
 */
class OrderPurAdapter(private var skuRequests: ArrayList<SkuArrRequest>) :
    BaseQuickAdapter<OrderPurList, BaseViewHolder>(R.layout.item_order_pur), LoadMoreModule {
    /**
     * Registering the support area as a child-click id lets the owner receive its taps through the
     * base adapter's child-click listener; convert later turns its isClickable on or off per row.
     */
    init {
        addChildClickViewIds(R.id.app_order_pur_support_view)
    }
    /**
     * Runs on every bind. All accumulators below are local, so nothing carries over between rows
     * except skuRequests and whatever recycled views still hold.
     */
    override fun convert(holder: BaseViewHolder, item: OrderPurList) {
        // allMultiIndexList records num per p_no from r_goods_list, and lMultiIndexList records it
        // from goods_list. allGoodsInfoList flattens the substitutes of every goods entry into one
        // list.
        var allMultiIndexList= arrayListOf<AllMultiIndexBean>()
        var lMultiIndexList= arrayListOf<AllMultiIndexBean>()
        var allGoodsInfoList= arrayListOf<GoodsRepListBean>()
        // exchange_price_list holds the r_p_no values already added to ex_check_price, so a
        // fractional substitute amount is summed only once per bind, across both passes over
        // skuRequests.
        var exchange_price_list= arrayListOf<String>()
        var needAllNum=0
        var ex_check_price=0.0
        // needAllNum stays 0 for any t_type other than 1 or 2.
        when(item.t_type){
            1->{
                if(item.type == 1 || item.type == 4){//建单|组合
                    // Remaining need never goes negative, e.g. need_num 10 and ordered_num 3 give
                    // 7, while ordered_num 12 gives 0.
                    needAllNum= if(item.ordered_num<item.need_num){
                        item.need_num-item.ordered_num
                    }else{
                        0
                    }
                }else if(item.type == 2){//点单
                    needAllNum=item.need_num
                }else{//mit
                    // Only the first mit entry's need_num is used; a null or empty mit_list gives
                    // 0.
                    needAllNum=item.mit_list?.firstOrNull()?.need_num ?: 0
                }
            }
            2->{
                // Holds the converted amount of the latest substitute match in the first pass over
                // skuRequests.
                var one_check_price=0
                if(item.type == 1){
                    item.r_goods_list?.forEach {
                        allMultiIndexList.add(AllMultiIndexBean(num = it.num, p_no = it.p_no))
                    }
                    item.goods_list?.forEach {
                        it.goods_rep_list?.forEach {  grl->
                            allGoodsInfoList.add(grl)
                        }
                        lMultiIndexList.add(AllMultiIndexBean(num = it.num, p_no = it.p_no))
                    }

                    // For each request, a goods entry whose p_no matches has its acting_num
                    // overwritten with the request num. The request is then compared with every
                    // flattened substitute, so one substitute match adds its converted amount to
                    // each lMultiIndexList entry in turn. The block also feeds ex_check_price and
                    // exchange_price_list.
                    skuRequests.forEach {
                        lMultiIndexList.forEach { alm ->
                            if(it.sku_no == alm.p_no){
                                alm.acting_num=it.num?.toInt() ?: 0
                            }
                            allGoodsInfoList.forEach{  gfi ->
                                if(it.sku_no == gfi.r_p_no){
                                    val acting_num=alm.acting_num
                                    when(gfi.type){
                                        1->{//不足部分换成兑换币
                                            // Worked case: num 3, r_price 2.5 and price 10 give
                                            // 7.5 / 10 = 0.75, which truncates to 0 whole units. A
                                            // price of 0 makes the float quotient infinite
                                            // (clamped to Int.MAX_VALUE by toInt), or NaN (which
                                            // becomes 0) when r_price is 0 as well.
                                            val r_price=(it.num?.toInt() ?: 0)* BigDecimal(gfi.r_price).toFloat()
                                            one_check_price = (r_price/BigDecimal(gfi.price).toFloat()).toInt()

                                            // When the converted amount truncates to 0, its
                                            // fraction (0.75 above) is kept in ex_check_price,
                                            // once per r_p_no.
                                            if(one_check_price==0 && !exchange_price_list.contains(gfi.r_p_no)){
                                                exchange_price_list.add(gfi.r_p_no)
                                                ex_check_price+=(r_price/BigDecimal(gfi.price).toFloat())
                                            }

                                        }
                                        else->{//与数量匹配
                                            // Substitute types other than 1 count unit for unit
                                            // with the request num.
                                            one_check_price=it.num?.toInt() ?: 0
                                        }
                                    }
                                    alm.acting_num=(acting_num+one_check_price)
                                }
                            }
                        }
                    }
                }else{
                    if(item.type != 3){
                        // Need is the sum of num over the order's goods, or over the first mit
                        // entry's goods for type 3.
                        item.goods_list?.forEachIndexed { _, it_value ->
                            needAllNum += it_value.num
                        }
                    }else{//mit
                        item.mit_list?.firstOrNull()?.goods_list?.forEach {
                            needAllNum += it.num
                        }
                    }
                    //需支援数量
                    if(item.type != 3 || item.type != 2){
                        // Already ordered units are subtracted with a floor of 0, e.g. a goods sum
                        // of 10 with ordered_num 4 leaves 6, and ordered_num 12 leaves 0.
                        if(item.ordered_num>= needAllNum){
                            needAllNum=0
                        }else{
                            needAllNum= needAllNum-item.ordered_num
                        }
                    }
                }
            }
        }

        // add_num is the total this row would receive from skuRequests. A direct p_no match adds
        // the request num, and a substitute r_p_no match adds the converted amount. For example,
        // num 4, r_price 5 and price 10 give 20 / 10 = 2 units.
        var add_num=0
        skuRequests.forEach {
            // Reset for each request, so one request's substitute result never leaks into the
            // next.
            var one_check_price=0
            when(item.type){
                3->{//mit
                    // Type 3 rows match against the first mit entry's goods only, and a null or
                    // empty mit_list adds nothing.
                    item.mit_list?.firstOrNull()?.goods_list?.forEach { iml ->
                        if(it.sku_no == iml.p_no){
                            add_num+=it.num?.toInt() ?: 0
                        }
                        iml.goods_rep_list?.forEach { gr ->
                            if(it.sku_no == gr.r_p_no){
                                one_check_price=if(gr.type == 1){//提取不足部分
                                    val r_price=(it.num?.toInt() ?: 0)* BigDecimal(gr.r_price).toFloat()
                                    val price=(r_price/BigDecimal(gr.price).toFloat()).toInt()
                                    // Shares exchange_price_list with the first pass, so a
                                    // substitute whose fraction was already counted there is not
                                    // added again.
                                    if(price==0 && !exchange_price_list.contains(gr.r_p_no)){
                                        exchange_price_list.add(gr.r_p_no)
                                        ex_check_price+=(r_price/BigDecimal(gr.price).toFloat())
                                    }
                                    price
                                }else{
                                    it.num?.toInt() ?: 0
                                }
                                add_num+=one_check_price
                            }
                        }
                    }
                }
                else->{//建单  点单  组合
                    // All other types match against the row's own goods_list with the same direct
                    // and substitute rules as the mit branch.
                    item.goods_list?.forEach { iml ->
                        if(it.sku_no == iml.p_no){
                            add_num+=it.num?.toInt() ?: 0
                        }
                        iml.goods_rep_list?.forEach { gr ->
                            if(it.sku_no == gr.r_p_no){
                                one_check_price=if(gr.type == 1){//提取不足部分
                                    val r_price=(it.num?.toInt() ?: 0)* BigDecimal(gr.r_price).toFloat()
                                    val price=(r_price/BigDecimal(gr.price).toFloat()).toInt()
                                    if(price==0 && !exchange_price_list.contains(gr.r_p_no)){
                                        exchange_price_list.add(gr.r_p_no)
                                        ex_check_price+=(r_price/BigDecimal(gr.price).toFloat())
                                    }
                                    price
                                }else{
                                    it.num?.toInt() ?: 0
                                }
                                add_num+=one_check_price
                            }
                        }
                    }
                }
            }
        }

        //是否允许支援
        val check_status=if(ex_check_price>1||add_num>0) true else false
        var enable=true
        // Types 2, 3 and 4 are enabled only when supplied units cover the remaining need, e.g.
        // need 7 with add 5 is disabled. When need is 0 the row is always enabled.
        when(item.type){
            3,4->{
                enable = if(add_num<needAllNum) false else true
            }
            2->{
                enable = if(add_num<needAllNum) false else true
            }
            else->{
                // Type 1 and any unlisted type instead require check_status, and then look at
                // whether the order is already full.
                if(check_status){//允许提取兑换币/空提,按当前单的需支援数来校验
                    var is_full=false
                    when(item.t_type){
                        1->{
                            // For t_type 1, the order counts as full once ordered_num reaches
                            // need_num, e.g. 10 of 10.
                            is_full = item.ordered_num>=item.need_num
                        }
                        2->{
                            lMultiIndexList.forEachIndexed { _, alm ->
                                allMultiIndexList.forEach { aml ->
                                    if(alm.p_no == aml.p_no){
                                        alm.acting_num += aml.num
                                    }
                                }
                            }
                            lMultiIndexList.forEachIndexed { _, alm ->
                                alm.acting_num
                                alm.num
                            }
                        }
                    }
                    // Only type 1 rows are blocked by being full; other types reaching this branch
                    // stay enabled.
                    enable = if(is_full && item.type == 1) false else true
                }else{
                    // With no units supplied and fractional substitutes summing to at most 1, the
                    // row cannot be chosen.
                    enable = false
                }
            }
        }
        if(enable){
            // Both branches restore isChecked from is_selected, so a disabled row still shows
            // whether it was selected; the enabled branch also resets the checkbox background.
            holder.getView<AppCompatCheckBox>(R.id.app_order_pur_select_state).isEnabled = true
            holder.getView<ConstraintLayout>(R.id.app_order_pur_support_view).isClickable = true
            holder.getView<AppCompatCheckBox>(R.id.app_order_pur_select_state).setBackgroundResource(R.drawable.common_selector_cart_item)
            holder.getView<AppCompatCheckBox>(R.id.app_order_pur_select_state).isChecked= item.is_selected != 0
        }else{
            holder.getView<ConstraintLayout>(R.id.app_order_pur_support_view).isClickable = false
            holder.getView<AppCompatCheckBox>(R.id.app_order_pur_select_state).isEnabled = false
            holder.getView<AppCompatCheckBox>(R.id.app_order_pur_select_state).isChecked= item.is_selected != 0
        }
        val ll_pzt= holder.getView<AppCompatTextView>(R.id.app_order_pur_pizhuli_text)
        // The pending-count tip appears only on type 3 rows and is hidden otherwise, since the
        // holder may be reused from a type 3 row.
        if(item.type == 3){
            ll_pzt.visibility=View.VISIBLE
            holder.setText(R.id.app_order_pur_pizhuli_text,StringUtils.getString(R.string.order_pur_mit_tips,item.pur_pending_num.toString()))
        }else {
            ll_pzt.visibility=View.GONE
        }

        //订单名称
        holder.setText(R.id.app_order_pur_name,item.pur_name)
        //批次显示
        when(item.type){
            // Types 1, 2 and 4 share the second layout; the first and mit layouts are hidden for
            // them.
            1,2,4->{
                //头部
                holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_ll).visibility=View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_one_ll).visibility=View.GONE
                holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_mit_ll).visibility=View.GONE
                // Each setter styles the segment appended just before it: a red support label, a
                // grey label, then ordered_num passed through formatNum in bold black. Sizes are
                // in sp.
                SpanUtils.with(holder.getView<TextView>(R.id.app_order_pur_type_two_ordered_num))
                    .append(StringUtils.getString(R.string.order_pur_item_type_one_surport))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_ff5351))
                    .setFontSize(14,true)
                    .append(StringUtils.getString(R.string.order_pur_item_type_one_has))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999))
                    .setFontSize(14,true)
                    .append(formatNum(item.ordered_num.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                    .setFontSize(18,true)
                    .setBold()
                    .create()

                //sku
                val ll_sku= holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_sku_ll)
                // SKU views are created anew on every bind, so old children must be removed first
                // or a recycled holder would pile up rows from earlier items.
                if (ll_sku.childCount > 0) {
                    ll_sku.removeAllViews()
                }
                // t_type 1 draws one horizontal row, with a column of names and a single need_num
                // on the right. t_type 2 draws one row per good showing its own num.
                when(item.t_type){
                    1->{
                        ll_sku.orientation=LinearLayoutCompat.HORIZONTAL
                        item.goods_list?.let { goodsList ->
                            val ll2 = LinearLayoutCompat(ll_sku.context)
                            // Zero width with weight 1 lets the name column take all space the
                            // need text leaves, pushing the number to the right edge.
                            ll2.layoutParams = LinearLayoutCompat.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT,1f)
                            ll2.gravity=Gravity.RIGHT or Gravity.CENTER_VERTICAL
                            ll2.orientation=LinearLayoutCompat.VERTICAL
                            ll_sku.addView(ll2)
                            goodsList.forEach { it_value ->
                                //sku
                                val tv_sku = AppCompatTextView(ll_sku.context)
                                tv_sku.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,SizeUtils.dp2px(30f))
                                tv_sku.textSize=14f
                                tv_sku.setGravity(Gravity.CENTER)
                                tv_sku.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                                ll2.addView(tv_sku)
                                tv_sku.text= it_value.name

                                if(!it_value.goods_rep_list.isNullOrEmpty()) {
                                    // Adds a substitute line under the good's name inside the same
                                    // column, with no end padding.
                                    addGoodsRepNameView(ll2,it_value,0)
                                }
                            }
                            //需求
                            val ll3 = AppCompatTextView(ll_sku.context)
                            val lp3 = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.MATCH_PARENT)
                            lp3.marginStart=SizeUtils.dp2px(8f)
                            ll3.layoutParams = lp3
                            ll3.textSize=18f
                            ll3.gravity=Gravity.CENTER
                            ll3.setTextColor(ColorUtils.getColor(R.color.black))
                            ll3.setPadding(SizeUtils.dp2px(20f),0,0,0)
                            ll_sku.addView(ll3)
                            // t_type 1 shows the order's need_num once, not a per-good amount.
                            ll3.text= item.need_num.toString()
                        }
                    }
                    2->{
                        ll_sku.orientation=LinearLayoutCompat.VERTICAL
                        item.goods_list?.forEach { it_value ->
                            val ll2 = LinearLayoutCompat(ll_sku.context)
                            ll2.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(30f))
                            ll2.gravity=Gravity.CENTER
                            ll2.orientation=LinearLayoutCompat.HORIZONTAL
                            ll_sku.addView(ll2)
                            // ll_row sits inside the fixed 30dp ll2 so the name and its number
                            // align along the bottom.
                            val ll_row = LinearLayoutCompat(ll_sku.context)
                            ll_row.layoutParams = LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT)
                            ll_row.gravity=Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            ll_row.orientation=LinearLayoutCompat.HORIZONTAL
                            ll2.addView(ll_row)
                            //sku
                            val tv_sku = AppCompatTextView(ll_sku.context)
                            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                            tv_sku.layoutParams= lp
                            tv_sku.textSize=14f
                            tv_sku.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                            ll_row.addView(tv_sku)
                            tv_sku.text= it_value.name
                            //需求
                            val ll3 = AppCompatTextView(ll_sku.context)
                            ll3.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,SizeUtils.dp2px(20f))
                            ll3.textSize=18f
                            ll3.gravity=Gravity.CENTER
                            ll3.setPadding(SizeUtils.dp2px(10f),0,0,0)
                            ll3.setTextColor(ColorUtils.getColor(R.color.black))
                            ll_row.addView(ll3)
                            ll3.text= it_value.num.toString()
                            if(!it_value.goods_rep_list.isNullOrEmpty()) {
                                // Here the substitute line goes into ll_sku itself, so it appears
                                // as its own line below the good's row.
                                addGoodsRepNameView(ll_sku,it_value,0)
                            }

                        }
                    }
                }

                //兑奖
                if(!item.award_goods_list.isNullOrEmpty()){
                    holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_destory).visibility=View.VISIBLE
                    holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_exchange).visibility=View.GONE
                    holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_zengsong).visibility=View.GONE
                    val id_ll=holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_destory)
                    if (id_ll.childCount > 0) {
                        id_ll.removeAllViews()
                    }
                    id_ll.orientation=LinearLayoutCompat.HORIZONTAL
                    val tv_1 = AppCompatTextView(id_ll.context)
                    tv_1.layoutParams=ViewGroup.LayoutParams(SizeUtils.dp2px(65f),ViewGroup.LayoutParams.WRAP_CONTENT)
                    tv_1.gravity=Gravity.END
                    tv_1.textSize=14f
                    tv_1.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                    id_ll.addView(tv_1)
                    // Hard-coded label shown to the left of the award list.
                    tv_1.text= "折扣(罐)"


                    val two = LinearLayoutCompat(id_ll.context)
                    // Zero width with weight 1 lets the award column fill the space after the
                    // fixed 65dp label.
                    two.layoutParams = LinearLayoutCompat.LayoutParams(SizeUtils.dp2px(0f), ConstraintLayout.LayoutParams.WRAP_CONTENT,1f)
                    two.gravity=Gravity.RIGHT
                    two.orientation=LinearLayoutCompat.VERTICAL
                    item.award_goods_list?.forEach { it_value ->
                        val ll2 = LinearLayoutCompat(id_ll.context)
                        val lp = LinearLayoutCompat.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,SizeUtils.dp2px(45f))
                        lp.setMargins(0,SizeUtils.dp2px(10f),0,0)
                        ll2.layoutParams=lp
                        ll2.gravity=Gravity.END or Gravity.CENTER_VERTICAL
                        ll2.orientation=LinearLayoutCompat.HORIZONTAL
                        ll2.background=AppCompatResources.getDrawable(ll2.context,R.drawable.shape_txc_custom_white_bg_8dp)
                        //name
                        val ll3 = AppCompatTextView(id_ll.context)
                        ll3.layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                        ll3.setPadding(0,0,SizeUtils.dp2px(20f),0)
                        ll3.textSize=14f
                        ll3.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                        ll2.addView(ll3)
                        ll3.text= it_value.name
                        //num
                        val ll4 = AppCompatTextView(id_ll.context)
                        val lp4 = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                        ll4.paint.isFakeBoldText=true
                        ll4.layoutParams= lp4
                        ll4.setPadding(0,0,SizeUtils.dp2px(10f),0)
                        ll4.textSize=18f
                        ll4.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
                        ll2.addView(ll4)
                        // A null pur_award_num is shown as 0.
                        ll4.text= (it_value.pur_award_num ?: 0).toString()
                        two.addView(ll2)
                    }
                    id_ll.addView(two)
                }else {
                    holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_destory).visibility=View.GONE
                    holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_exchange).visibility=View.VISIBLE
                    // The exchange name is set only when award_goods is non-null, while the amount
                    // is always written.
                    item.award_goods?.let {
                        holder.setText(R.id.app_order_pur_type_two_exchange_item_num_name,StringUtils.getString(R.string.order_type_one_exchange,it.name))
                    }
                    holder.setText(R.id.app_order_pur_type_two_exchange_item_num,item.pur_award_num.toString())
                    //赠送
                    if((item.zm_new_num ?: 0)>0){
                        holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_zengsong).visibility=View.VISIBLE
                        holder.setText(R.id.app_order_pur_type_two_zengsong_item_name,item.zm_new_name)
                        holder.setText(R.id.app_order_pur_type_two_zengsong_item_num,item.zm_new_num.toString())
                    }else{
                        holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_zengsong).visibility=View.GONE
                    }
                }

            }
            // Type 3 uses the mit layout, with the same header span as above plus bold on the
            // support label.
            3->{
                holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_mit_ll).visibility= View.VISIBLE
                holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_two_ll).visibility= View.GONE
                holder.getView<LinearLayoutCompat>(R.id.app_order_pur_type_one_ll).visibility= View.GONE

                SpanUtils.with(holder.getView<TextView>(R.id.app_order_pur_type_mit_ordered_num))
                    .append(StringUtils.getString(R.string.order_pur_item_type_one_surport))
                    .setBold()
                    .setForegroundColor(ColorUtils.getColor(R.color.color_ff5351))
                    .setFontSize(14,true)
                    .append(StringUtils.getString(R.string.order_pur_item_type_one_has))
                    .setForegroundColor(ColorUtils.getColor(R.color.color_999))
                    .setFontSize(14,true)
                    .append(formatNum(item.ordered_num.toString()))
                    .setForegroundColor(ColorUtils.getColor(R.color.black))
                    .setFontSize(18,true)
                    .setBold()
                    .create()

                // A new MITTaskAdapter and layout manager are attached on every bind and filled
                // from mit_list, so the nested list always reflects the current item.
                val mitTaskRecycler = holder.getView<RecyclerView>(R.id.app_pur_mit_tasks)
                //adapter
                val adapter= MITTaskAdapter()
                mitTaskRecycler.layoutManager= LinearLayoutManager(mitTaskRecycler.context)
                mitTaskRecycler.adapter=adapter
                adapter.setList(item.mit_list)

            }
        }
    }

    /**
     * Appends one 10sp line to the given layout that names all substitutes of it_value. The names
     * are joined with "、" and no separator after the last, e.g. A, B and C give "A、B、C", then put
     * into the R.string.pur_goods_rp_h format. right is the end padding in pixels. A null list
     * leaves the name empty, though callers pass only non-empty lists.
     */
    fun addGoodsRepNameView(MLinearLayoutCompat: LinearLayoutCompat,it_value: OrderGoodsList,right:Int) {
        // Uses the adapter's own context rather than the target layout's.
        val tv_sku = AppCompatTextView(context)
        val lps = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        tv_sku.layoutParams= lps
        tv_sku.textSize=10f
        tv_sku.gravity=Gravity.RIGHT or Gravity.CENTER_VERTICAL
        tv_sku.setPadding(0,0,right,0)
        tv_sku.setTextColor(ColorUtils.getColor(R.color.color_theme))
        MLinearLayoutCompat.addView(tv_sku)
        var name=""
        it_value.goods_rep_list?.let {
            it.forEachIndexed{ idx,itv ->
                name+= if(idx==it.size-1) {
                    itv.r_name
                } else {
                    "${itv.r_name}、"
                }
            }
        }
        tv_sku.text = StringUtils.getString(R.string.pur_goods_rp_h,name)
    }

}
