/*
 * Builds the fee receipt's scrollable list: a header item, one elevated card per Pro from the
 * observed list state, and a final card holding the consumer signature. invoke has to run inside a
 * LazyColumn's content block, because it only adds items to the given LazyListScope. The Pro list
 * is read through FeeReceiptLayoutContent.readList to size the items, and each Pro card hands its
 * body to ProDetailContent along with the same presenter, sheet state and activity. The signature
 * card reads its image URL from the presenter and its clickability from the sheet state while
 * composing.
 */
package com.valtaza.agent.activity.kpi.feeReceipt

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.kpi.feereceipt.FeeReceiptPresenter
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.api.data.Pro
import modifier.HeightSpacer
import modifier.LoadHttpImage
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingTop
import viewstate.StateCollector

class ProListContent(
	private val viewModel: FeeReceiptPresenter,
	private val proListState: State<List<Pro>>,
	private val sheetState: State<Boolean>,
	private val activity: FeeReceiptActivity
) : (LazyListScope) -> Unit {
	
	private val dimens = Dimens.instance
	
	override fun invoke(lazyColumn: LazyListScope) {
		
		lazyColumn.item {
			ReceiptHeaderItem(viewModel = viewModel)
		}
		
		// One shape instance is shared by every card built in this call.
		val cardShape = RoundedCornerShape(dimens.dp10)
		
		val proList = FeeReceiptLayoutContent.readList(proListState)
		
		// With an empty list no cards are added, leaving only the header and the signature card.
		lazyColumn.items(
			count = proList.size,
			contentType = { proList[it]; null },
			itemContent = { index ->
				val proItem = proList[index]
				Card(
					modifier = Modifier.paddingHorizontal(dimens.dp10),
					shape = cardShape,
					elevation = dimens.dp6
				) {
					ProDetailContent(proItem, viewModel, index, sheetState, activity).Content()
				}
				if (index != FeeReceiptLayoutContent.readList(proListState).lastIndex) {
					HeightSpacer(dimens.dp15)
				}
			}
		)
		
		lazyColumn.item {
			Card(
				modifier = Modifier.paddingHorizontal(dimens.dp10)
					.paddingTop(dimens.dp10),
				shape = cardShape,
				elevation = dimens.dp6
			) {
				Column(
					modifier = Modifier
						.padding(dimens.dp15)
						.fillMaxWidth()
						.heightIn(min = dimens.dp180),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					Text(
						text = stringResource(id = R.string.cash_consumer_sign),
						style = TextStyle(
							color = colorResource(R.color.black_85),
							fontSize = TextSizes.instance.sp16,
							fontWeight = FontWeight.Bold,
							textAlign = TextAlign.Center
						)
					)
					HeightSpacer(height = dimens.dp10)
					val imageUrl by StateCollector.collectAsState(viewModel, SignatureProperty)
					// The box takes taps only when this sheet-visibility value enables the click
					// modifier; a tap runs ShowSignatureAction with the presenter and activity.
					val isSheetVisible = FeeReceiptActivity.isSheetVisibleState(sheetState)
					Box(
						modifier = Modifier
							.fillMaxWidth()
							.height(dimens.dp126)
							.border(
								width = dimens.dp0_5,
								color = colorResource(id = R.color.line)
							)
							.background(color = Color.White)
							.click(isClickEnable = isSheetVisible, clickAction = ShowSignatureAction(
								viewModel,
								activity
							)),
						contentAlignment = Alignment.TopStart
					) {
						// A null or empty URL leaves the bordered white box blank instead of
						// loading an image.
						imageUrl?.let {
							if (it.isNotEmpty() == true) {
								LoadHttpImage(
									url = it,
									modifier = Modifier.fillMaxWidth()
										.height(dimens.dp126)
								)
							}
						}
					}
				}
			}
		}
	}
}
