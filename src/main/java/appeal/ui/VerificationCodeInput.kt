/*
 * Builds Jetpack Compose text inputs: a numeric stepper with minus and plus buttons around a hint
 * field, a digit-only verification-code field drawn as a row of boxes, and plain fields that show
 * a hint or placeholder while empty. The wrappers are layered. The String BasicTextFieldHint
 * converts to the TextFieldValue overload, InputText adds filtering and local state on top of
 * BasicTextFieldPlaceholder, and VerificationCodeTextField supplies the box drawing and the
 * enabled gate for BaseVerificationCodeTextField. Apart from InputText, these composables display
 * the text passed in and report edits through callbacks, so the caller must pass the new text back
 * for it to appear.
 */
package appeal.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.valtaza.network.R
import java.math.BigDecimal
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import kotlinx.coroutines.delay
import modifier.HorSpacerLine
import modifier.VerSpacerLine
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical

/**
 * Draws a bordered row of minus button, text field and plus button, all reporting through
 * onValueChange and holding no value of their own. Both buttons do BigDecimal arithmetic on value,
 * so decimals keep their scale, e.g. "2.50" plus one gives "3.50".
 */
@Composable
fun AddSubAppCompatEditViewCompose(
    value: String,
    modifier: Modifier = Modifier.wrapContentWidth(),
    textStyle: TextStyle = TextStyle(
        color = colorResource(R.color.black),
        fontSize = TextSizes.instance.sp22,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center
    ),
    textButtonStyle: TextStyle = TextStyle(
        color = colorResource(R.color.color_707070),
        fontSize = TextSizes.instance.sp14
    ),
    enableAdd: Boolean = true,
    enableSub: Boolean = true,
    round: Dp = Dimens.instance.dp5,//圆角
    lineWidth: Dp = Dimens.instance.dp0_5,
    lineColor: Color = colorResource(R.color.color_DBDBDB),//边框颜色

    placeholder: String = "",//提示语
    delayTimeMills: Long = 100,//改变事件间隔
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (String) -> Unit
) {
    // Subtracts one, treating an empty value as "0". A value that does not parse returns without
    // calling back, and a negative result is dropped: "0" would give -1 and "0.5" gives -0.5, so
    // neither is reported, while "3" reports "2".
    fun sub() {
        val now = value.ifEmpty { "0" }
        val newValue = (now.toBigDecimalOrNull() ?: return).subtract(BigDecimal.ONE)
        if (newValue.compareTo(BigDecimal.ZERO) >= 0) {
            onValueChange(newValue.toString())
        }
    }

    // Adds one with the same empty-as-zero and unparsable-returns rules but no upper bound, e.g.
    // "" becomes "1" and "9.9" becomes "10.9".
    fun add() {
        val newData = (value.ifEmpty { "0" }.toBigDecimalOrNull() ?: return)
            .plus(BigDecimal.ONE)
            .toString()
        onValueChange(newData)
    }
    Row(
        modifier = modifier.let {
            // IntrinsicSize.Min height lets the fillMaxHeight buttons and the divider lines
            // stretch to the tallest child instead of the parent's full height; clip and border
            // use the same rounded shape so content and outline share corners.
            it.height(IntrinsicSize.Min).run {
                clip(RoundedCornerShape(round)).border(
                    width = lineWidth,
                    color = lineColor,
                    shape = RoundedCornerShape(round)
                )
            }
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Minus button: the click extension receives enableSub as its enabled flag, delayTimeMills
        // as its duration and sub as the action.
        Box(
            modifier = Modifier
                .click(
                    enabled = enableSub,
                    duration = delayTimeMills,
                    block = ::sub
                )
                .wrapContentWidth().fillMaxHeight()
                .paddingHorizontal(Dimens.instance.dp16), contentAlignment = Alignment.Center
        ) {

            // A disabled button keeps its label but at 0.3 alpha of the button text color; when
            // enabled, alpha is forced to 1 whatever the style's color carried.
            Text(
                text = "-", style = textButtonStyle.copy(color = if (enableSub) {
                    textButtonStyle.color.copy(alpha = 1f)
                } else {
                    textButtonStyle.color.copy(alpha = 0.3f)
                })
            )
        }
        // Divider between button and field, drawn with the same width and color as the outer
        // border.
        VerSpacerLine(lineWidth, lineColor)

        // weight(1f) gives the field all width left once both buttons take their content width.
        Box(
            modifier = Modifier
                .weight(1f).fillMaxHeight()
                .paddingHorizontal(Dimens.instance.dp5),
            contentAlignment = Alignment.TopStart
        ) {
            // Typed text goes straight to onValueChange with no numeric check; only the buttons
            // parse it.
            BasicTextFieldHint(
                value = value,
                onValueChange = onValueChange,
                hint = placeholder,
                singleLine = true,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                modifier = Modifier.fillMaxWidth().paddingVertical(Dimens.instance.dp6)
            )
        }
        VerSpacerLine(lineWidth, lineColor)

        // Plus button, mirroring the minus button with enableAdd and add.
        Box(
            modifier = Modifier
                .click(
                    enabled = enableAdd,
                    duration = delayTimeMills,
                    block = ::add
                )
                .wrapContentSize().fillMaxHeight()
                .paddingHorizontal(Dimens.instance.dp16), contentAlignment = Alignment.Center
        ) {
            Text(
                text = "+", style = textButtonStyle.copy(color = if (enableAdd) {
                    textButtonStyle.color.copy(alpha = 1f)
                } else {
                    textButtonStyle.color.copy(alpha = 0.3f)
                })
            )
        }

    }

}

/**
 * 基础验证码输入框组件
 * @param text 当前输入的文本
 * @param maxLength 验证码长度
 * @param onTextChanged 文本变化回调
 * @param codeBox 验证码框的 UI 布局
 */
@Composable
@ExperimentalComposeUiApi
fun BaseVerificationCodeTextField(
    modifier: Modifier = Modifier,
    text: String, // 验证码文本
    maxLength: Int = 6, // 验证码长度
    onComplete: (String) -> Unit = {},
    onTextChanged: (String) -> Unit, // 文本改变时的回调
    codeBox: @Composable RowScope.(codeLength: Int, index: Int, code: String) -> Unit // 创建验证码框的方法
) { // 定义 FocusRequester 实例
    // Remembered so the instance attached below by focusRequester is the same one the effect asks
    // for focus.
    val focusRequester by remember { mutableStateOf(FocusRequester()) }

    val keyboardController =
        LocalSoftwareKeyboardController.current // 获取键盘控制器
    // Keyed on Unit, so focus is requested once when the field enters composition, not on each
    // recomposition; the effect runs after composition, when the focusRequester modifier is
    // already attached.
    LaunchedEffect(Unit) { //  当 Composable 组件首次被加载到界面上时 调用一次
        focusRequester.requestFocus()
    }

    val keyboardOptions = KeyboardOptions(
        //键盘主要以数字为主
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Done
    )
    // 实现验证码输入框
    BasicTextField(value = text,
        onValueChange = { newText ->
            if (newText.length <= maxLength && newText.all { it.isDigit() }) { //验证输入的长度和字符合法性
                // Edits are reported only if they fit maxLength and hold only digits (isDigit
                // accepts any Unicode digit); anything else is dropped whole, not trimmed. With
                // maxLength 6, typing "a" or pasting "1234567" changes nothing, while clearing to
                // "" passes because all is true on an empty string.
                onTextChanged(newText) // 回调文本更新
                // Runs after onTextChanged on every accepted edit whose length equals maxLength;
                // since longer text is rejected, this is the edit that fills the last box.
                if (newText.length == maxLength) { //  验证码输入完成
                    onComplete.invoke(newText)
                }
            }
        },
        modifier = modifier
            .padding(horizontal = Dimens.instance.dp26)
            .fillMaxWidth()
            .focusRequester(focusRequester)// 将焦点请求器关联到输入框
            .onFocusChanged { // 焦点改变回调
                // Showing the keyboard on each focus gain pairs with the initial request, so the
                // keyboard opens when the field first appears and again whenever focus returns.
                if (it.isFocused) {
                    keyboardController?.show() // 显示键盘
                }
            }.wrapContentHeight(),
        readOnly = false,
        keyboardOptions = keyboardOptions,
        singleLine = true, // 单行输入
        decorationBox = {
            // 每个验证码输入框
            Row(
                modifier = Modifier
                    .fillMaxWidth().background(
                        color = Color.Transparent
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // innerTextField is never placed, so the field's own text and caret are not drawn;
                // instead codeBox is called once per position with the full text, e.g. maxLength 6
                // gives calls for index 0 to 5, and each box picks its own character.
                for (index in 0 until maxLength) {
                    // 使用 codeBox 创建每个验证码框
                    codeBox(maxLength, index, text)
                }
            }
        })
}

/**
 * 基础输入框带提示语
 *
 * @param value 当前输入的值
 * @param onValueChange 当前输入改变回调
 * @param modifier TextField 的基本修饰符
 * @param enabled 控制 TextField 的启用状态。 当为 `false` 时，此组件不接受用户输入事件，并且视觉上呈现禁用状态
 * @param readOnly 控制 TextField 的只读状态。 当为 `true` 时，文本字段不能被修改，但用户仍然可以与其交互。
 * @param textStyle 输入文本的样式
 * @param keyboardOptions 键盘配置选项
 * @param keyboardActions 键盘点击回调
 * @param singleLine 设置当前输入框是否为单行
 * @param visualTransformation 输入的视觉变换（例如设置密码输入时屏幕显示隐藏符）
 *
 * @param hint 提示语
 * @param placeholderTextStyle 提示语的字体样式
 */
@Composable
fun BasicTextFieldHint(
    value: TextFieldValue = TextFieldValue(), // 默认为空，避免 null
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    //提示语
    hint: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = false,
    textStyle: TextStyle = TextStyle.Default, //  文本字段的文本样式。
    //默认提示语的样式
    placeholderTextStyle: TextStyle = textStyle.copy(color = textStyle.color.copy(alpha = 0.5f)),
    //提示语边距
    paddingTop: Dp = Dimens.instance.dp2,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default, //  文本字段的键盘配置选项。
    keyboardActions: KeyboardActions = KeyboardActions.Default, // 键盘点击回调
    visualTransformation: VisualTransformation = VisualTransformation.None,// 输入的视觉变换（例如设置密码输入时屏幕显示隐藏符）
    cursorBrush: Brush = SolidColor(MaterialTheme.colorScheme.primary),// TextField 的光标颜色
) {
    // Edits are reduced to their text before reaching onValueChange, so the edit's selection and
    // composition are not passed on; what shows is whatever TextFieldValue the caller passes next.
    BasicTextField(
        modifier = modifier,//修饰符链，例如用于添加内部填充
        enabled = enabled,
        readOnly = readOnly,
        value = value,
        //点击后的内容
        onValueChange = { onValueChange(it.text) },
        textStyle = textStyle,//  文本字段的文本样式。
        keyboardOptions = keyboardOptions,//  文本字段的键盘配置选项。
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            if (value.text.isEmpty() && hint.isNotEmpty()) {
                // The hint appears only while the text is empty and a hint was given;
                // innerTextField is still called below, so the caret and the typed text stay
                // present alongside it.
                Text(
                    text = hint,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .run {
                            // Shifts the hint down by the paddingTop parameter: dp2 by default in
                            // this overload, dp0 when reached from the String overload.
                            this.paddingTop(paddingTop)
                        },
                    style = placeholderTextStyle,
                )
            }
            //确保实际的输入光标显示。
            innerTextField()
        },
    )

}

/**
 * 提示语输入框
 *  @param value 编辑框数据
 *  @param onValueChange 内容变化回调
 *  @param modifier 修饰词
 */
@Composable
fun BasicTextFieldHint(
    value: String = "",
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    //提示语
    hint: String = "",
    enabled: Boolean = true,
    readOnly: Boolean = false,
    singleLine: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    placeholderTextStyle: TextStyle = textStyle.copy(color = textStyle.color.copy(alpha = 0.5f)),
    paddingTop: Dp = Dimens.instance.dp0,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,//键盘配置
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    cursorBrush: Brush = SolidColor(MaterialTheme.colorScheme.primary),
) {

    // Wraps the String with the caret after its last character, rebuilt on every recomposition, so
    // the caret sits at the end each time this recomposes; value "abc" gives TextRange(3).
    BasicTextFieldHint(
        value = TextFieldValue(value, TextRange(value.length)),
        onValueChange = onValueChange,
        modifier = modifier,
        //提示语
        hint = hint,
        enabled = enabled,
        readOnly = readOnly,
        singleLine = singleLine,
        textStyle = textStyle,    //文本样式
        placeholderTextStyle = placeholderTextStyle,
        paddingTop = paddingTop,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        visualTransformation = visualTransformation,
        cursorBrush = cursorBrush,
    )
}


/**
 * 基础输入框
 *  @param value 编辑框数据
 *  @param onValueChange 内容变化回调
 *  @param modifier 修饰词
 *  @param enabled 控制 TextField 的启用状态。 当为 `false` 时，此组件不接受用户输入事件，并且视觉上呈现禁用状态
 *  @param readOnly 控制 TextField 的只读状态。 当为 `true` 时，文本字段不能被修改，但用户仍然可以与其交互。
 *  @param textStyle 输入文本的样式
 *  @param placeholder 提示语
 *  @param visualTransformation 输入的视觉变换（例如设置密码输入时屏幕显示隐藏符）
 *  @param keyboardOptions 键盘配置选项
 *  @param keyboardActions 键盘点击回调
 *  @param singleLine 设置当前输入框是否为单行
 *  @param maxLines 当 [singleLine] 为假时，设置 TextField 可以展开的最大行
 *  @param minLines 显示的最小行数
 *  @param cursorBrush TextField 的光标颜色
 *  @param interactionSource 用于发出组件的 [Interactions]。 在此处传递可变交互源实例，您可以监听与此 TextField 关联的 `TextFields` 并对其进行自定义。 如果您想在 TextField 中自定义指示，
 *  `null` 将从本地指示源中提取。
 */
@Composable
fun BasicTextFieldPlaceholder(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    placeholder: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    cursorBrush: Brush = SolidColor(Color.Black),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // Every argument passes straight to BasicTextField; the only addition is the decoration box
    // that shows the placeholder while empty.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,

        interactionSource = interactionSource,

        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            if (value.isEmpty()) {
                // A null placeholder draws nothing; it is invoked before innerTextField, which is
                // called either way so the caret still shows.
                placeholder?.invoke()
            }
            //确保实际的输入光标显示。
            innerTextField()
        },
    )
}

