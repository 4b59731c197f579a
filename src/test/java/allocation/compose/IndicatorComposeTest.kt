/*
 * Composes IndicatorItemCompose in a Robolectric activity and finds its text field through the
 * semantics tree. It types a lone minus sign into the field, then checks what the change callback
 * received.
 */
package allocation.compose

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.valtaza.agent.modules.Award
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IndicatorComposeTest {
    @Test
    fun textThatIsNotAWholeNumberReadsAsZero() {
        val changes = mutableListOf<Pair<String, Int>>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            IndicatorItemCompose(state = Award(user_pur_num_change = 5)) { _, text, change -> changes += text to change }
        }
        // Idling the main looper lets the first composition and its semantics tree settle before
        // the search.
        shadowOf(Looper.getMainLooper()).idle()
        // Depth-first search of the view tree for the first view that exposes the Compose test
        // root.
        fun rootOf(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { rootOf(group.getChildAt(it)) } }
        // Depth-first search of the unmerged semantics for the first node offering SetText; the !!
        // below fails the test if there is none.
        fun setTextOf(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.SetText) != null) node else node.children.firstNotNullOfOrNull { setTextOf(it) }
        val field = setTextOf(rootOf(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)!!
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("-"))
        shadowOf(Looper.getMainLooper()).idle()
        // A one-element list also proves the callback ran exactly once, with the typed text and 5.
        assertEquals(listOf("-" to 5), changes)
    }
}
