/*
 * Base for Compose screens. onCreate sets how the window treats the system bars and runs the
 * beforeContent hook. It then composes the subclass's OnLauncherCompose inside MainTheme, using
 * the system dark mode read at the first composition.
 */
package com.valtaza.agent.base

import android.os.Bundle
import android.view.View

import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat

import com.valtaza.agent.BaseExtendActivity

import app.theme.MainTheme

abstract class AbBaseComposeActivity : BaseExtendActivity() {
    @Composable
    abstract fun OnLauncherCompose()

    open fun shouldFitSystemWindows(): Boolean{
        return false
    }

    open fun beforeContent(){

    }

    val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the default of false, the content is laid out behind the status and navigation
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, shouldFitSystemWindows())
        // This runs before setContent, so anything it sets up is ready before the first
        // composition.
        beforeContent()
        setContent {
            val isDarkTheme = isSystemInDarkTheme()
            // 只在首次组合时记录系统深色模式
            val darkThemeState = remember { mutableStateOf(isDarkTheme) }
            // The remembered value is used here. A later change reported by isSystemInDarkTheme
            // during recomposition does not switch the theme.
            MainTheme(darkThemeState.value) {
                OnLauncherCompose()
            }
        }
    }
}
