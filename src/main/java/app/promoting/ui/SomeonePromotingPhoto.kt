/*
 * Builds the Compose pieces of a photo-collection form: a card per photo group with thumbnails, an
 * add tile and a note box, a full-image preview dialog and a submit button, plus the fixed list of
 * groups and the merge that lays server data onto it. Data flows one way: callers pass a
 * SomeonePromotingPhotoGroup and a readOnly flag into PhotoGroup, and each user action leaves
 * through a callback. The caller owns the list and must feed changes back in for them to show.
 * mergePhotoGroups yields groups in the order and count of defaultPhotoGroups, whatever the server
 * sends, and the only local state is the draft text inside PhotoNote.
 */
package app.promoting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingPhotoGroup
import app.evvonor.mandatoryText
import modifier.clickNoEffect
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.BasicTextFieldPlaceholder
import appeal.ui.PreviewImageModel

/**
 * Cap on photos per group; PhotoGroup drops any URLs past it and hides the add tile once it is
 * reached, so a row never holds more than five slots.
 */
internal const val MAX_PHOTO_COUNT = 5
/**
 * Value of required that marks a group as mandatory; any other value, null included, shows the
 * group as optional.
 */
internal const val REQUIRED_MANDATORY = 1

/**
 * Renders one group as a card: a title with its mandatory marker, a row of thumbnails with an
 * optional add tile, and the note box. It holds no state; tapping a thumbnail calls onTagClick
 * with that URL, tapping the label under it calls onPhotoClick with the type and index, and the
 * add tile calls onAddClick with the type.
 */
@Composable
        internal fun PhotoGroup(
        group: SomeonePromotingPhotoGroup,
        readOnly: Boolean,
        onAddClick: (photoType: Int) -> Unit,
        onTagClick: (String) -> Unit,
        onPhotoClick: (photoType: Int, index: Int) -> Unit,
        onNoteChange: (Int, String) -> Unit,
) {
    // A group with no photo_type renders nothing at all, since the callbacks below report changes
    // by type.
    val photoType = group.photo_type ?: return
    // Null imgs counts as no photos; with seven URLs only the first five show, and the indices
    // handed to onPhotoClick count from the start of this trimmed list, so they match the
    // positions in group.imgs.
    val photoUrls = group.imgs.orEmpty().take(MAX_PHOTO_COUNT)
    Column(
            modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.dp15))
                    .background(ColorPalette.whiteAlias)
                    .padding(horizontal = Dimens.dp15, vertical = Dimens.dp15),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
    ) {
        mandatoryText(
                text = group.name.orEmpty(),
                mandatory = group.required == REQUIRED_MANDATORY
        )
        // BoxWithConstraints exposes the available width so the slot size can be derived from it;
        // for example, at 335dp wide and if Dimens.dp10 is 10dp, each slot is (335 - 40) / 5 =
        // 59dp square, and five slots plus four gaps fill the row exactly.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Five photo slots per row, with four gaps between them
            val itemWidth = (maxWidth - Dimens.dp10 * 4) / 5
            Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
                    verticalAlignment = Alignment.Top,
            ) {
                photoUrls.forEachIndexed { index, url ->
                    Column(
                            modifier = Modifier.width(itemWidth),
                            verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
                            horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        AsyncImage(
                                model = url,
                                modifier = Modifier
                                        .size(itemWidth)
                                        .clip(RoundedCornerShape(Dimens.dp4))
                                        .clickNoEffect { onTagClick(url) },
                                contentDescription = null,
                                contentScale = ContentScale.Crop,
                        )
                        // The label under each thumbnail shows only in edit mode, and it is the
                        // only route to onPhotoClick.
                        if (!readOnly) {
                            Text(
                                    text = stringResource(R.string.ffpix_cancel_data),
                                    modifier = Modifier
                                            .clip(CircleShape)
                                            .border(
                                                    Dimens.dp0_5,
                                                    ColorPalette.argb4292411419,
                                                    CircleShape
                                            )
                                            .clickNoEffect { onPhotoClick(photoType, index) }
                                            .padding(
                                                    horizontal = Dimens.dp12,
                                                    vertical = Dimens.dp2
                                            ),
                                    style = TextStyle(
                                            color = ColorPalette.argb4292411419,
                                            fontSize = TextSizes.sp9,
                                            textAlign = TextAlign.Center,
                                    )
                            )
                        }
                    }
                }
                // The add tile takes the slot after the last photo only when there is room: with
                // four photos it is the fifth slot, with five it disappears, and in read-only mode
                // it never shows.
                if (!readOnly && photoUrls.size < MAX_PHOTO_COUNT) {
                    Box(
                            modifier = Modifier
                                    .size(itemWidth)
                                    .clip(ShapeTheme.shape10)
                                    .background(ColorPalette.argb4293914607)
                                    .clickNoEffect { onAddClick(photoType) },
                            contentAlignment = Alignment.Center,
                    ) {
                        Image(
                                painter = painterResource(R.mipmap.ic_apply_photo_add),
                                contentDescription = null
                        )
                    }
                }
            }
        }
        // A null note shows as empty; each change is reported with the group's photo type rather
        // than the group itself.
        val note = group.note.orEmpty()
        PhotoNote(
                text = note,
                enabled = !readOnly,
                onValueChange = { value ->
                    onNoteChange(photoType, value)
                }
        )
    }
}

