/*
 * Drives PermissionRequest for the camera with request code 1024 and records each callback as a
 * string, so the tests compare the exact order of calls. answer() stands in for the system prompt
 * by handing a result straight to ResultDispatcher. Whether a denial counts as one that may be
 * asked again comes from the shadow package manager's rationale flag. Left unset, that flag is
 * false, and the tests expect the denial to be treated as don't ask again.
 */
package permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What a permission request reports for each answer the user gives. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequestTest {
    private val camera = Manifest.permission.CAMERA
    private val events = mutableListOf<String>()
    private lateinit var activity: AppCompatActivity

    private val callback = object : PermissionCallback() {
        override fun onPermissionsAccess(requestCode: Int) { events += "access $requestCode" }
        override fun onPermissionsDismiss(requestCode: Int, permissions: List<String>) { events += "dismiss $permissions" }
        // With false returned here, the don't-ask-again test expects openAppDetails to follow and
        // a dialog to be shown.
        override fun onDismissAsk(requestCode: Int, permissions: List<String>, firstDismissAsk: Boolean): Boolean {
            events += "dismissAsk $permissions first=$firstDismissAsk"
            return false
        }
        override fun openAppDetails() { events += "appDetails" }
    }

    @Before
    fun openScreen() {
        Utils.init(RuntimeEnvironment.getApplication())
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        activity = controller.setup().get()
    }

    private fun request() = PermissionRequest.create().requestCode(1024).permission(camera).callback(callback).request()

    /**
     * Uses the same request code 1024 that request() sends, with one camera entry in each array.
     */
    private fun answer(result: Int) = ResultDispatcher.getInstance()
        .onRequestPermissionsResult(1024, arrayOf(camera), intArrayOf(result), activity)

    @Test
    fun grantedPermissionIsReportedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera)
        request()
        assertEquals(listOf("access 1024"), events)
        // A null last request means the system prompt was never shown.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun theAnswerToTheSystemPromptReachesTheCallback() {
        request()
        assertEquals(1024, shadowOf(activity).lastRequestedPermission.requestCode)
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf("access 1024"), events)
    }

    @Test
    fun refusalThatMayBeAskedAgainIsADismiss() {
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(camera, true)
        request()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("dismiss [$camera]"), events)
    }

    @Test
    fun dontAskAgainOffersTheSettingsPageAndIsNotAskedAgain() {
        request()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(listOf("dismissAsk [$camera] first=true", "appDetails"), events)
        assertNotNull(ShadowDialog.getLatestDialog())
        // a second request goes straight to the same answer, without the system prompt
        val asked = shadowOf(activity).lastRequestedPermission
        events.clear()
        request()
        // The same object means the second call made no new system request.
        assertSame(asked, shadowOf(activity).lastRequestedPermission)
        // first is true on the first refusal report and false on this repeat.
        assertEquals(listOf("dismissAsk [$camera] first=false", "appDetails"), events)
    }
}
