/*
 * Shows anchored drop-down pickers built on Compose: a clickable row that shows the current value
 * and an icon, plus an animated popup menu. CustomizeDropdownMenu keeps the popup alive while its
 * open or close animation runs, and feeds anchor and popup bounds through computeTransformOrigin
 * so DropdownMenuContent scales from the edge nearest the anchor. DropDownFilter keeps expanded,
 * selected index and measured row width in local state and passes them into that menu.
 * DropDownText has no popup; it only toggles a pressed flag for its icon and forwards the click.
 */
package app.ui.dropdown

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.valtaza.agent.api.data.DropDownTextModel
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.FilterModel
import com.valtaza.agent.compose.widget.filters.DropdownMenuPositionProvider

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

import modifier.click

import kotlin.math.max
import kotlin.math.min

val minTouchSize = 48.dp

/**
 * Renders content in a Popup whose visibility follows expanded, using a shared transition state so
 * the closing animation can finish before the popup leaves the composition; the caller must flip
 * expanded to false in onDismissRequest, or the popup will reopen on the next recomposition.
 */
@Composable
fun CustomizeDropdownMenu(
    //弹窗展开
    expanded: Boolean,
    //弹窗关闭事件
    onDismissRequest: () -> Unit,
    //此区域的修饰
    modifier: Modifier = Modifier,
    //此区域样式
    shape: Shape = ShapeTheme.shape10,
    //此区域颜色
    containerColor: Color = Color.Transparent,
    //比girder控件偏移位置
    contentOffset: DpOffset = DpOffset(0.dp, 0.dp),
    //弹窗时事件处理
    properties: PopupProperties = PopupProperties(
        focusable = true,
        dismissOnBackPress = true,
        dismissOnClickOutside = true
    ),
    //滚动
    scrollState: ScrollState = rememberScrollState(),

    content: @Composable ColumnScope.() -> Unit,
) {
    // 展开状态过渡
    val expandedStates = remember { MutableTransitionState(false) }
    // Reassigned on every recomposition; currentState stays true until the close animation
    // settles, so the check below keeps the popup shown while it fades out.
    expandedStates.targetState = expanded

    //展开或正在执行关闭动画时显示弹窗
    if (expandedStates.currentState || expandedStates.targetState) {
        // Starts at Center and holds that until the position callback first reports real bounds.
        val transformOriginState = remember { mutableStateOf(TransformOrigin.Center) }
        val density = LocalDensity.current

        // 创建一个回调函数，用于计算转换原点
        val popupPositionProvider = remember(transformOriginState) {
            { anchorBounds: IntRect, popupBounds: IntRect ->
                val newTransformOrigin = computeTransformOrigin(anchorBounds, popupBounds)
                // Written from the positioning pass; the graphicsLayer in DropdownMenuContent
                // reads it, so the scale pivot follows wherever the popup actually lands.
                transformOriginState.value = newTransformOrigin
            }
        }
        // 获取一个可以放置下拉菜单的位置提供者
        val dropdownMenuPositionProvider = DropdownMenuPositionProvider(
            contentOffset,
            density,
            popupPositionProvider
        )
        // With the default properties, a back press or an outside tap ends up in onDismissRequest,
        // as does any other dismiss the Popup reports.
        Popup(
            popupPositionProvider = dropdownMenuPositionProvider,
            onDismissRequest = onDismissRequest,
            properties = properties,
        ) {
            DropdownMenuContent(
                expandedStates = expandedStates,
                transformOriginState = transformOriginState,
                modifier = modifier,
                shape = shape,
                containerColor = containerColor,
                scrollState = scrollState,
                content
            )
        }
    }
}

/**
 *  说明：下拉选择器
 */