/**
 * Multi-line note box at least Dimens.dp120 tall; the field fills the box, and its bottom padding
 * leaves room for the counter drawn over the bottom-right corner.
 */
@Composable
private fun PhotoNote(
        text: String,
        enabled: Boolean,
        onValueChange: (String) -> Unit
) {
    Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = Dimens.dp120)
                    .clip(RoundedCornerShape(Dimens.dp6))
                    .border(
                            Dimens.dp0_5,
                            ColorPalette.argb4292203989,
                            RoundedCornerShape(Dimens.dp6)
                    )
                    .padding(horizontal = Dimens.dp10, vertical = Dimens.dp10),
            contentAlignment = Alignment.TopStart,
    ) {
        // Local copy of the note, reset whenever the incoming text changes
        var inputText by remember(text) { mutableStateOf(text) }
        // Typing updates the local draft first so the field redraws at once, then reports to the
        // caller; if the caller later passes in different text, remember(text) discards the draft
        // and starts again from that text.
        BasicTextFieldPlaceholder(
                value = inputText,
                onValueChange = { str ->
                    inputText = str
                    onValueChange(str)
                },
                enabled = enabled,
                textStyle = TextStyle(
                        color = ColorPalette.argb4278190104,
                        fontSize = TextSizes.sp14,
                ),
                placeholder = if (enabled) {
                    {
                        // The hint is supplied only in edit mode; in read-only mode no placeholder
                        // is passed.
                        Text(text = "提醒：请客户从不同角度各拍一张鞋底，\n以便后期示例公司的王老师将此貌异保")
                    }
                } else {
                    null
                },
                maxLines = 6,
                modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = Dimens.dp18),
        )
        // The counter reads the text passed in rather than the local draft, so it moves only when
        // the caller feeds the new note back; it is shown only while editing.
        if (enabled) {
            Text(
                    text = "${text.length}/200",
                    modifier = Modifier.align(Alignment.BottomEnd),
                    style = TextStyle(
                            color = ColorPalette.argb4288980132,
                            fontSize = TextSizes.sp11,
                    )
            )
        }
    }
}

/**
 * Shows one image over the screen while preview.open is true; closing depends on the caller
 * setting open to false from onDismiss.
 */
