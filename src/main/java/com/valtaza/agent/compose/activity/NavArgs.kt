package com.valtaza.agent.compose.activity
import androidx.navigation.NavType
import androidx.navigation.navArgument

/** The navigation argument that every screen of MainComposeActivity takes. */
object NavArgs {
    const val NAME = "arg"

    fun sharedArgument() = navArgument(NAME) {
        type = NavType.StringType
        nullable = true
    }
}
