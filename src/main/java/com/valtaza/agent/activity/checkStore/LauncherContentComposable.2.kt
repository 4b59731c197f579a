package com.valtaza.agent.activity.checkStore

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.BorderKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.draw.RotateKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.review.state.StoreHistoryViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.CommonWidgetsKt
import app.ui.dropdown.DropDownFilterKt
import refresh.PagingStateFactory
import refresh.PullRefreshLayout
import refresh.RefreshState
import layout.ColumnModifiers
import layout.RowModifiers
import modifier.ModifierExts
import state.StateCollector
import kotlin.jvm.functions.Function3

class LauncherContentComposable(
    private val activity: ListStoresReviewedHistoryCPActivity,
    private val viewModel: StoreHistoryViewModel,
) : Function3<PaddingValues, Composer, Int, Unit> {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    override fun invoke(paddingValues: PaddingValues, composer: Composer, changed: Int) {
        var dirty = changed
        // Bits 14 hold the caller's change state for paddingValues; when the caller does not know
        // it, the composer compares the value itself and records 4 (changed) or 2 (same).
        if ((changed and 14) == 0) {
            dirty = dirty or (if (composer.changed(paddingValues)) 4 else 2)
        }
        // Skips only when paddingValues is known unchanged and the composer allows skipping;
        // otherwise the whole tree below is recomposed.
        if ((dirty and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                // The key and source string are used only for tracing and do not affect layout.
                ComposerKt.traceEventStart(
                    2144836768,
                    changed,
                    -1,
                    "com.valtaza.agent.activity.checkStore.ListStoresReviewedHistoryCPActivity.OnLauncherCompose.<anonymous> (ListStoresReviewedHistoryCPActivity.kt:294)",
                )
            }
            val companion = Modifier.Companion
            // Padding is applied before fillMaxSize, so the column fills only the space inside the
            // padding it receives.
            val modifier = SizeKt.`fillMaxSize$default`(PaddingKt.padding(companion, paddingValues), 0.0f, 1, null)
            // Every group and node opened from here must be closed in reverse order further down;
            // one missing end call corrupts the slot table.
            composer.startReplaceableGroup(-483455358)
            val arrangement = Arrangement
            val top = arrangement.Top
            val alignment = Alignment.Companion
            val measurePolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(top, alignment.Start, composer, 0)
            composer.startReplaceableGroup(-1323940314)
            val density: Density = composer.consume(CompositionLocalsKt.getLocalDensity())
            val layoutDirection: LayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val viewConfiguration: ViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            val materializer = LayoutKt.materializerOf(modifier)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A node is created only on first composition; on recomposition the existing node is
            // reused and only its properties are updated.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            // Updater.set writes a property only when it differs from the remembered value, so
            // unchanged density or layout direction cost nothing.
            val composer1 = Updater.constructor_impl(composer)
            Updater.set_impl_2(composer1, measurePolicy, nodeCompanion.SetMeasurePolicy)
            Updater.set_impl_2(composer1, density, nodeCompanion.SetDensity)
            Updater.set_impl_2(composer1, layoutDirection, nodeCompanion.SetLayoutDirection)
            Updater.set_impl_2(composer1, viewConfiguration, nodeCompanion.SetViewConfiguration)
            composer.enableReusing()
            // The modifier is materialized after the measure policy and locals are set on the
            // node.
            materializer.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val columnScope = ColumnScopeInstance
            // The trailing 30 marks the defaulted toolbar parameters; the title comes from a
            // string resource, and BackAction handles the back action.
            CommonWidgetsKt.toolBarWithActions(
                StringResources_androidKt.stringResource(
                    2131886326,
                    composer,
                    0,
                ),
                null,
                0L,
                null,
                null,
                BackAction(activity = activity),
                composer,
                0,
                30,
            )
            // Weight 1 lets this inner column take all height left under the toolbar.
            val modifier2 = ColumnModifiers.weight(
                columnScope,
                SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
                1.0f,
                false,
                2,
                null,
            )
            val helperData1 = Dimens.instance
            val height2 = PaddingKt.padding_3ABfNKs(modifier2, helperData1.g10)
            // g8 is the gap between the filter row and the refreshing list below it.
            val measurePolicy2 = arrangement.spacedBy_0680j_4(helperData1.g8)
            composer.startReplaceableGroup(-483455358)
            val block: MeasurePolicy = ColumnKt.columnMeasurePolicy(measurePolicy2, alignment.Start, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val density2: Density = composer.consume(CompositionLocalsKt.getLocalDensity())
            val layoutDirection2: LayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val viewConfiguration2: ViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val constructor2 = nodeCompanion.Constructor
            val func2 = LayoutKt.materializerOf(height2)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor2)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val composer2 = Updater.constructor_impl(composer)
            Updater.set_impl_2(composer2, block, nodeCompanion.SetMeasurePolicy)
            Updater.set_impl_2(composer2, density2, nodeCompanion.SetDensity)
            Updater.set_impl_2(composer2, layoutDirection2, nodeCompanion.SetLayoutDirection)
            Updater.set_impl_2(composer2, viewConfiguration2, nodeCompanion.SetViewConfiguration)
            composer.enableReusing()
            func2.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val modifier3 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
            val centerVertically = alignment.CenterVertically
            // g15 is the gap between the filter dropdown and the time selector.
            val measurePolicy3 = arrangement.spacedBy_0680j_4(helperData1.g15)
            composer.startReplaceableGroup(693286680)
            val block2: MeasurePolicy = RowKt.rowMeasurePolicy(
                measurePolicy3,
                centerVertically,
                composer,
                54,
            )
            composer.startReplaceableGroup(-1323940314)
            val density3: Density = composer.consume(CompositionLocalsKt.getLocalDensity())
            val layoutDirection3: LayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val viewConfiguration3: ViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val constructor3 = nodeCompanion.Constructor
            val func3 = LayoutKt.materializerOf(modifier3)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor3)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val composer3 = Updater.constructor_impl(composer)
            Updater.set_impl_2(composer3, block2, nodeCompanion.SetMeasurePolicy)
            Updater.set_impl_2(composer3, density3, nodeCompanion.SetDensity)
            Updater.set_impl_2(composer3, layoutDirection3, nodeCompanion.SetLayoutDirection)
            Updater.set_impl_2(composer3, viewConfiguration3, nodeCompanion.SetViewConfiguration)
            composer.enableReusing()
            func3.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val rowScopeInstance = RowScopeInstance
            // Reading the filter state here makes this scope recompose when the selected filter
            // changes.
            val collectState = StateCollector.collectState(
                viewModel,
                FilterReference.INSTANCE,
                composer,
                72,
            )
            // Weights 0.3 and 0.7 split the row width left after the gap. For example, 300dp gives
            // the dropdown 90dp and the time selector 210dp.
            val background = ClipKt.clip(
                RowModifiers.weight(rowScopeInstance, companion, 0.3f, false, 2, null),
                RoundedCornerShapeKt.getCircleShape(),
            )
            val borderWidth = helperData1.g0_5
            // The border and background use the same circle shape as the clip, so the outline,
            // fill and clipped content line up.
            DropDownFilterKt.DropDownFilter(
                BackgroundKt.`background_bw27NRU$default`(
                    BorderKt.border_xT4_qwU(
                        background,
                        borderWidth,
                        ColorPalette.instance.argb4292203989,
                        RoundedCornerShapeKt.getCircleShape(),
                    ),
                    ColorPalette.instance.whiteAlias,
                    null,
                    2,
                    null,
                ),
                LauncherContentComposable.readFilterModel(collectState),
                null,
                FilterSelectAction(
                    viewModel = viewModel,
                ),
                ComposableLambdaKt.composableLambda(
                    composer,
                    -1219873,
                    true,
                    FilterItemContent(state = collectState),
                ),
                ComposableLambdaKt.composableLambda(
                    composer,
                    -585055385,
                    true,
                    FilterRowContent(
                        state = collectState,
                    ),
                ),
                composer,
                221248,
                4,
            )
            // The click sits after the clip, so its touch feedback is drawn inside the pill shape;
            // StoreClick receives both the view model and the activity.
            val reqUrl3 = BackgroundKt.`background_bw27NRU$default`(
                BorderKt.border_xT4_qwU(
                    ModifierExts.click(
                        ClipKt.clip(
                            RowModifiers.weight(
                                rowScopeInstance,
                                companion,
                                0.7f,
                                false,
                                2,
                                null,
                            ),
                            RoundedCornerShapeKt.getCircleShape(),
                        ),
                        0L,
                        false,
                        null,
                        null,
                        StoreClick(
                            viewModel = viewModel,
                            activity = activity,
                        ),
                        composer,
                        0,
                        15,
                    ),
                    helperData1.g0_5,
                    ColorPalette.instance.argb4292203989,
                    RoundedCornerShapeKt.getCircleShape(),
                ),
                ColorPalette.instance.whiteAlias,
                null,
                2,
                null,
            )
            val verticalPadding = helperData1.g9
            // Padding comes after the background, so the white fill also covers the inner padding:
            // g15 horizontally and g9 vertically.
            val h9 = PaddingKt.padding_VpY3zN4(
                reqUrl3,
                helperData1.g15,
                verticalPadding,
            )
            // SpaceBetween keeps the text at the start and the icon at the end, whatever the text
            // length.
            val spaceBetween = arrangement.SpaceBetween
            val centerVertically2 = alignment.CenterVertically
            composer.startReplaceableGroup(693286680)
            val block4: MeasurePolicy = RowKt.rowMeasurePolicy(
                spaceBetween,
                centerVertically2,
                composer,
                54,
            )
            composer.startReplaceableGroup(-1323940314)
            val density4: Density = composer.consume(CompositionLocalsKt.getLocalDensity())
            val layoutDirection4: LayoutDirection = composer.consume(CompositionLocalsKt.getLocalLayoutDirection())
            val viewConfiguration4: ViewConfiguration = composer.consume(CompositionLocalsKt.getLocalViewConfiguration())
            val constructor4 = nodeCompanion.Constructor
            val materializerOf = LayoutKt.materializerOf(h9)
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor4)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            val composer4 = Updater.constructor_impl(composer)
            Updater.set_impl_2(composer4, block4, nodeCompanion.SetMeasurePolicy)
            Updater.set_impl_2(composer4, density4, nodeCompanion.SetDensity)
            Updater.set_impl_2(composer4, layoutDirection4, nodeCompanion.SetLayoutDirection)
            Updater.set_impl_2(composer4, viewConfiguration4, nodeCompanion.SetViewConfiguration)
            composer.enableReusing()
            materializerOf.invoke(SkippableUpdater.box_impl(SkippableUpdater.constructor_impl(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val state4 = StateCollector.collectState(
                viewModel,
                TimeDesReference.INSTANCE,
                composer,
                72,
            )
            // This group wraps a conditional stringResource call, so the slot table keeps the same
            // shape whether or not the fallback runs.
            composer.startReplaceableGroup(-2076837956)
            val s1 =
                LauncherContentComposable.readText(state4)
            // An empty time description falls back to a placeholder string resource; any non-empty
            // text is shown as it is.
            val stringResource = s1.ifEmpty {
                StringResources_androidKt.stringResource(
                    2131889571,
                    composer,
                    0,
                )
            }
            composer.endReplaceableGroup()
            val textStyle = TextStyle(
                color = ColorPalette.instance.argb4285558896,
                fontSize = TextSizes.instance.sp12,
                fontWeight = FontWeight.Normal,
            )
            TextKt.Text_fLXpl1I(
                stringResource,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                textStyle,
                composer,
                0,
                0,
                32766,
            )
            val defaultIcon = PainterResources_androidKt.painterResource(
                2131690003,
                composer,
                0,
            )
            // The icon is rotated by 180 degrees and is given an empty content description.
            ImageKt.Image(
                defaultIcon,
                "",
                RotateKt.rotate(companion, 180.0f),
                null,
                null,
                0.0f,
                null,
                composer,
                440,
                120,
            )
            // These four calls close the time-selector row, in reverse order of opening.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // These four calls close the filter row.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // Separate states track pull-to-refresh and load-more, so each indicator follows its
            // own flow from the view model.
            val reactive: RefreshState = PagingStateFactory.rememberState(
                viewModel.refreshing(),
                composer,
                0,
            )
            val collectResultState: RefreshState = PagingStateFactory.rememberState(
                viewModel.loadingMore(),
                composer,
                0,
            )
            // The load-more flag is read during composition, so the layout is recomposed when
            // paging is enabled or disabled.
            val loadMoreEnabled = LauncherContentComposable.readFlag(
                StateCollector.collectState(
                    viewModel,
                    LoadMoreEnableReference.INSTANCE,
                    composer,
                    72,
                ),
            )
            // Weight 1 gives the list all height left in the inner column below the filter row.
            PullRefreshLayout.layout(
                reactive,
                collectResultState,
                ColumnModifiers.weight(
                    columnScope,
                    SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null),
                    1.0f,
                    false,
                    2,
                    null,
                ),
                null,
                loadMoreEnabled,
                null,
                false,
                false,
                ComposableLambdaKt.composableLambda(
                    composer,
                    911575490,
                    true,
                    HistoryListContent(
                        viewModel = viewModel,
                        activity = activity,
                    ),
                ),
                composer,
                100663296,
                232,
            )
            // These four calls close the inner padded column.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            // These four calls close the outer column, which balances the group and node opened
            // first.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }

    /**
     * Each reader calls getValue during composition, which subscribes the calling scope to
     * recompose when that state changes.
     */
    companion object {
        @JvmStatic
        fun readText(
            state: androidx.compose.runtime.State<String>,
        ): String = state.getValue()

        @JvmStatic
        fun readFilterModel(
            state: androidx.compose.runtime.State<com.valtaza.agent.api.data.FilterModel>,
        ): com.valtaza.agent.api.data.FilterModel = state.getValue()

        /**
         * Same result as readFilterModel.
         */
        @JvmStatic
        fun filterOf(
            state: androidx.compose.runtime.State<com.valtaza.agent.api.data.FilterModel>,
        ): com.valtaza.agent.api.data.FilterModel = readFilterModel(state)

        @JvmStatic
        fun readFlag(state: androidx.compose.runtime.State<Boolean>): Boolean = state.getValue()
    }
}
