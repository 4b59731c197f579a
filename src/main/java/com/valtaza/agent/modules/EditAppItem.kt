/*
 * Mutable record of an icon, text, group and type codes (default -1), a tag and edit settings.
 */
package com.valtaza.agent.modules

data class EditAppItem(
    var icon: String,
    var text: String,
    var groupType: Int = -1,
    var type: Int = -1,
    var tag: Any,
    var editIcon: String = "icon_edit_app_item_add",
    var canEdit: Boolean = false
)
