package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.click

/**
 * The inspection's submit button, shown only while the record can be submitted; it is red while
 * there are unsubmitted changes (lastEdit) and grey otherwise.
 */
@Composable
fun SubmitBottomBar(isSubmit: Boolean, lastEdit: Boolean, onSubmit: () -> Unit) {
    if (!isSubmit) return
    Text(
        "提交",
        modifier = Modifier.background(Color.White).padding(Dimens.dp15).fillMaxWidth()
            .background(if (lastEdit) ColorPalette.red else ColorPalette.hintColor, RoundedCornerShape(Dimens.dp24))
            .click { onSubmit() }
            .padding(Dimens.dp12),
        style = TextStyle(color = Color.White, fontSize = TextSizes.sp16, textAlign = TextAlign.Center)
    )
}
