/*
 * Shows a floating icon on resumed activities while a login token is stored, fetches a visit URL
 * once per token, and opens that URL through the navigator when the icon is tapped. init registers
 * lifecycle callbacks, and from then on each resume calls updateView. That call may start the URL
 * request, whose result rewrites url and re-runs updateView on the activity resumed at that
 * moment. Views are kept per activity, while dock side, offset and url are shared, so every
 * activity's icon reuses the last placement. detachAll drops the tokens and all views.
 */
package app.floaticon

import config.ServerUrls
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.view.floaticon.GlobalFloatIconView
import storage.SpHelper
import app.repository.AgentRepository
import java.lang.ref.WeakReference
import java.util.WeakHashMap

object GlobalFloatIconManager {

    /**
     * Weak keys let a finished activity and its view be collected; onActivityDestroyed also
     * removes entries explicitly.
     */
    private val attachedViews = WeakHashMap<Activity, GlobalFloatIconView>()

    /**
     * A no-op until init supplies the real callback.
     */
    private var navigator: (Activity, String) -> Unit = { _, _ -> }
    private var callbacksRegistered = false
    private var dockSide = DockSide.RIGHT
    private var dockOffset = 0f
    /**
     * Stays false until the user first moves an icon; after that, new or re-shown icons dock at
     * dockSide and dockOffset instead of collapsing.
     */
    private var dockingEnabled = false
    private var url: String? = null
    /**
     * The token whose URL was last requested; it is kept after a failed request, so the same token
     * is not requested again until it changes or clearTokens runs.
     */
    private var loadedToken: String? = null
    private var pendingToken: String? = null
    private var resumedActivityRef: WeakReference<Activity>? = null

    /**
     * The navigator is replaced on every call, but callbacks are registered only on the first, so
     * repeated calls do not duplicate lifecycle events.
     */
    fun init(application: Application, navigator: (Activity, String) -> Unit) {
        this.navigator = navigator
        if (callbacksRegistered) return
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        callbacksRegistered = true
    }

    fun detachAll() {
        clearTokens()
        // Keys are copied first because removeFloatIcon removes entries from the map being
        // iterated.
        attachedViews.keys.toList().forEach(::removeFloatIcon)
    }

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
            resumedActivityRef = WeakReference(activity)
            updateView(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            // The identity check avoids clearing a reference already set by a different activity's
            // resume.
            if (resumedActivityRef?.get() === activity) {
                resumedActivityRef = null
            }
        }

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            if (resumedActivityRef?.get() === activity) {
                resumedActivityRef = null
            }
            removeFloatIcon(activity)
        }
    }

    @SuppressLint("CheckResult")
    private fun updateView(activity: Activity) {
        val newToken = SpHelper.getString(ServerUrls.tokenKey(), "")

        // A missing or empty token clears the URL and drops this activity's icon.
        if (newToken.isNullOrEmpty()) {
            clearTokens()
            removeFloatIcon(activity)
            return
        }

        // 同一 token 已加载或正在请求时不重复请求
        if (loadedToken != newToken && pendingToken != newToken) {
            clearTokens()
            // Recorded before the response arrives, so a resume during the request does not send a
            // second one.
            loadedToken = newToken
            pendingToken = newToken
            AgentRepository.getInstance().getVisitUrl().subscribe({
                // A result is applied only if the stored token is still the one requested; answers
                // for an older token are dropped.
                if (SpHelper.getString(ServerUrls.tokenKey(), "") == newToken) {
                    pendingToken = null
                    val newUrl = if (it.code == "1") {
                        // 情况 1：API 成功，取 url
                        it.data?.url?.trim()?.takeIf(String::isNotEmpty)
                    } else {
                        // 情况 2：非成功返回，传 null
                        null
                    }
                    url = newUrl
                    // Only the resumed activity is redrawn; other activities catch up on their
                    // next resume.
                    refreshCurrentActivity()
                }
            }, { throwable ->
                if (SpHelper.getString(ServerUrls.tokenKey(), "") == newToken) {
                    pendingToken = null
                    url = null
                    refreshCurrentActivity()
                }
            })
        }

        // Read before ensureView, because ensureView adds the entry.
        val wasAttached = attachedViews.containsKey(activity)
        if (ReviewSection.resolveVisibility(activity::class.java, url) == FloatIconVisibility.HIDDEN) {
            removeFloatIcon(activity)
            return
        }
        val view = ensureView(activity) ?: return

        // Only a new or hidden view is placed, and a visible one keeps its position. Example:
        // after the user drags an icon to the left edge, dockingEnabled is true, so the next
        // activity's new icon docks left at the same offset.
        if (!wasAttached || view.isHidden) {
            if (dockingEnabled) {
                view.dockTo(dockSide, dockOffset)
            } else {
                view.collapse()
            }
        }
    }

    private fun ensureView(activity: Activity): GlobalFloatIconView? {
        attachedViews[activity]?.let { return it }

        // Without a content root no view is attached, and updateView stops there.
        val contentRoot = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val floatView = GlobalFloatIconView(activity).apply {

            // Each placement change is saved globally, so icons in later activities follow it.
            setOnPlacementChanged { side, offset ->
                dockSide = side
                dockOffset = offset
                dockingEnabled = true
            }

            setOnNavigate {
                val currentUrl = url

                // Taps do nothing until a URL has loaded.
                if (currentUrl != null) {
                    collapse()
                    navigator(activity, currentUrl)
                }
            }
        }

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Anchored at bottom-end, flush with the end edge and 96dp above the bottom.
            gravity = Gravity.BOTTOM or Gravity.END
            marginEnd = 0
            bottomMargin = SizeUtils.dp2px(96f)
        }

        contentRoot.addView(floatView, layoutParams)
        attachedViews[activity] = floatView
        return floatView
    }

    private fun removeFloatIcon(activity: Activity) {
        // Activities without an icon are ignored; the safe cast covers a view that is already
        // detached.
        val view = attachedViews.remove(activity) ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    private fun refreshCurrentActivity() {
        // Does nothing when no activity is currently resumed.
        resumedActivityRef?.get()?.let(::updateView)
    }

    private fun clearTokens() {
        url = null
        loadedToken = null
        pendingToken = null
    }

}