@Composable
        internal fun PhotoPreviewDialog(
        preview: PreviewImageModel,
        onDismiss: () -> Unit
) {
    if (!preview.open) return
    // Setting usePlatformDefaultWidth to false lifts the platform dialog width limit, so the box
    // below can take 90% of the available width.
    Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                    usePlatformDefaultWidth = false
            ),
    ) {
        Box(
                modifier = Modifier
                        .fillMaxWidth(0.9f)
                        .clip(RoundedCornerShape(Dimens.dp15))
                        .background(ColorPalette.argb4278190080),
                contentAlignment = Alignment.Center,
        ) {
            // Fit keeps the whole image visible inside the box; tapping the image calls onDismiss,
            // as do back presses and taps outside through onDismissRequest.
            AsyncImage(
                    model = preview.path,
                    contentDescription = null,
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clickNoEffect(onClick = onDismiss),
                    contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * Full-width confirm button that is drawn at 30% alpha when disabled; it still receives taps in
 * that state but ignores them.
 */
@Composable
internal fun SubmitButton(
        enabled: Boolean,
        onClick: () -> Unit,
) {
    Box(
            modifier = Modifier
                    .fillMaxWidth()
                    .background(ColorPalette.whiteAlias)
                    .padding(horizontal = Dimens.horizontalPadding, vertical = Dimens.dp15),
            contentAlignment = Alignment.TopStart,
    ) {
        Text(
                text = stringResource(R.string.ffpix_affirm),
                modifier = Modifier
                        .fillMaxWidth()
                        .clip(CircleShape)
                        .background(
                                if (enabled) {
                                    ColorPalette.argb4279728126
                                } else {
                                    ColorPalette.argb4279728126.copy(alpha = 0.3f)
                                }
                        )
                        .clickNoEffect {
                            // The click modifier is attached in both states, so the enabled check
                            // has to happen inside the handler.
                            if (enabled) {
                                onClick()
                            }
                        }
                        .padding(vertical = Dimens.dp14),
                style = TextStyle(
                        color = ColorPalette.whiteAlias,
                        fontSize = TextSizes.sp18,
                        textAlign = TextAlign.Center,
                )
        )
    }
}

/**
 * Returns three empty groups of types 1, 2 and 3, the first two mandatory and the third optional;
 * their names are looked up from string resources each time this is called.
 */
internal fun defaultPhotoGroups(): List<SomeonePromotingPhotoGroup> {
    return listOf(
            SomeonePromotingPhotoGroup(
                    photo_type = 1,
                    name = StringUtils.getString(R.string.app_id_initiating),
                    required = REQUIRED_MANDATORY,
                    imgs = emptyList(),
                    note = "",
            ),
            SomeonePromotingPhotoGroup(
                    photo_type = 2,
                    name = StringUtils.getString(R.string.app_the_front),
                    required = REQUIRED_MANDATORY,
                    imgs = emptyList(),
                    note = "",
            ),
            SomeonePromotingPhotoGroup(
                    photo_type = 3,
                    name = StringUtils.getString(R.string.app_some_one_promoting),
                    required = 0,
                    imgs = emptyList(),
                    note = "",
            ),
    )
}

// Fills each default group with the values of the server group of the same photo type
internal fun mergePhotoGroups(
        serverGroups: List<SomeonePromotingPhotoGroup>
): List<SomeonePromotingPhotoGroup> {
    val defaultGroups = defaultPhotoGroups()
    // The result always holds the three default groups in their order; server groups of other
    // types are dropped, and if two share a type the first one found wins.
    return defaultGroups.map { defaultGroup ->
        val serverGroup = serverGroups.firstOrNull { group ->
            group.photo_type == defaultGroup.photo_type
        }
        if (serverGroup == null) {
            defaultGroup
        } else {
            // The server's name and required win when present, while imgs and note take the server
            // value or become empty, never the default's. For example, a server group of type 2
            // with null name, required 0 and null imgs yields the default name, an optional flag
            // and no photos.
            defaultGroup.copy(
                    name = serverGroup.name ?: defaultGroup.name,
                    required = serverGroup.required ?: defaultGroup.required,
                    imgs = serverGroup.imgs ?: emptyList(),
                    note = serverGroup.note.orEmpty(),
            )
        }
    }
}
