package com.valtaza.addresslibrary.adapter

import com.blankj.utilcode.util.NumberUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.addresslibrary.R
import java.math.BigDecimal
import map.address.AddressInfo

class AddressMapAdapter : BaseQuickAdapter<AddressInfo, BaseViewHolder>(
    R.layout.item_location_address
),LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AddressInfo) {
        helper.setText(R.id.tv_location_address_name,item.addressdetails)
        // addressold must be non-null or !! throws. Below 100 shows "100m内". Above 1000 it is
        // divided by 1000 to two decimals, e.g. 1534 gives "1.53km". From 100 to 1000 inclusive it
        // prints the float, e.g. "250.0m".
        if (item.addressold!! < 100.00f){

            helper.setText(R.id.tv_location_address_content,"100m内"+" | "+item.addressroad)
        }else if (item.addressold!! > 1000.00f){

            var kmText: String = (item.addressold!! / 1000).toString()
            var km: Float = BigDecimal(kmText).toFloat()
            //指定保留2位
            helper.setText(R.id.tv_location_address_content, NumberUtils.format(km,2) + "km"+" | "+item.addressroad)
        }
        else{

            helper.setText(R.id.tv_location_address_content,item.addressold.toString()+"m"+" | "+item.addressroad)

        }

        // Rows are recycled, so the tick is set both ways.
        if (item.check){
            helper.setVisible(R.id.img_location_true, true)
        }else{
            helper.setVisible(R.id.img_location_true, false)
        }

    }
}
