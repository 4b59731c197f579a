package app.overseer

import androidx.compose.ui.text.input.KeyboardType

/**
 * One labelled field of a SKU card on the inspection screen: [name] with its [unit], the server
 * [field] it edits, its current [value], and whether it takes input.
 */
data class SkuOption(
    val name: String,
    val unit: String? = null,
    val field: String? = null,
    val value: String? = null,
    val isEditModel: Boolean = false,
    val regex: Regex? = null,
    val inputType: KeyboardType = KeyboardType.Text
)
