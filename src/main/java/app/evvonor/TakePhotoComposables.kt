/*
 * Holds two shared composable lambdas that emit no UI.
 */
package app.evvonor

import androidx.compose.runtime.Composable

object TakePhotoComposables {
    val placeholderLambda = @Composable {}
    val dealerLambda = @Composable {}
}
