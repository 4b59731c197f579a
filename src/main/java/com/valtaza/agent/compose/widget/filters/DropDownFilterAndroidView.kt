/*
 * Hosts a Compose dropdown filter inside a classic FrameLayout so view-based screens can use it.
 * All configuration lives in one MutableStateFlow of FilterModel. Each setter copies or replaces
 * that model, and the composition collects the flow and redraws. A tap flows from DropDownFilter's
 * onSelect into the state's index and then to the optional listener. Setters return the view for
 * chaining, and because the flow always holds the latest model they work whether or not the
 * composition is running yet.
 */
package com.valtaza.agent.compose.widget.filters

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.unit.dp
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.ui.dropdown.DropDownFilter
import modifier.HorSpacerLine
import modifier.paddingStart

class DropDownFilterAndroidView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Optional; with no listener set, a tap still updates index in state.
     */
    private var onItemSelected: ((Int, FilterItem) -> Unit)? = null

    /**
     * Single source of truth for everything drawn. It starts from FilterModel's defaults until a
     * setter changes it.
     */
    private val mutableState = MutableStateFlow(FilterModel())
    /**
     * Read-only view of the state for outside observers. It also reflects indexes chosen by the
     * user, not only those set through setters.
     */
    val state = mutableState.asStateFlow()

    init {
        val composeView = ComposeView(context).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed rather
            // than on each detach, so a detached and reattached view keeps its composition.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Recomposes whenever the flow emits. StateFlow drops a new value equal to the
                // current one, so a setter that changes nothing causes no redraw.
                val model by state.collectAsState()
                // On selection the state is updated before the external listener runs, so a
                // listener that reads state already sees the new index.
                DropDownFilter(
                    modifier = if (model.border == null) {
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(model.clipContentSizeDp.dp))
                            .background(ColorPalette.Argb4278237799)
                    } else {
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(model.clipContentSizeDp.dp))
                            .background(ColorPalette.Argb4278237799)
                            .border(
                                model.border!!.width,
                                color = model.border!!.color,
                                shape = RoundedCornerShape(model.border!!.clipSizeShape.dp)
                            )
                    },
                    model = model,
                    onSelect = { index, model ->
                        mutableState.update { it.copy(index = index) }
                        onItemSelected?.invoke(index, model)
                    },
                    onContent = { item ->
                        Box(
                            modifier = Modifier
                                .wrapContentWidth()
                                .padding(vertical = Dimens.topViewVerticalPadding),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // A null item means nothing is selected. In that case the hint is
                            // shown at 60% alpha; otherwise the selected item's name is shown at
                            // full alpha.
                            when (item) {
                                null -> Text(
                                    text = model.hint,
                                    style = TextStyle(
                                        color = ColorPalette.Argb4288256409.copy(alpha = 0.6f),
                                        fontSize = TextSizes.sp12,
                                        fontWeight = FontWeight.Normal,
                                    )
                                )

                                else -> Text(
                                    text = item.name,
                                    style = TextStyle(
                                        color = ColorPalette.Argb4288256409,
                                        fontSize = TextSizes.sp12,
                                        fontWeight = FontWeight.Normal,
                                    )
                                )
                            }
                        }
                    },
                    itemContent = { selectedIndex, item, isNextLast ->
                        if (model.getSelectItem()?.name == item.name) {
                            // Highlighted row for the current selection. The match is by name, not
                            // by index, so two items with the same name are both highlighted when
                            // either one is selected.
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(ColorPalette.Argb4279728126)
                                        .padding(vertical = Dimens.dp9)
                                        .paddingStart(Dimens.dp15),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    Text(
                                        text = item.name,
                                        style = TextStyle(
                                            color = ColorPalette.Argb4278237799,
                                            fontSize = TextSizes.sp12,
                                            fontWeight = FontWeight.Normal,
                                        )
                                    )
                                }
                                // The divider is drawn only when model.isDivider is true and
                                // isNextLast is false.
                                if (model.isDivider && !isNextLast) {
                                    HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.Argb4293651435)
                                }
                            }
                        } else {
                            // Unselected row: same padding and layout as the highlighted row, but
                            // with no background and the text in the other color.
                            Column(
                                modifier = Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = Dimens.dp9)
                                        .paddingStart(Dimens.dp15),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    Text(
                                        text = item.name,
                                        style = TextStyle(
                                            color = ColorPalette.Argb4288256409,
                                            fontSize = TextSizes.sp12,
                                            fontWeight = FontWeight.Normal,
                                        )
                                    )
                                }
                                if (model.isDivider && !isNextLast) {
                                    HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.Argb4293651435)
                                }
                            }
                        }
                    }
                )
            }
        }
        // The ComposeView is the only child, so the FrameLayout's size follows the composed
        // content.
        addView(composeView)
    }

    /**
     * Changes the index without calling the selection listener. The index is stored as given, with
     * no range check here.
     */
    fun setSelectedIndex(index: Int): DropDownFilterAndroidView {
        mutableState.update { it.copy(index = index) }
        return this
    }

    /**
     * Stores a copy of the list, so later edits to the caller's list do not reach the state. For
     * example, adding an item to the passed list afterwards leaves the dropdown unchanged until
     * setItems is called again.
     */
    fun setItems(items: MutableList<FilterItem>): DropDownFilterAndroidView {
        mutableState.update { it.copy(list = items.toMutableList()) }
        return this
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setOnItemSelected(onItemSelected: ((Int, FilterItem) -> Unit)): DropDownFilterAndroidView {
        this.onItemSelected = onItemSelected
        return this
    }

    /**
     * Toggles the dividers between rows through isDivider. It does not show or hide the view
     * itself.
     */
    fun setDisplay(display: Boolean): DropDownFilterAndroidView {
        mutableState.update { it.copy(isDivider = display) }
        return this
    }

    /**
     * Stored as-is in maxHeightForPop for DropDownFilter to read.
     */
    fun setHeight(height: Int): DropDownFilterAndroidView {
        mutableState.update { it.copy(maxHeightForPop = height) }
        return this
    }

    /**
     * Replaces the whole model, discarding values from earlier setter calls. Call it before the
     * finer setters, or their changes are lost.
     */
    fun setModel(model: FilterModel): DropDownFilterAndroidView {
        mutableState.value = model
        return this
    }

    /**
     * The hint text is what the null-item branch shows while no item is selected.
     */
    fun setHint(hint: String): DropDownFilterAndroidView {
        mutableState.update { it.copy(hint = hint) }
        return this
    }
}
