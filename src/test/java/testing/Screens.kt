package testing

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.CommonTabLayout
import com.valtaza.agent.R
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The texts a screen shows: its visible TextViews and, in Compose views, the semantics tree's texts. */
object Screens {

    fun texts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Runs the main looper, its clock going on, until [activity] shows [text] (10 s max); returns what it shows. */
    fun waitFor(activity: Activity, text: String): List<String> {
        AppTest.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); text in texts(activity) }
        return texts(activity)
    }

    /** Taps home's bottom tab [i] and returns its page ("f$i") once that page is resumed. */
    fun homeTab(home: FragmentActivity, i: Int): Fragment {
        val tabs = home.findViewById<CommonTabLayout>(R.id.home_bottomView)
        (tabs.getChildAt(0) as ViewGroup).getChildAt(i).performClick()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        AppTest.idleUntil { home.supportFragmentManager.findFragmentByTag("f$i")?.isResumed == true }
        return home.supportFragmentManager.findFragmentByTag("f$i")!!
    }

    /** Clicks the Compose element that shows [text] (or its nearest clickable parent); false if none shows it or it is disabled. */
    fun click(activity: Activity, text: String): Boolean {
        var node = find(activity.window.decorView, text) ?: return false
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return false
        if (SemanticsProperties.Disabled in node.config) return false // as on a device
        return node.config[SemanticsActions.OnClick].action?.invoke() ?: false
    }

    /** ToastUtils shows its text in a view of its own: the text of the latest toast, once the main looper has run. */
    fun toast(): String? {
        ShadowLooper.idleMainLooper()
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return (view.findViewById<TextView>(android.R.id.message) ?: view as? TextView)?.text?.toString()
    }

    /** The views of [activity]'s window of type [T], in layout order. */
    inline fun <reified T : View> views(activity: Activity): List<T> = views(activity.window.decorView).filterIsInstance<T>()

    /** The rows of the first list with id [id] in [activity] that holds any (pages of a pager share ids). */
    fun rows(activity: Activity, id: Int): List<Any?> =
        views<RecyclerView>(activity).filter { it.id == id }
            .mapNotNull { (it.adapter as? BaseQuickAdapter<*, *>)?.data }.firstOrNull { it.isNotEmpty() }.orEmpty()

    /** Measures and lays out [v] 1080 wide and [height] high: no frame runs here to lay a list's rows out before one is tapped. */
    fun layOut(v: View, height: Int = 1920) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, height)
    }

    /** [v] and every view under it, in layout order. */
    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Robolectric draws no frame, and a Compose view measures and places changed nodes when it draws: do that here. */
    private fun laidOut(v: ViewRootForTest): ViewRootForTest = v.also { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }

    private fun find(v: View, text: String): SemanticsNode? {
        if (v is ViewRootForTest) find(laidOut(v).semanticsOwner.unmergedRootSemanticsNode, text)?.let { return it }
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun find(node: SemanticsNode, text: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) node
        else node.children.firstNotNullOfOrNull { find(it, text) }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewRootForTest) collect(laidOut(v).semanticsOwner.unmergedRootSemanticsNode, out)
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
