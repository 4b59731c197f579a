package com.valtaza.agent.activity.overseer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowToast

/** What a Compose screen shows, read from its semantics tree, and taps on it. */
object Screen {

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return composeRoots(activity.window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun textOf(n: SemanticsNode): String? =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
            ?: n.config.getOrNull(SemanticsProperties.EditableText)?.text

    /** Every text on the screen, top to bottom as composed. */
    fun texts(activity: Activity): List<String> = nodes(activity).mapNotNull { textOf(it) }

    /** Taps the nearest clickable node holding [text]; a disabled one takes no tap, as on a device. */
    fun click(activity: Activity, text: String) {
        var node: SemanticsNode? = nodes(activity).first { textOf(it) == text }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        if (SemanticsProperties.Disabled in node!!.config) return
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The plain views on the screen, in layout order. */
    fun views(activity: Activity): List<View> {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(activity.window.decorView)
    }

    /** The texts of the shown plain views (lists included), in layout order. */
    fun viewTexts(activity: Activity): List<String> =
        views(activity).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /** ToastUtils shows its text in a view of its own: the text of the latest toast. */
    fun toast(): String? {
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return (view.findViewById<TextView>(android.R.id.message) ?: view as? TextView)?.text?.toString()
    }

    /** Types [text] into the [index]th text field. */
    fun type(activity: Activity, index: Int, text: String) {
        val field = nodes(activity).filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        field.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
    }
}
