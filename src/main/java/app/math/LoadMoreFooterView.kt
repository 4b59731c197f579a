/*
 * Supplies the load-more footer for the quick adapter's lists. Its root is the library's own
 * footer layout painted in backgroundColor, and each state getter returns the matching child of
 * that layout so the adapter can switch between loading, complete, end and fail.
 */
package app.math

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load-more footer of the lists: the library's footer views on the given background colour
 * (`LoadMoreFooterView(-1)` / `LoadMoreFooterView(Color.WHITE)` on white pages).
 */
class LoadMoreFooterView(private val backgroundColor: Int = Color.TRANSPARENT) : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View =
        parent.getItemView(com.chad.library.R.layout.brvah_quick_view_load_more).apply {
            // The default TRANSPARENT lets the list's own background show through the footer.
            setBackgroundColor(backgroundColor)
        }

    override fun getLoadingView(holder: BaseViewHolder): View =
        holder.getView(com.chad.library.R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View =
        holder.getView(com.chad.library.R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View =
        holder.getView(com.chad.library.R.id.load_more_load_end_view)

    override fun getLoadFailView(holder: BaseViewHolder): View =
        holder.getView(com.chad.library.R.id.load_more_load_fail_view)
}
