/*
 * Hosts a Compose search text field inside a classic Android FrameLayout, so XML layouts and view
 * code can use it. A MutableStateFlow of SearchModel is the single source of text and hint: the
 * composable collects it and redraws on each change, while user edits, setModel and setText all
 * write back into it. Text typed by the user is stored first and then passed to every registered
 * listener, whereas setText and setModel update the field without calling any listener.
 */
package com.valtaza.agent.activity.writeOff.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.compose.checkbox.SearchModel
import search.searchAppCompatEditView
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

class SearchEditAndroidView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Private writable state; outside code reads it through state and changes it only via setModel
     * or setText.
     */
    private val mutableState = MutableStateFlow(SearchModel())

    val state = mutableState.asStateFlow()


    init {
        val composeView = ComposeView(context).apply {
            // Keeps the composition alive across detach and reattach, disposing it only when the
            // view tree's lifecycle owner is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state = this@SearchEditAndroidView.state.collectAsState()
                // A null text in the model is shown as an empty field.
                searchAppCompatEditView(
                    text = state.value.text ?: "",
                    hint = state.value.hint,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .clip(ShapeTheme.shape10)
                        .background(ColorPalette.whiteAlias)
                        .padding(Dimens.dp5),
                    textStyle = TextStyle(
                        color = ColorPalette.Black,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal
                    ),
                    hintTextStyle = TextStyle(
                        color = ColorPalette.BlackH5,
                        fontSize = TextSizes.sp12,
                        fontWeight = FontWeight.Normal
                    )
                ) {
                    // Compare-and-set retry loop that copies the latest model with the typed text
                    // and retries if another writer replaced the model in between, so a concurrent
                    // hint change is not lost.
                    do {
                        val value = mutableState.value
                        val tmp = value.copy(text = it)
                    } while (!mutableState.compareAndSet(value, tmp))
                    // Listeners run only after the state holds the new text, so reading state
                    // inside a listener already returns it.
                    if (listenerList.isNotEmpty()) {
                        listenerList.forEach { call ->
                            call(it)
                        }
                    }
                }
            }
        }
        addView(composeView)
    }
    /**
     * LazyThreadSafetyMode.NONE does no locking; the list is created on first access and is not
     * synchronized.
     */
    private val listeners = lazy(LazyThreadSafetyMode.NONE) { mutableListOf<(String) -> Unit>() }

    private val listenerList get() = listeners.value


    fun addListener(listener: (String) -> Unit): SearchEditAndroidView {
        listenerList.add(listener)
        return this
    }

    /**
     * Replaces the whole model, text and hint alike, whatever the current value is, and returns
     * this for chaining.
     */
    fun setModel(model: SearchModel): SearchEditAndroidView {
        var oldValue: SearchModel
        do {
            oldValue = mutableState.value
        } while (!mutableState.compareAndSet(oldValue, model))
        return this
    }

    fun setText(text: String): SearchEditAndroidView {
        do {
            val value = mutableState.value
            val tmp = value.copy(text = text)
        } while (!mutableState.compareAndSet(value, tmp))
        return this
    }


}
