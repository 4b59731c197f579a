/*
 * Shows a Compose navigation host whose first screen is picked from the launching intent. onCreate
 * reads the start route, then builds the content: a nav controller provider, the app theme, a
 * full-size surface and a NavHost. The NavHost registers three destinations, and each uses the
 * same shared argument list.
 */
package com.valtaza.agent.compose.activity

import android.os.Bundle
import theme.AppColors
import app.theme.AppTheme
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.valtaza.agent.compose.providers.LocalNavController
import com.valtaza.agent.compose.providers.ProvideNavController
import com.valtaza.base.BaseActivity

class MainComposeActivity : BaseActivity() {

    /**
     * Set in onCreate before setContent, so the NavHost reads the resolved route on first
     * composition.
     */
    private var startRoute = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the content draw behind the system bars, so screens must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Start destination comes from the "_entity" extra, falling back to the home route
        startRoute = intent.extras?.getString("_entity") ?: Routes.Home().route()

        setContent {
            val systemDark = isSystemInDarkTheme()
            // remember has no key, so isDark keeps the system setting from first composition even
            // if the system theme changes later.
            val isDark = remember { mutableStateOf(systemDark) }

            ProvideNavController(this@MainComposeActivity) {
                // Only resolves to this activity's controller inside the ProvideNavController
                // block.
                val navController = LocalNavController.current
                AppTheme(darkTheme = isDark.value) {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = AppColors.current.background
                    ) {
                        // The "_entity" extra must equal one of the three routes registered below
                        // to match a destination.
                        NavHost(
                            navController = navController,
                            startDestination = startRoute
                        ) {
                            // Home, Detail and Settings are registered the same way: a route
                            // string, the shared argument and a screen content lambda.
                            composable(
                                Routes.Home().route(),
                                listOf(NavArgs.sharedArgument()),
                                content = Screens.home()
                            )
                            composable(
                                Routes.Detail().route(),
                                listOf(NavArgs.sharedArgument()),
                                content = Screens.detail()
                            )
                            composable(
                                Routes.Settings().route(),
                                listOf(NavArgs.sharedArgument()),
                                content = Screens.settings()
                            )
                        }
                    }
                }
            }
        }
    }
}
