package com.valtaza.agent.compose.activity
import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import com.valtaza.agent.R

/** The screens of MainComposeActivity: each shows its title and the shared argument, if one came. */
object Screens {
    fun home() = screen(R.string.home_page)
    fun detail() = screen(R.string.label_details)
    fun settings() = screen(R.string.setting)

    // The activity draws edge-to-edge, so the screen keeps clear of the system bars itself.
    private fun screen(@StringRes title: Int): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { entry ->
        Surface(Modifier.fillMaxSize().systemBarsPadding()) {
            Column {
                Text(stringResource(title))
                entry.arguments?.getString(NavArgs.NAME)?.let { Text(it) }
            }
        }
    }
}
