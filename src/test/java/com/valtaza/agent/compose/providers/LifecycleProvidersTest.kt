/*
 * Checks that OnLifecycleEventChange, set as content right after create, reports the activity's
 * events from ON_CREATE onward.
 */
package com.valtaza.agent.compose.providers

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class LifecycleProvidersTest {
    @Test
    fun screenHearsItsLifecycleFromCreation() {
        val events = mutableListOf<Lifecycle.Event>()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        controller.get().setContent { OnLifecycleEventChange { events += it } }
        // Content is set between create and start, yet ON_CREATE must still be the first event
        // heard.
        controller.start().postCreate(null).resume().visible()
        // Idling the main looper lets pending composition and effects run before pause is driven.
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause()
        assertEquals(Lifecycle.Event.ON_CREATE, events.first())
        assertEquals(Lifecycle.Event.ON_PAUSE, events.last())
        // Exactly one ON_RESUME rules out the event being delivered twice.
        assertEquals(1, events.count { it == Lifecycle.Event.ON_RESUME })
    }
}
