package app.adapter.click

/**
 * Told by OrderScrollListener when the list's back-to-top button should show or hide.
 */
interface ScrollVisibilityListener {
    fun onShow()
    fun onHide()
}
