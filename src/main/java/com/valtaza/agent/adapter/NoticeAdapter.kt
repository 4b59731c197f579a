/*
 * Binds notice items to one of two layouts, chosen by item type: type 0 uses the text layout and
 * type 1 the icon layout. Text rows show the title, a formatted time and HTML content. Icon rows
 * show the time, an icon loaded from a URL, the title and plain content.
 */
package com.valtaza.agent.adapter

import android.text.Html
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.modules.OrderNoticeList
import com.valtaza.network.R
import app.clipboard.DateUtils
import app.clipboard.GlideImageLoader

class NoticeAdapter : BaseMultiItemQuickAdapter<OrderNoticeList, BaseViewHolder>(), LoadMoreModule {

    var textType = 0
    var iconType = 1

    /**
     * The two layouts are registered once here, under the values 0 and 1; changing textType or
     * iconType later makes convert compare item.type against values no layout was registered with.
     */
    init {
        addItemType(textType, R.layout.item_notice_text)
        addItemType(iconType, R.layout.item_notice_icon)
        addChildClickViewIds(R.id.switch_open)
        addChildClickViewIds(R.id.con_notice_wx)
    }
    override fun convert(helper: BaseViewHolder, item: OrderNoticeList) {
        if (item.type == textType){
            helper.setText(R.id.tv_title,item.title)
            helper.setText(R.id.tv_time,formatTime(item.create_time))
            // Uses the whole content when it has no '<', or when its last '<' comes before the first '>'.
            item.content?.let {
                // Text between the first '>' and the last '<'
                val start = it.indexOf(">") + 1
                val end = it.lastIndexOf("<")
                val s = if (end >= start) it.substring(start, end) else it
                helper.getView<AppCompatTextView>(R.id.tv_desc).text = Html.fromHtml(s)
            }

            // This sets tv_desc again after the block above, so this text is what the row keeps.
            // It is the content with the literal div wrapper and the "<\/div>" text removed; since
            // "\\" in Kotlin is a single backslash, the backslash is part of what is matched.
            helper.getView<AppCompatTextView>(R.id.tv_desc).text = Html.fromHtml(item.content?.replace("<div style='font-size: 45px;'>","")?.replace("<\\/div>",""))
        } else if (item.type == iconType){
            helper.setText(R.id.tv_time,formatTime(item.create_time))
            item.icon?.let {
                GlideImageLoader.loadUrlPlain(context,it,helper.getView(R.id.iv_notice_wx))
            }
            helper.setText(R.id.tv_info,item.title)
            helper.setText(R.id.tv_tip,item.content)
        }
    }

    /**
     * A null or empty time gives an empty string; any other value is parsed and reformatted
     * through DateUtils.
     */
    fun formatTime(time: String?): String{
        return  if (time == null || time.isEmpty()){
            ""
        } else{
            DateUtils.dateToDateCh(DateUtils.stringToDate(time))
        }
    }
}