@Composable
fun DropDownFilter(
    modifier: Modifier = Modifier
        .clip(CircleShape)
        .background(ColorPalette.whiteAlias)
        .border(Dimens.dp0_5, ColorPalette.argb4292203989, CircleShape),
    model: FilterModel,
    icon: @Composable (state: Boolean) -> Unit = DropDownDefaults.IconHolder.defaultFilterIcon(),
    onSelect: (index: Int, data: FilterItem) -> Unit,
    onContent: @Composable (data: FilterItem?) -> Unit,
    itemContent: @Composable (index: Int, data: FilterItem, last: Boolean) -> Unit =
        DropDownDefaults.IconHolder.defaultItemContent(),
) {
    var expanded by remember { mutableStateOf(false) }
    // Keyed on the list instance, so passing a new list replaces the items, while an equal
    // recomposition keeps the current one.
    val items by remember(model.list) { mutableStateOf(model.list) }
    // Reset to model.index whenever that or the list changes. Otherwise the local choice from a
    // click persists.
    var selectedIndex by remember(model.index, model.list) { mutableStateOf(model.index) }
    // Width of the anchor row in pixels, 0 until the first measurement; the popup below is sized
    // to it so the menu matches the row width.
    var menuWidth by remember { mutableStateOf(0) }
    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { menuWidth = it.width }
                .click(enabled = model.isEnable) { expanded = !expanded }
                .padding(vertical = Dimens.dp6)
                .padding(horizontal = Dimens.dp15),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A negative selectedIndex means nothing is chosen, and onContent then gets null
            // instead of an item.
            onContent(if (selectedIndex >= 0) items[selectedIndex] else null)
            icon(expanded)
        }
        // The popup is clipped with the model's corner radius, capped at maxHeightForPop, and
        // shifted down by popInterval from the anchor.
        CustomizeDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .clip(shape = RoundedCornerShape(model.clipPopSizeDp.dp))
                .background(ColorPalette.whiteAlias)
                .width(with(LocalDensity.current) { menuWidth.toDp() })
                .heightIn(max = model.maxHeightForPop.dp),
            shape = RoundedCornerShape(model.clipPopSizeDp.dp),
            containerColor = ColorPalette.whiteAlias,
            contentOffset = DpOffset(0.dp, model.popInterval)
        ) {
            items.forEachIndexed { index, item ->
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .click {
                        // Order matters: the menu closes and the local index updates before
                        // onSelect runs, so the row shows the new choice even if the caller never
                        // changes model.index.
                        expanded = false
                        selectedIndex = index
                        onSelect(index, item)
                    }, contentAlignment = Alignment.Center
                ) {
                    // The last flag tells itemContent whether this is the final row of the list.
                    itemContent(index, item, index == items.lastIndex)
                }
            }
        }
    }
}

/**
 *  说明：下拉选择器
 */
@Composable
fun DropDownText(
    modifier: Modifier = Modifier
        .clip(CircleShape)
        .background(ColorPalette.whiteAlias)
        .border(Dimens.dp0_5, ColorPalette.argb4292203989, CircleShape),
    model: DropDownTextModel,
    icon: @Composable (state: Boolean) -> Unit = DropDownDefaults.IconHolder.defaultTextIcon(),
    onClick: () -> Unit,
    onContent: @Composable (text: String?) -> Unit,
) {
    Column(
        modifier = modifier
    ) {
        // Re-created only when model.text changes, so the shown text follows the model and nothing
        // else.
        val text by remember(model.text) { mutableStateOf(model.text) }
        // Toggles on each click and is never reset from outside; it only drives the icon state,
        // since this widget opens no menu itself.
        var pressed by remember { mutableStateOf(false) }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .click(enabled = model.isEnable) {
                    pressed = !pressed
                    onClick()
                }
                .padding(vertical = Dimens.dp6)
                .padding(horizontal = Dimens.dp15),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Empty text reaches onContent as null.
            onContent(text.ifEmpty { null })
            icon(pressed)
        }
    }
}

/**
 * The content of a dropdown menu popup
 * 下拉菜单弹出内容
 */
