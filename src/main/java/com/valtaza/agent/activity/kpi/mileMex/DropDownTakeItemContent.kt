/*
 * Renders the take-situation dropdown content into a Column, in two classes that each take a view
 * model and the activity and pass both into click handlers and child composables.
 * DropDownTakeItemContent reads flag.value during composition, so flipping that State swaps
 * between a single-visit layout and a collaborative-visit layout. The collaborative layout adds a
 * second photo grid and an SPU aggregate editor. NoodlesDropDownTakeItemContent draws one white
 * rounded card with a titled photo grid from item_images and, below it, an SPU list when one
 * exists.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem

import app.theme.Dimens
import app.visit2.MileMexTakeSituationState
import app.visit2.ArrangeNoodlesCompose
import app.visit2.ArrangeNoodlesCollaborativeVisitsCompose
import milemex.MileMexVisitViewModel
import app.visit2.AggregateNewCompose
import app.visit2.labelTitle
import app.visit2.photoAdapter
import modifier.paddingBottom
import modifier.paddingTop
import modifier.paddingVertical
import viewstate.StateCollector
import com.valtaza.agent.api.datamodule.VisitNoodles
import modifier.HeightSpacer
import modifier.paddingHorizontal
import app.visit2.SpuList

/**
 * Both State fields are read during composition, so a change to flag or list recomposes this
 * content; the list State itself, not its value, is handed to the child content classes.
 */
class DropDownTakeItemContent(
  private val flag: State<Boolean>,
  private val list: State<List<VisitItem>>,
  private val viewModel: MileMexVisitViewModel,
  private val activity: MileMexTakeSituationActivity
) {

  /**
   * Declared as an operator extension on ColumnScope, so a Column body can render an instance with
   * plain call syntax.
   */
  @Composable
  operator fun ColumnScope.invoke(){
    // Dimens.apply lets the mDp_ sizes below be used unqualified.
    Dimens.apply {
      /*标志为真时使用协同拜访布局*/
      if (!flag.value) {
        // When flag is false, the list goes to VisitListContent in the adapter slot, and the photo
        // area comes from PhotographyNoodlesContent, which needs only the view model and activity.
        ArrangeNoodlesCompose(
          adapter = {

            VisitListContent(list,viewModel,activity)(this)

          },


          content={

            PhotographyNoodlesContent(viewModel,activity)(this)

          }
        )
      }else{

        // When flag is true, the list goes to CollaborativeVisitsContent, and the second slot
        // shows a divider, a title, a photo grid of layoutPhotographyCVList and an
        // AggregateNewCompose over cvItemsWithSkus. Both are collected from view model state, so
        // they redraw when it changes. SPU text edits pass id, index, add and text straight to
        // updateQualifiedSpuText, and item taps open the big-picture dialog on the activity's
        // supportFragmentManager.
        ArrangeNoodlesCollaborativeVisitsCompose(
          adapterVisit = {

            CollaborativeVisitsContent(list,viewModel,activity)(this)

          },

          adapterCoVisit={
            Column(modifier = Modifier.fillMaxWidth().wrapContentHeight(),
              verticalArrangement = Arrangement.Top,
              horizontalAlignment = Alignment.Start,
              content = {
                Divider(color = colorResource(id = R.color.sf_div_color), thickness = mDp_0_3)
                labelTitle(
                  title = stringResource(R.string.store_collaborative_visiting),
                  modifier = Modifier.wrapContentSize().paddingTop(mDp_15)
                )
                
                val result = StateCollector.collectState(viewModel, prop1 = 
                  MileMexTakeSituationState::layoutPhotographyCVList
                )
                
                ArrangeNoodlesCompose(
                 modifier = Modifier.paddingBottom(mDp_5).clip(RoundedCornerShape(mDp_15)).background(Color.White).fillMaxWidth().wrapContentHeight(),
                  adapter = {
                    
                    photoAdapter(result.value, horizontalSpacing = mDp_9, verticalSpacing = mDp_9,
                      modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingVertical(mDp_15),
                      onItemClick = VisitDetailClickHandler(viewModel,activity), onAddClick = LaunchPathPickerAction(viewModel,activity))
                    
                    
                  },
                  
                  content= {

                    AggregateNewCompose(list = StateCollector.collectState(vm =  viewModel, prop1 = 
                      MileMexTakeSituationState::cvItemsWithSkus
                    ).value,
                      onTextChanged = { id, index, add, text -> viewModel.updateQualifiedSpuText(id, index, add, text)},
                      onItemClick = {  viewModel.showBigPicDialog( activity.supportFragmentManager, it)})


                  })
              })
          }
        )

      }

    }




  }


}

// DropDownTakeItemCompose 的内容：拍照区域与 SPU 列表
internal class NoodlesDropDownTakeItemContent(
    private val state: State<VisitNoodles?>,
    private val viewModel: MileMexVisitViewModel,
    private val activity: MileMexTakeSituationActivity,
) {

    /**
     * This is not an operator, so callers write invoke() inside a ColumnScope. state.value is
     * dereferenced with !!, so this must only be composed while the State holds a non-null
     * VisitNoodles; otherwise composition throws.
     */
    @Composable
    fun ColumnScope.invoke() {
        // The adapter slot holds the titled photo block and the trailing lambda holds the SPU
        // list, both inside one white card clipped to dp15 rounded corners.
        ArrangeNoodlesCompose(
            modifier = Modifier
                .paddingHorizontal(Dimens.instance.dp5)
                .paddingBottom(Dimens.instance.dp5)
                .clip(shape = RoundedCornerShape(Dimens.instance.dp15))
                .background(color = Color.White)
                .fillMaxWidth()
                .wrapContentHeight(),
            adapter = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingHorizontal(Dimens.instance.dp15)
                        .paddingVertical(Dimens.instance.dp15),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    labelTitle(stringResource(R.string.app_118))
                    HeightSpacer(height = Dimens.instance.dp10)
                    // A null item_images becomes an empty list, so the grid still renders. Taps go
                    // to VisitItemSelectHandler and add requests go to FilePickerAction.
                    photoAdapter(
                        list = state.value!!.item_images.orEmpty(),
                        horizontalSpacing = Dimens.instance.dp9,
                        verticalSpacing = Dimens.instance.dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        onItemClick = VisitItemSelectHandler(viewModel, activity),
                        onAddClick = FilePickerAction(viewModel, activity)
                    )
                }
            }
        ) {
            // Skips the SPU list when spu_list is null or empty, which also keeps the !! on the
            // following lines from failing.
            if (state.value!!.spu_list.isNullOrEmpty()
                    .not()
            ) {
                SpuList(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .paddingBottom(Dimens.instance.dp15),
                    state.value!!.spu_list!!,
                ) {
                    // A tapped SPU entry is passed to showSettingsItem with type 13.
                    viewModel.showSettingsItem(
                        tempModel = it, type = 13
                    )
                }
            }
        }
    }
}