/**
 * 基础输入框
 *  @param value 编辑框默认数据
 *  @param onTextChange 内容变化回调
 *  @param onFilter 过滤内容，返回true表示可以输入，false表示不能输入，默认都可以输入
 *  @param modifier 修饰词
 *  @param enabled 控制 TextField 的启用状态。 当为 `false` 时，此组件不接受用户输入事件，并且视觉上呈现禁用状态
 *  @param readOnly 控制 TextField 的只读状态。 当为 `true` 时，文本字段不能被修改，但用户仍然可以与其交互。
 *  @param textStyle 输入文本的样式
 *  @param placeholder 提示语
 *  @param visualTransformation 输入的视觉变换（例如设置密码输入时屏幕显示隐藏符）
 *  @param keyboardOptions 键盘配置选项
 *  @param keyboardActions 键盘点击回调
 *  @param singleLine 设置当前输入框是否为单行
 *  @param maxLines 当 [singleLine] 为假时，设置 TextField 可以展开的最大行
 *  @param minLines 显示的最小行数
 *  @param cursorBrush TextField 的光标颜色
 *  @param interactionSource 用于发出组件的 [Interactions]。 在此处传递可变交互源实例，您可以监听与此 TextField 关联的 `TextFields` 并对其进行自定义。 如果您想在 TextField 中自定义指示，
 *  `null` 将从本地指示源中提取。
 */
