package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.Dimens
import app.visit.SituationsConfig
import app.visit2.photoAdapter
import app.visit2.visitSettingsItem
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * Body of one photo section of the store-picture screen: the section's photos (the state puts the
 * add cell at the end while more may be taken), then its vivid settings when it has any.
 * Tapping a photo calls onItemClick, the add cell onTakePicture, a photo's delete mark onItemChange.
 */
@Composable
fun VisitItemList(
    section: SituationsConfig,
    onSettingChange: (SettingsItemModel) -> Unit,
    onItemClick: (VisitItem) -> Unit,
    onTakePicture: () -> Unit,
    onItemChange: (VisitItem) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(Dimens.dp10),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
    ) {
        photoAdapter(
            list = section.imageList.orEmpty(),
            horizontalSpacing = Dimens.dp9,
            verticalSpacing = Dimens.dp9,
            onItemClick = onItemClick,
            onAddClick = onTakePicture,
            onDeleteClick = onItemChange,
        )
        if (section.vivifys.isNotEmpty()) {
            visitSettingsItem(section.vivifys, onSettingChange)
        }
    }
}
