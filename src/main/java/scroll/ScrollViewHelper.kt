package scroll

import android.view.View
import android.widget.HorizontalScrollView

/**
 * Set-up shared by the ranking tables' horizontal header: the header scrolls in step with the
 * rows, so it shows no scroll bar and no over-scroll glow of its own.
 */
object ScrollViewHelper {
    fun attach(scrollView: HorizontalScrollView?) {
        scrollView ?: return
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