@Composable
fun InputText(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .clip(ShapeTheme.shape8)
        .background(ColorPalette.argb4294901503)
        .border(
            Dimens.instance.dp0_5, ColorPalette.argb4293128447, ShapeTheme.shape8
        )
        .padding(Dimens.instance.dp5),
    value: String,
    onTextChange: (String) -> Unit,
    onFilter: (String) -> Boolean = { true },
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4278190104,
        fontSize = TextSizes.instance.sp16,
        fontWeight = FontWeight.Normal
    ),
    placeholder: String = "",
    placeholderStyle: TextStyle = TextStyle(
        color = ColorPalette.argb4290690750,
        fontSize = TextSizes.instance.sp16,
        fontWeight = FontWeight.Normal
    ),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    cursorBrush: Brush = SolidColor(Color.Black),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // Local copy keyed on value: it resets when the caller passes a different value, and otherwise
    // keeps what the user typed even if the caller never passes edits back.
    var text by remember(value) {
        mutableStateOf(value)
    }
    // The local text, not value, drives the field; the returned value is the Unit result of the
    // call.
    return BasicTextFieldPlaceholder(
        value = text,
        onValueChange = {
            if (onFilter(it)) {
                // Only edits accepted by onFilter update the text and reach onTextChange; a
                // rejected edit leaves the old text, e.g. with onFilter = { it.length <= 4 } a
                // fifth character never appears.
                text = it
                onTextChange(it)
            }
        },
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = cursorBrush,
        placeholder = {
            if (text.isEmpty()) {
                // The wrapper already invokes this only while its value, this same text, is empty,
                // so both checks agree and the styled placeholder shows exactly while the field is
                // empty.
                Text(text = placeholder, style = placeholderStyle)
            }
        }
    )
}

