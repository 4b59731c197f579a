package com.valtaza.agent.activity.actingorders

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.valtaza.base.BaseActivity

@Deprecated(message = "测试类（不使用到项目中）")
class ComposableTextActivity: BaseActivity(){


    @Composable
    @Preview
    fun DomeText01() {
        // Toggled by a tap anywhere in the Column, which switches the target offset.
        var value by remember { mutableStateOf(false) }
        // Remembered so the same source survives recomposition while the ripple is turned off.
        val interactionSource = remember { MutableInteractionSource() }


        Column(
            Modifier
                .padding(16.dp)
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    // No ripple on click.
                    indication = null,
                ) { value = !value },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Alternates between IntOffset.Zero and an offset of 150 to both the x and y axis
            val offset = if (value) IntOffset(150, 150) else IntOffset.Zero

            // Returns an animated Offset as a State<Offset>. Each time the target Offset
            // changes, an animation will be created to animate from the current Offset to the
            // new target Offset.
            val animatedOffset by animateIntOffsetAsState(
                targetValue = offset,
                label = "offset"
            )

            Box(Modifier.size(100.dp).background(Color.Blue))

            // Offset Box.
            Box(
                Modifier
                    .layout { measurable, constraints ->
                        // Measure the composable
                        val placeable = measurable.measure(constraints)

                        // Grow the measured size by the offset
                        val currentHeight = placeable.height + animatedOffset.y
                        // Offset values are raw pixels, not dp, so the visible shift varies with
                        // screen density.
                        val currentWidth = placeable.width + animatedOffset.x

                        // Reporting the enlarged size, not the measured one, is what pushes the
                        // blue box below down by offset.y; with offset 150, a box measured at 300
                        // px tall takes 450 px.
                        layout(currentWidth, currentHeight) {
                            // Where the composable gets placed
                            placeable.placeRelative(animatedOffset)
                        }
                    }
                    .size(100.dp)
                    .background(Color.Green)
                    // Places the content of the Box using the IntOffset as a positioning offset
                    // in pixels.
            )
            // This second blue box moves with the green box's reported height, which shows the
            // layout effect.
            Box(Modifier.size(100.dp).background(Color.Blue))

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is drawn behind the system bars; only the 16.dp padding keeps it off the screen
        // edges.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        //设置contentView
        setContent {
            DomeText01()
        }
    }

}
