/*
 * Binds ScanList items, with the layout given by type and a display mode fixed by flag at
 * construction. Mode 0 shows the formatted number and the name. Any other mode shows the number
 * plus an icon chosen from item.type.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R
import com.valtaza.agent.modules.ScanList
import app.util.CommonUtils

/**
 * 期数 显示列表
 */
class PeriodsDataAdapter(type: Int,flag:Int) :
    BaseQuickAdapter<ScanList, BaseViewHolder>(type), LoadMoreModule {
    private var mType: Int = flag

    override fun convert(helper: BaseViewHolder, item: ScanList) {
        // The flag never changes after construction, so every row uses the same branch.
        if (mType == 0) {
            helper.setText(R.id.txt_view_num, CommonUtils.formatNumberText(item.number.toString()))
                .setText(R.id.txt_view_title,item.name)
        }else{
            helper.setText(R.id.txt_view_num, CommonUtils.formatNumberText(item.number.toString()))
                .apply {
                    // Only "hn" and "zm" set a background. Any other type leaves whatever
                    // background the recycled row already had.
                    when(item.type){
                        "hn"->{
                            setBackgroundResource(R.id.iv_period_type, R.mipmap.ic_check_name)
                        }
                        "zm"->{
                            setBackgroundResource(R.id.iv_period_type, R.mipmap.ic_check_face)
                        }
                    }
                }
        }

    }
}