@Composable
fun DropdownMenuContent(
    expandedStates: MutableTransitionState<Boolean>,
    transformOriginState: MutableState<TransformOrigin>,
    modifier: Modifier = Modifier,
    shape: Shape = ShapeTheme.shape10,
    containerColor: Color = Color.Transparent,
    scrollState: ScrollState,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Menu open/close animation.
    // 菜单打开/关闭动画
    val transition = updateTransition(expandedStates, "DropDownMenu")

    // Opening grows the menu from 0.8 to full size over 120 ms. Closing waits 74 ms and then snaps
    // to 0.8 in 1 ms, so the shrink stays hidden while alpha fades out over 75 ms.
    val scale by transition.animateFloat(
        label = "FloatAnimation",
        transitionSpec = {
            if (false isTransitioningTo true) {
                // Dismissed to expanded
                tween(
                    durationMillis = 120,
                    easing = LinearOutSlowInEasing
                )
            } else {
                // Expanded to dismissed.
                tween(
                    durationMillis = 1,
                    delayMillis = 74
                )
            }
        }
    ) {
        if (it) {
            // Menu is expanded.
            //菜单展开
            1f
        } else {
            // Menu is dismissed.
            //菜单隐藏
            0.8f
        }
    }

    // Fades in quickly (30 ms) on open and out over 75 ms on close; the close length matches the
    // scale delay so both end together.
    val alpha by transition.animateFloat(
        label = "FloatAnimation",
        transitionSpec = {
            if (false isTransitioningTo true) {
                // Dismissed to expanded
                tween(durationMillis = 30)
            } else {
                // Expanded to dismissed.
                tween(durationMillis = 75)
            }
        }
    ) {
        if (it) {
            // Menu is expanded.
            //菜单展开
            1f
        } else {
            // Menu is dismissed.
            //菜单隐藏
            0f
        }
    }

    // Scale and alpha are read inside the graphicsLayer block, so animation frames update only the
    // layer and the content is not recomposed.
    Surface(
        modifier = Modifier.graphicsLayer {
            scaleX = scale
            scaleY = scale
            this.alpha = alpha
            transformOrigin = transformOriginState.value
        },
        shape = shape,
        color = containerColor,
        tonalElevation = Dimens.dp3,
        shadowElevation = Dimens.dp3
    ) {
        // The caller's modifier applies to this inner column, not the Surface; IntrinsicSize.Max
        // widens the column to its widest child, and verticalScroll lets the items exceed any
        // height cap the caller sets.
        Column(
            modifier = modifier
                .width(IntrinsicSize.Max)
                .verticalScroll(scrollState)
        ) {
            content()
        }
    }
}

/**
 * Returns pivot fractions in 0..1 for each axis. A menu fully beside or below the anchor pivots on
 * its near edge (0), one fully before or above pivots on its far edge (1), and an overlapping one
 * pivots at the centre of the overlap.
 */
fun computeTransformOrigin(
    parentBounds: IntRect,
    menuBounds: IntRect,
): TransformOrigin {
    // Example: anchor left 100, right 200; menu left 50, right 250, width 200. Overlap centre
    // (100+200)/2=150, so pivotX=(150-50)/200=0.5.
    val pivotX = when {
        menuBounds.left >= parentBounds.right -> 0f
        menuBounds.right <= parentBounds.left -> 1f
        // A zero-width menu returns 0 early, before the division below.
        menuBounds.width == 0 -> 0f
        else -> {
            val intersectionCenter =
                (
                        max(parentBounds.left, menuBounds.left) +
                                min(parentBounds.right, menuBounds.right)
                        ) / 2
            (intersectionCenter - menuBounds.left).toFloat() / menuBounds.width
        }
    }
    // Example: anchor bottom 200 and menu top 200 hit the first case, so pivotY=0 and the menu
    // grows downward from its top edge.
    val pivotY = when {
        menuBounds.top >= parentBounds.bottom -> 0f
        menuBounds.bottom <= parentBounds.top -> 1f
        // A zero-height menu returns 0 early, before the division below.
        menuBounds.height == 0 -> 0f
        else -> {
            val intersectionCenter =
                (
                        max(parentBounds.top, menuBounds.top) +
                                min(parentBounds.bottom, menuBounds.bottom)
                        ) / 2
            (intersectionCenter - menuBounds.top).toFloat() / menuBounds.height
        }
    }
    return TransformOrigin(pivotX, pivotY)
}
