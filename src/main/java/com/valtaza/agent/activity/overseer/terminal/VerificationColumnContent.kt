/*
 * Draws a factory verification as one column with three parts: an optional row of header action
 * chips, a red link for the real order, and one SKU card for each list entry. Each tap, text edit,
 * pick, delete or file choice goes to a small handler object or a lambda. These pass the
 * verification's type and the SKU's position to the shared view model, so the view model makes
 * every state change. A tapped image opens a dialog fragment through the activity's fragment
 * manager.
 */
package com.valtaza.agent.activity.overseer.terminal

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.api.data.DeleteListImgParOverseer
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.click
import app.overseer.TerminalVerification
import app.overseer.TerminalVerificationContentViewModel
import overseer.horItemCompose
import overseer.skuBox
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes

internal class VerificationColumnContent(
  private val verification: TerminalVerification,
  private val activity: TerminalVerificationContentActivity,
  private val viewModel: TerminalVerificationContentViewModel
) {
  @Composable
  fun Content() {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .paddingHorizontal(Dimens.dp15)
        .paddingBottom(Dimens.dp15),
      verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
      horizontalAlignment = Alignment.Start
    ) {
      // This cast is unchecked, so any other TerminalVerification subtype throws
      // ClassCastException here. Callers must pass only the factory kind.
      val factory = verification as TerminalVerification.FactoryTerminalVerification
      // The row is left out when header is null or empty, so no empty child adds an extra 15 dp
      // gap to the column.
      if (!factory.header.isNullOrEmpty()) {
        // Using spacedBy with Alignment.End puts the chips against the right edge, 15 dp apart.
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.spacedBy(Dimens.dp15, Alignment.End)
        ) {
          for (h in factory.header) {
            // The clip comes before click and background, so both the ripple and the fill follow
            // the rounded shape. Chips that are not enabled are still drawn but ignore taps.
            val modifier = Modifier
              .clip(ShapeTheme.shape10)
              .click(
                enabled = h.isEnable,
                onClick = ActionClickHandler(h, activity, viewModel, verification)
              )
              .background(h.color)
            // The padding comes after the background, so the coloured area includes the 10 dp by 8
            // dp inset around the chip's content.
            horItemCompose(
              modifier = modifier.padding(horizontal = Dimens.dp10, vertical = Dimens.dp8),
              item = h
            )
          }
        }
      }
      // This link is always shown and sits at the right of the column. Taps go to
      // RealOrderClickHandler.
      Text(
        text = stringResource(id = R.string.real_order),
        modifier = Modifier
          .align(Alignment.End)
          .click(block = RealOrderClickHandler(viewModel)),
        style = TextStyle(
          color = ColorPalette.red,
          fontSize = TextSizes.sp12,
          fontWeight = FontWeight.Normal
        )
      )
      if (!factory.list.isNullOrEmpty()) {
        // withIndex gives each SKU its position in factory.list. Every callback below sends that
        // position so the view model updates the right entry.
        for (item in factory.list.withIndex()) {
          // The shadow comes before the clip, so the elevation is drawn outside the card's rounded
          // outline instead of being cut off.
          skuBox(
            modifier = Modifier
              .fillMaxWidth()
              .shadow(elevation = Dimens.cardElevation, shape = ShapeTheme.shape10)
              .clip(ShapeTheme.shape10)
              .background(ColorPalette.whiteAlias),
            sku = item.value,
            onOptionSelect = SkuOptionSelectHandler(
              viewModel,
              verification,
              item.index
            ),
            onSubmit = SkuSubmitHandler(
              viewModel,
              verification,
              item.index,
              item.value
            ),
            onTextInput = { text, controller, option ->
              viewModel.inputOptContentText(
                verification.type,
                item.index,
                controller,
                text,
                option
              )
            },
            onDelete = {
              viewModel.showDeleteImageDialog(
                DeleteListImgParOverseer(
                  audit_id = it.auditID,
                  image_id = it.id,
                  sku_no = item.value.skuNo
                )
              )
            },
            onChooseFile = {
              viewModel.choiceFile(item.value.skuNo)
            },
            onShowImage = {
              ShopDisplayBigPicDialog().apply {
                // The dialog reads its image address, location and creation time from these bundle
                // keys. The dialog is shown with the Column scope's class name as its fragment
                // tag.
                val bundle = Bundle()
                val sku = it
                bundle.putString("icon_url", sku.img_url)
                bundle.putString(
                  "address",
                  sku.address
                )
                bundle.putString(
                  "create_date",
                  sku.create_time
                )
                // The state is always sent as the ordinal of Status.UNKNOWN, whatever the image
                // is.
                bundle.putInt("state", Status.UNKNOWN.ordinal)
                arguments = bundle
              }.show(
                activity.supportFragmentManager, this@Column.javaClass.simpleName
              )
            }
          )
        }
      }
    }
  }
}
