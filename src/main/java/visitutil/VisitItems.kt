package visitutil

import com.blankj.utilcode.util.UriUtils
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * The entry a read-only photo list shows when it holds no photo: an "empty" picture that is not
 * an add placeholder (defData false) and opens no preview.
 */
fun emptyVisitItem(): VisitItem = VisitItem(
    thumb_url = UriUtils.res2Uri("mipmap/icon_empty_data").toString(),
    previewNotSupported = true,
)

/**
 * The visit's edit_status: 1 means the visit may still be edited.
 */
fun isEditable(editStatus: Int): Boolean = editStatus == 1
