package com.valtaza.agent.compose.providers

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

/** The screen's NavController, given by [ProvideNavController]; read outside it, it fails. */
val LocalNavController = staticCompositionLocalOf<NavHostController> {
    error("LocalNavController is read outside ProvideNavController")
}

/** Gives [content] a remembered NavController of [activity] through [LocalNavController]. */
@Composable
fun ProvideNavController(activity: ComponentActivity, content: @Composable () -> Unit) {
    val navController = rememberNavController()
    CompositionLocalProvider(LocalNavController provides navController, content = content)
}

/**
 * Calls [onEvent] with each lifecycle event of the current lifecycle owner while this stays in the
 * composition. Added while the owner is already created, it first hears the events up to the
 * owner's state (ON_CREATE, then ON_START and ON_RESUME).
 */
@Composable
fun OnLifecycleEventChange(onEvent: (Lifecycle.Event) -> Unit) {
    val owner = LocalLifecycleOwner.current
    val latest by rememberUpdatedState(onEvent)
    DisposableEffect(owner) {
        val observer = LifecycleEventObserver { _, event -> latest(event) }
        owner.lifecycle.addObserver(observer)
        onDispose { owner.lifecycle.removeObserver(observer) }
    }
}
