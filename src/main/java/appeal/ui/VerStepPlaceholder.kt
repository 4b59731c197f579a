/*
 * Declares an empty stable marker class with no members.
 */
package appeal.ui

import androidx.compose.runtime.Stable

@Stable
class VerStepPlaceholder
