/*
 * Builds click-tracking records. createClick takes the key from its argument, then from the
 * BuriedTag on the view, then from getClickKey, and stamps the record with BuriedTime.
 */
package app.buried

import android.view.View
import app.buried.model.BuriedClickTag
import app.buried.model.BuriedTag
import app.clipboard.BuriedTime
import com.blankj.utilcode.util.Utils
import com.valtaza.base.R

/**
 * 点击埋点的生成：按钮key取传入的 clickKey，否则取 View 上 key_buried 标签的 mType，
 * 否则取 View id 的资源名。
 */
object BuriedEventFactory {

    fun getClickKey(id: Int): String {
        // A view without an id gives an empty key, and no resource lookup is made.
        if (id == View.NO_ID) return ""
        // An id with no resource entry falls back to its number as text.
        return runCatching { Utils.getApp().resources.getResourceEntryName(id) }
            .getOrDefault(id.toString())
    }

    fun createClick(
        view: View?,
        currentPageStr: String,
        enterTime: Long,
        clickKey: String? = null,
        toPage: String? = null,
        json: String? = null
    ): BuriedClickTag {
        val tag = view?.getTag(R.id.key_buried) as? BuriedTag
        // An empty mType counts as absent, so the id's resource name is used instead.
        val key = clickKey ?: tag?.mType?.takeIf { it.isNotEmpty() } ?: getClickKey(view?.id ?: View.NO_ID)
        // A toPage or json passed in wins over the one on the tag.
        return BuriedClickTag(
            currentPageStr, enterTime, key, BuriedTime.toTimestamp(System.currentTimeMillis()),
            toPage ?: tag?.toPage, json ?: tag?.json
        )
    }
}
