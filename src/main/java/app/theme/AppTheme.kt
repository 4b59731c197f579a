/*
 * Wraps screen content in a Material theme whose main color fades over 600 ms when darkTheme
 * changes, keeps the status bar transparent with icon contrast picked from that color, and
 * rescales density from the display width. MainTheme builds the animated ColorState, pushes the
 * window settings in a SideEffect, then provides the custom density and turns off overscroll
 * before calling MaterialTheme with the shared typography. The AppTheme object forwards both of
 * its entry points to that same function.
 */
package app.theme

import android.app.Activity
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.core.view.WindowCompat

private val lightColors =
    ColorState(
        main = ColorDefaults.white
    )

private val darkColors =
    ColorState(
        main = ColorDefaults.white
    )

/**
 * Readers outside any provider of this local receive lightColors.
 */
var localColors = compositionLocalOf { lightColors }

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MainTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {

    val color = if (darkTheme) darkColors.main else lightColors.main

    // The first composition starts at the target color, so there is no fade on launch; the fade
    // only runs when darkTheme changes later.
    val animationColor = animateColorAsState(
        targetValue = color,
        animationSpec = TweenSpec(
            durationMillis = 600,
        )
    )

    val colorState =
        ColorState(
            main = animationColor.value
        )

    val view = LocalView.current

    // Skipped in editor previews, where the view's context is not an Activity; elsewhere the cast
    // below needs an Activity. The SideEffect reruns after each recomposition, so the icon setting
    // follows the animated color frame by frame.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = Color.Transparent.toArgb()
            // Luminance above 0.5 means a bright color, so dark status bar icons are requested;
            // white has luminance 1.0 and selects dark icons.
            WindowCompat.getInsetsController(
                window,
                view
            ).isAppearanceLightStatusBars = colorState.main.luminance() > 0.5f
        }
    }

    val density = LocalDensity.current
    val initScale = density.fontScale

    val activity = LocalContext.current
    // Physical width in pixels; for example, 1080 px gives a density of 1080 / 357 ≈ 3.03, while
    // the system font scale is kept unchanged.
    val width = activity.resources.displayMetrics.widthPixels
    // Scale density so that the screen width always spans 357dp
    val customDensity = LocalDensity provides Density(width / 357f, initScale)

    // Providing null for the overscroll configuration removes the overscroll effect from
    // scrollables inside this theme.
    CompositionLocalProvider(
        customDensity,
        LocalOverscrollConfiguration provides null,
    ) {
        MaterialTheme(
            typography = typography,
            content = content
        )
    }
}

/**
 * The app's theme under the name its screens call: AppTheme(dark) { } and AppTheme.MainTheme(dark) { }
 * both open [MainTheme].
 */
object AppTheme {
    @Composable
    operator fun invoke(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
        MainTheme(darkTheme, content)

    @Composable
    fun MainTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) =
        app.theme.MainTheme(darkTheme, content)
}
