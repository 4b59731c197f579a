/*
 * Grants only the camera permission, resumes PermissionViewModel and waits up to five seconds for
 * its state to fill. It then checks the rows and that a tap opens the app's system details page.
 * The wait sleeps without idling the main looper, so the list is expected to be filled off the
 * test thread.
 */
package messagesettings

import android.Manifest
import android.provider.Settings
import com.airbnb.mvrx.withState
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The permission management screen lists each permission with whether it is granted. */
@RunWith(RobolectricTestRunner::class)
class PermissionViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Utils.init(app)
    }

    @Test
    fun resumeReadsGrantsAndATapOpensTheAppSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val viewModel = PermissionViewModel(PermissionState())
        viewModel.onResume()
        val deadline = System.currentTimeMillis() + 5_000
        while (withState(viewModel) { it.listItems.isEmpty() } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        withState(viewModel) { state ->
            // API 35: no storage row, a notification group of its own
            assertEquals(listOf(1, 1, 1), state.listItems.map { it.size })
            // Only the middle group, which holds the camera permission, reads as granted, matching
            // the single grant above.
            assertEquals(listOf(false, true, false), state.listItems.map { it.single().open })
            assertEquals(listOf(Manifest.permission.CAMERA), state.listItems[1].single().permissions)
        }
        viewModel.onItemClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
