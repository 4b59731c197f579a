/*
 * Opens the camera screen the way the photo fields do and taps done before any photo is taken.
 * TakePhotoLauncher.launch starts the screen, and the test builds the activity from the intent
 * that was started. The screen must then finish without ever calling the launcher's callback.
 */
package com.valtaza.agent

import android.view.View
import app.util.TakePhotoLauncher
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The camera screen, opened through TakePhotoLauncher as the photo fields open it. */
@RunWith(RobolectricTestRunner::class)
class TakePhotoActivityTest {

    @Test
    fun doneWithNoPhotoTakenClosesWithoutAnAnswer() {
        val app = RuntimeEnvironment.getApplication()
        // The blankj Utils library is given the application before launch, which takes no context
        // argument of its own.
        Utils.init(app)
        var answered = false
        // All four callback arguments are ignored: the flag only records whether the callback ran
        // at all.
        TakePhotoLauncher.launch { _, _, _, _ -> answered = true }
        // The application's shadow holds the intent that launch started, so the camera is built
        // with exactly the extras the launcher put in it.
        val camera = Robolectric.buildActivity(TakePhotoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        camera.findViewById<View>(R.id.previewDoneView).performClick()
        assertTrue(camera.isFinishing)
        assertEquals(false, answered)
    }
}
