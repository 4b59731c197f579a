/*
 * Builds the banner change between system messages. The new message slides up from below while the
 * old one slides out through the top. Both moves use the same 300 ms linear timing, so they travel
 * as one strip. The offset functions receive the full content height.
 */
package com.valtaza.agent.activity.overseer.leader

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import com.valtaza.agent.api.data.ItemSystemMsg

@OptIn(ExperimentalAnimationApi::class)
internal fun AnimatedContentTransitionScope<ItemSystemMsg>.systemMsgTransition() = slideInVertically(
    animationSpec = tween(
        durationMillis = 300,
        easing = LinearEasing
    ),
    initialOffsetY = SlideInOffset
).togetherWith(
    slideOutVertically(
        animationSpec = tween(
            durationMillis = 300,
            easing = LinearEasing
        ),
        targetOffsetY = SlideOutOffset
    ),
)
