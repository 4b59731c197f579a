/*
 * Binds each EditAppItem to an edit_app_item row: the icon and editIcon names are resolved to
 * mipmap ids through ResourceUtils, the label is set, and the edit icon is shown only for editable
 * items, while DraggableModule adds drag-to-reorder support to the list.
 */
package com.valtaza.agent.activity.editApp.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.modules.EditAppItem

class EditAppAdapter(data: MutableList<EditAppItem>? = null) :
    BaseQuickAdapter<EditAppItem, BaseViewHolder>(R.layout.edit_app_item, data), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: EditAppItem) {
        holder.setImageResource(
            R.id.itemIcon,
            ResourceUtils.getMipmapIdByName(item.icon)
        ).setText(
            R.id.editAppText,
            item.text
        ).setImageResource(
            R.id.editAppEdit,
            ResourceUtils.getMipmapIdByName(item.editIcon)
        )
        // INVISIBLE rather than GONE keeps the edit icon's space, so editable and non-editable
        // rows line up the same way.
        holder.getView<AppCompatImageView>(R.id.editAppEdit).setVisibility(
            if (item.canEdit) View.VISIBLE else View.INVISIBLE
        )
    }
}
