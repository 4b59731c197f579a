/*
 * Holds composable lambdas for an asset detail column in mutable static fields, reachable directly
 * as JVM fields or through getters. assetCodeRow draws a fixed label and value pair inside a
 * BoxScope. normalOperationColumn stacks a photo strip, five check rows separated by divider
 * lines, and a remark row with a text field. The remark field gets its placeholder through
 * getRemarkLabel, so assigning a new lambda to remarkLabel changes what the empty field shows.
 */
package app.evvonor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.qualify.state.StoreVisitUtils
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.photoAdapter
import appeal.ui.BasicTextFieldPlaceholder
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingVertical

/**
 * app.evvonor.AssetColumnLambdas
 */
public object AssetColumnLambdas {
  /**
   * Renders nothing, so it can be passed wherever a composable slot is required but should stay
   * empty.
   */
  @JvmField
  public var emptyContentOne: @Composable() () -> Unit = {
  }

  @JvmField
  public var emptyContentTwo: @Composable() () -> Unit = {
  }

  /**
   * Must be invoked inside a BoxScope, for example as the content of a Box.
   */
  @JvmField
  public var assetCodeRow: @Composable BoxScope.() -> Unit = {
    androidx.compose.foundation.layout.Row(
        Modifier.fillMaxWidth().paddingVertical(Dimens.instance.dp15).paddingHorizontal(Dimens.instance.dp4_5),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically,
        ) {
      // Both texts share this style; the value text copies it and changes only the color, so both
      // stay at sp14.
      val style: TextStyle = TextStyle(color = ColorPalette.instance.argb4282795333,
          fontSize = TextSizes.instance.sp14)
      androidx.compose.material3.Text(
          "资产编码",
          style = style,
          )
      androidx.compose.material3.Text(
          "HX-WH2022-501456",
          style = style.copy(color = ColorPalette.instance.argb4278190104),
          )
    }
  }

  /**
   * Uses the value text's color at 30% alpha, so the placeholder looks faded next to typed text.
   */
  @JvmField
  public var remarkLabel: @Composable() () -> Unit = {
    androidx.compose.material3.Text(
        "备注",
        style = TextStyle(color = ColorPalette.instance.argb4278190104.copy(alpha = 0.3f),
            fontSize = TextSizes.instance.sp14),
        )
  }

  @JvmField
  public var normalOperationColumn: @Composable ColumnScope.() -> Unit = {
    androidx.compose.foundation.layout.Column(
        Modifier.fillMaxWidth().paddingHorizontal(Dimens.instance.dp10),
        Arrangement.Top,
        Alignment.Start,
        ) {
      // The list holds exactly one placeholder item; both callbacks are no-ops and the last
      // argument is null.
      photoAdapter(listOf(StoreVisitUtils.createPlaceholderItem()),0,Dimens.instance.dp9,Dimens.instance.dp9,Modifier.fillMaxWidth().padding(Dimens.instance.dp5),{
      },{

      },null)
      HeightSpacer(Dimens.instance.dp15)
      // Iterates indices 0 to 4, giving five rows whose label ends with the index, for example
      // index 2 gives a label ending in "2".
      arrayListOf<Int>(0,1,2,3,4).forEach {
        checkLayoutYes(Modifier.fillMaxWidth().background(Color.White
            ).paddingVertical(Dimens.instance.dp15).paddingStart(Dimens.instance.dp5),"是否正常运转$it",
            content=null,
            true,{

            })
        // Follows every row, including the last, so five dividers are drawn.
        HorSpacerLine(Dimens.instance.dp0_5,ColorPalette.instance.argb4294111986,0f,0f,null)
      }

      androidx.compose.foundation.layout.Row(
          Modifier.fillMaxWidth().paddingHorizontal(Dimens.instance.dp5),
          Arrangement.Start,
          Alignment.CenterVertically,
          ) {
        androidx.compose.material3.Text(
            "备注",
            )
        // remember keeps the typed text across recompositions; it starts empty and is lost once
        // this row leaves composition.
        var stateText by remember { mutableStateOf("") }

        // The field shows stateText; typed input is stored in stateText.
        BasicTextFieldPlaceholder(stateText,{stateText=it},Modifier.weight(1f),false,false,TextStyle(color=ColorPalette.instance.argb4278190104,
            fontSize = TextSizes.instance.sp14),
            getRemarkLabel(), null,null,null,false,0,0,null,null)
      }
    }
  }

  /**
   * Each getter reads its field at call time, so it returns any lambda assigned after the object
   * was initialized.
   */
  public fun getEmptyContentOne(): @Composable() () -> Unit = emptyContentOne

  public fun getEmptyContentTwo(): @Composable() () -> Unit = emptyContentTwo

  public fun getRemarkLabel(): @Composable() () -> Unit = remarkLabel
}
