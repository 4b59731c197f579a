/*
 * Maps six camera-screen ids to Activity extension getters without !!, and every read calls
 * findViewById again. previewView is a CameraX PreviewView, the view whose surface provider a
 * Preview use case is given.
 */
package kotlinx.android.synthetic.main.activity_takephoto

import com.valtaza.agent.R

val android.app.Activity.cameraSwitchView: android.view.View get() = findViewById(R.id.cameraSwitchView)
val android.app.Activity.captureView: android.view.View get() = findViewById(R.id.captureView)
val android.app.Activity.closeView: android.view.View get() = findViewById(R.id.closeView)
val android.app.Activity.previewCloseView: android.view.View get() = findViewById(R.id.previewCloseView)
val android.app.Activity.previewDoneView: android.view.View get() = findViewById(R.id.previewDoneView)
val android.app.Activity.previewView: androidx.camera.view.PreviewView get() = findViewById(R.id.previewView)
