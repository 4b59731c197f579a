/*
 * Compose fields for the call-team form. Values come in as parameters and every change leaves
 * through a callback, so the caller owns the form state. The only state held here is the vehicle
 * menu's open flag. The member search hides options already selected, matched by uid. Its
 * suggestion popup opens only while there is a keyword and something left to offer.
 */
package app.callelio.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.window.PopupProperties
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.BasicTextFieldHint
import callelio.showSelectField
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLioOption
import modifier.clickNoEffect

/** The call-team form's own fields: vehicle choice, remark box and member search. */
object CalleLioComposables {

    /** Vehicle types from R.array.team_vehicle_types; the chosen index goes to onSelect. */
    @Composable
    fun redrawVehicleDropdown(vehicleType: Int?, onSelect: (Int) -> Unit) {
        // The position in this array is the vehicleType value, so reordering the array resource
        // changes which type an index names.
        val types = stringArrayResource(id = R.array.team_vehicle_types)
        // Open flag of the menu, kept across recompositions by remember.
        var expanded by remember { mutableStateOf(false) }
        Box {
            // A null vehicleType, or one past the end of the array, shows an empty field instead
            // of throwing, because getOrNull is used.
            showSelectField(
                value = vehicleType?.let { types.getOrNull(it) }.orEmpty(),
                label = stringResource(id = R.string.team_vehicle_hint),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickNoEffect { expanded = true }
                    .padding(vertical = Dimens.dp6)
            )
            // Placed in the same Box as the field, so the menu opens from the field.
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                // A pick closes the menu first, then reports the index; for example, tapping the
                // third row sends 2.
                types.forEachIndexed { index, type ->
                    DropdownMenuItem(onClick = {
                        expanded = false
                        onSelect(index)
                    }) {
                        Text(text = type, style = TextStyle(fontSize = TextSizes.sp14))
                    }
                }
            }
        }
    }

    /** Multi-line remark input; each edit goes to onValueChange. */
    @Composable
    fun redrawRemarkField(modifier: Modifier, remark: String, onValueChange: (String) -> Unit) {
        BasicTextFieldHint(
            value = remark,
            onValueChange = onValueChange,
            modifier = modifier,
            hint = stringResource(id = R.string.team_remark_hint),
            textStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14)
        )
    }

    /**
     * Member search: the typed keyword goes to onKeywordChange, then to onInputChange to search.
     * Found options not yet selected are offered below; picking one goes to onSelect, and closing
     * the list goes to dismiss.
     */
    @Composable
    fun redrawMemberSearchField(
        keyword: String,
        options: List<CalleLioOption>,
        selected: List<CalleLioOption>,
        onKeywordChange: (String) -> Unit,
        onInputChange: (String) -> Unit,
        dismiss: () -> Unit,
        onSelect: (CalleLioOption) -> Unit
    ) {
        // Options are compared with the selection by uid, not by equality, so a fresh copy of a
        // chosen member is still hidden.
        val selectedIds = selected.map { it.uid }.toSet()
        val offered = options.filterNot { it.uid in selectedIds }
        Column {
            // Each keystroke goes to both callbacks in this order, so the keyword is stored before
            // the search starts.
            BasicTextFieldHint(
                value = keyword,
                onValueChange = {
                    onKeywordChange(it)
                    onInputChange(it)
                },
                modifier = Modifier.fillMaxWidth(),
                hint = stringResource(id = R.string.team_member_search_hint),
                singleLine = true,
                textStyle = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14)
            )
            // A non-focusable popup lets typing continue in the field while suggestions show. It
            // closes once the keyword is cleared or every option is already selected.
            DropdownMenu(
                expanded = keyword.isNotEmpty() && offered.isNotEmpty(),
                onDismissRequest = dismiss,
                properties = PopupProperties(focusable = false)
            ) {
                // A picked option drops out of this list on the next recomposition, once the
                // caller adds it to selected.
                offered.forEach { option ->
                    DropdownMenuItem(onClick = { onSelect(option) }) {
                        // The label wins over the name; with neither, the row is blank.
                        Text(text = option.label ?: option.name.orEmpty(), style = TextStyle(fontSize = TextSizes.sp14))
                    }
                }
            }
        }
    }
}
