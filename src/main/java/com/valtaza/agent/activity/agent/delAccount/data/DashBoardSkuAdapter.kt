/*
 * Binds DashBoardSkuBean items to list rows, showing a rounded icon when one is present, the sku
 * name, finished and total values, and a completion rate. isAmount picks between a yen layout,
 * with the currency sign drawn smaller than the number, and a plain layout where the total is
 * shown as a percent. Each SpanUtils chain writes styled text straight into its TextView when
 * create() runs.
 */
package com.valtaza.agent.activity.agent.delAccount.data

import app.clipboard.GlideImageLoader
import app.util.AppUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R

/**
 * id is the row layout resource handed to BaseQuickAdapter.
 */
class DashBoardSkuAdapter(id: Int) :
    BaseQuickAdapter<DashBoardSkuBean, BaseViewHolder>(id) {
    override fun convert(helper: BaseViewHolder, item: DashBoardSkuBean) {
        // A null icon skips the load and leaves the image view as it is.
        item.icon?.let {
            GlideImageLoader.loadRoundedUrlWithDefault(context, it, helper.getView(R.id.ivShopAvatar),1)
        }
        helper.setText(R.id.tvGoodName,AppUtils2.nullToEmpty(item.sku_name))
        if(item.isAmount){
            // SpanUtils style setters apply to the segment appended just before them, so ￥ is 10dp
            // and the formatted finish is 12dp.
            SpanUtils.with(helper.getView(R.id.tvGoodNumber)).append("￥").setFontSize(
                SizeUtils.dp2px(10F)).append(AppUtils2.concatStrings(AppUtils2.format1(item.finish.toString()))).setFontSize(
                SizeUtils.dp2px(12F)).create()

            SpanUtils.with(helper.getView(R.id.tvTotalNumber)).append("/").setFontSize(
                SizeUtils.dp2px(12F)).append("￥").setFontSize(
                SizeUtils.dp2px(10F)).append(AppUtils2.concatStrings(AppUtils2.format1(item.total.toString()))).setFontSize(
                SizeUtils.dp2px(12F)).create()
        }else{
            // In this branch finish is formatted to one decimal place and total as a percent with
            // no decimals, each falling back to "0".
            helper.setText(R.id.tvGoodNumber,AppUtils2.formatDecimalPlaces(AppUtils2.stringOrDefault(item.finish,"0"),1))
                .setText(R.id.tvTotalNumber,"/"+AppUtils2.formatPercent(AppUtils2.stringOrDefault(item.total,"0"),0))
        }

        // Only finish_rate gets the red colour and 14dp size, rate_text keeps the view's default
        // style, and the trailing % is 9dp.
        SpanUtils.with(helper.getView(R.id.tvGoodPercent))
            .append(AppUtils2.nullToEmpty(item.rate_text)).append(item.finish_rate.toString()).setForegroundColor(
                ColorUtils.getColor(R.color.app_FF2525)).setFontSize(SizeUtils.dp2px(14F))
            .append("%").setFontSize(SizeUtils.dp2px(9F))
            .create()
    }
}