/**
 * 验证码输入组件
 * @param text 当前输入的文本
 * @param enabled 控制 TextField 的启用状态。 当为 `false` 时，此组件不接受用户输入事件，并且视觉上呈现禁用状态
 * @param onTextChanged 文本变化回调
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun VerificationCodeTextField(
    modifier: Modifier = Modifier, text: String = "", // 验证码文本
    enabled: Boolean = true, //是否允许输入
    onTextChanged: (String) -> Unit, // 文本改变时的回调
    onComplete: (String) -> Unit = {}
) {// 使用 BaseVerificationCodeTextField，自定义验证码框样式
    // Disabling works twice over: focusProperties keeps the field from taking focus, and both
    // callbacks are skipped while enabled is false. The trailing lambda is the codeBox drawn for
    // each position.
    BaseVerificationCodeTextField(
        modifier = modifier.focusProperties { canFocus = enabled }, text = text,
        onTextChanged = { if (enabled) onTextChanged(it) },
        onComplete = { if (enabled) onComplete(it) }
    ) { codeLength, index, code ->

        // 设置输入框的状态（输入中、已输入、待输入）
        val state = when {
            // State comes from the box index against the text length, e.g. code "12": boxes 0 and
            // 1 are ENTERED, box 2 is INPUTTING and boxes 3 to 5 are PENDING; once code is full,
            // no box is INPUTTING and no cursor is drawn.
            index < code.length -> InputState.ENTERED // 已输入
            index == code.length -> InputState.INPUTTING // 正在输入
            else -> InputState.PENDING // 待输入
        }

        // Used only for the cursor line below; the digit sets its own color.
        val color = Color.Black
        // remember inside the loop gives each box position its own blink flag.
        var visible by remember {
            mutableStateOf(true)
        }

        // The constant key starts this loop once per box and keeps it running while the box stays
        // composed, flipping visibility every 500 ms; leaving composition cancels it at the delay.
        // Every box runs a loop, but only the INPUTTING box shows the result.
        LaunchedEffect(500L) { //产生光标闪烁
            while (true) {
                delay(500)
                visible = !visible
            }
        }
        val d = Dimens.instance
        // Each box is a transparent, flat card with a thin rounded border at a fixed square size;
        // the outer Row spaces the boxes with SpaceBetween.
        Card(
            modifier = Modifier
                .clip(RoundedCornerShape(d.dp2))
                .border(
                    width = d.dp0_5,
                    color = ColorPalette.argb4290887872,
                    shape = RoundedCornerShape(d.dp2)
                )
                .size(d.dp32),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(defaultElevation = d.dp0),
        ) {
            // 每个验证码框的文本
            Box(
                modifier = Modifier
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The character at this box's index, or empty text past the end, so INPUTTING and
                // PENDING boxes show no digit.
                Text(
                    text = code.getOrNull(index)?.toString() ?: "",
                    modifier = Modifier.background(Color.Transparent),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center,
                    color = Color.Black, // 设置字体颜色
                    fontWeight = FontWeight.Bold
                )
                // 输入中的光标效果 (闪烁效果)
                if (state == InputState.INPUTTING) {

                    // alpha hides the cursor without removing it from layout, so the box does not
                    // shift as it blinks.
                    Box(
                        modifier = Modifier
                            .alpha(if (visible) 1f else 0f)
                    ) {
                        Column(
                            modifier = Modifier.width(IntrinsicSize.Max),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The weighted Spacer pushes the line to the bottom of the column, so
                            // the cursor is drawn as an underline rather than a vertical bar.
                            Spacer(modifier = Modifier.weight(1f))
                            HorSpacerLine(d.dp2, color, modifier = Modifier.fillMaxWidth(0.3f))

                        }
                    }
                }
            }
        }
    }
}
