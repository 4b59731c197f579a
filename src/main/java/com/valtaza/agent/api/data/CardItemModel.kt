/*
 * Immutable Compose display model for a card entry, holding a title, a value, a drawable icon and
 * their text styles.
 */
package com.valtaza.agent.api.data

import androidx.annotation.DrawableRes
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.TextSizes

/**
 * Every property has a default, so a no-argument instance is valid; type and icon default to -1,
 * and omitted styles are built from shared palette and size instances on each construction.
 */
data class CardItemModel(
    val type: Int = -1,
    val title: String = "",
    val value: String = "",
    @DrawableRes
    val icon: Int = -1,
    val titleStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.GRAY_TEXT,
        fontSize = TextSizes.instance.sp13,
        fontWeight = FontWeight.Normal,
    ),
    val valueStyle: TextStyle = TextStyle(
        color = ColorPalette.instance.BLUE_F9,
        fontSize = TextSizes.instance.sp18,
        fontWeight = FontWeight.Medium,
    ),
    val isBlank: Boolean = false
)
