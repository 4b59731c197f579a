/*
 * Holds an item's icon and text; group and type default to -1.
 */
package com.valtaza.agent.modules

data class EditAppItemSave(
    var icon: String,
    var text: String,
    var groupType: Int = -1,
    var type: Int = -1,
    var editIcon: String = "icon_edit_app_item_add",
    var canEdit: Boolean = false,
)
