/*
 * Provides a dropdown-style text box for view-based layouts. A DropDownTextModel in a
 * MutableStateFlow is changed by setHint and setText. The embedded ComposeView collects the model
 * and renders DropDownText, clipped and on white, at full width. A click is passed back with this
 * view as the argument, so the handler can update its text. The slot lambda shows the hint in
 * dimmed black when DropDownText passes null, and the passed value in full black otherwise.
 */
package com.valtaza.agent.compose.widget.filters

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.ui.dropdown.DropDownText
import com.valtaza.agent.api.data.DropDownTextModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

/**
 * 下拉选框
 */
class DropDownTextAndroidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * Only the most recent block is kept, and clicks do nothing while it is null.
     */
    private var onClickAction: ((comp: DropDownTextAndroidView) -> Unit)? = null
    private val modelState = MutableStateFlow(DropDownTextModel())
    private val modelStateFlow = modelState.asStateFlow()
    /**
     * 当前控件状态
     */
    fun getState() = modelStateFlow

    /**
     * 设置点击事件
     */
    fun setOnClickAction(block: (comp: DropDownTextAndroidView) -> Unit) = this.apply {
        // Replaces any earlier action, and the view is returned so calls can be chained.
        onClickAction = block
    }

    /**
     * 设置提示
     */
    fun setHint(hint: String) = this.apply {
        // copy keeps the current text, so changing the hint never clears a value the user has
        // chosen.
        modelState.update { it.copy(hint = hint) }
    }

    /**
     * 设置文本
     */
    fun setText(text: String) = this.apply {
        // copy keeps the hint, and recomposition picks up the new text through the collected flow.
        modelState.update { it.copy(text = text) }
    }

    private val allComposeView = ComposeView(context).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            // Delegating with by makes each read return the latest collected model, so the hint
            // read inside the slot stays current.
            val state by getState().collectAsState()
            DropDownText(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(ShapeTheme.shape10)
                    .background(ColorPalette.white),
                model = state,
                onClick = {
                    onClickAction?.invoke(this@DropDownTextAndroidView)
                }
            ) { t ->
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(vertical = Dimens.dp3),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A null value means nothing is chosen, so the hint from the model is shown at
                    // 60% alpha instead.
                    if (t == null) {
                        Text(
                            text = state.hint,
                            style = TextStyle(
                                color = ColorPalette.black.copy(alpha = .6f),
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal
                            ),
                        )
                    } else {
                        // A non-null value is drawn at full opacity with the same size and weight
                        // as the hint, so only the colour changes.
                        Text(
                            text = t,
                            style = TextStyle(
                                color = ColorPalette.black,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Normal
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * allComposeView is initialised above this block, so it already exists when it is added.
     */
    init {
        addView(allComposeView)
    }
}
