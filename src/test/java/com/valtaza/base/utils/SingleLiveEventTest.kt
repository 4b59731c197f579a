package com.valtaza.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleLiveEventTest {

    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry.createUnsafe(this)
        override val lifecycle: Lifecycle get() = registry
    }

    /** An event reaches an observer once; a screen that observes again later does not get it again. */
    @Test
    fun eventIsDeliveredOnce() {
        val event = SingleLiveEvent<String?>()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val first = mutableListOf<String?>()
        event.observe(owner) { first += it }

        event.value = "saved"
        val second = mutableListOf<String?>()
        event.observe(owner) { second += it }

        assertEquals(listOf("saved"), first)
        assertEquals(emptyList<String?>(), second)

        event.call()
        assertEquals(listOf("saved", null), first + second)
    }

    /**
     * A cleared event reaches the observer as null, once: a failed load ends the screen's loading
     * and refresh (the order, message and scan observers return on null after doing so).
     */
    @Test
    fun clearedEventReachesObserverAsNull() {
        val event = SingleLiveEvent<String?>()
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        val seen = mutableListOf<String?>()
        event.observe(owner) { seen += it }

        event.value = "list"
        event.clear()

        assertEquals(listOf("list", null), seen)
        assertEquals(null, event.value)
    }
}
