/*
 * Holds one row for a multi-type list adapter; the itemType from MultiItemEntity selects the row's
 * layout.
 */
package qc

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PurByDialog(override val itemType:Int,
                       var icon:String,
                       var shop_name:String?,
                       var shop_sku:String,
                       var rep_icon:String?=null
) : MultiItemEntity
