/*
 * Lets an indicator be pulled out from one edge of a scrollable child and pushed back in, by
 * joining the Compose nested-scroll chain. onPreScroll lets a drag back toward zero offset close
 * the indicator before the child scrolls. onPostScroll turns what the child leaves over into more
 * pull. onPreFling calls resetOffset on release. All three share the RefreshState offset. While
 * Refreshing, the pre-scroll and pre-fling paths lock scrolling unless refreshingCanScroll is set.
 */
package com.valtaza.agent.compose.refresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import refresh.CommandType
import refresh.RefreshState
import position.ComposePosition

/**
 * composePosition fixes the sign of the offset: Top and Start pull out with a positive offset,
 * Bottom and End with a negative one. dragEfficiency scales finger movement into offset, so 0.5
 * turns a 40px drag into 20.
 */
internal class RefreshLayoutNestedScrollConnection constructor(
    private val composePosition: ComposePosition,
    private val refreshLayoutState: RefreshState,
    private val dragEfficiency: Float,
    private val orientationIsHorizontal: Boolean,
    val refreshingCanScroll: Boolean
) : NestedScrollConnection {
    /**
     * 拖动中
     */
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        // With scrolling locked during a refresh, the whole main-axis move is reported as
        // consumed, so the child cannot scroll; the cross-axis part is left unconsumed.
        if (!refreshingCanScroll &&
            refreshLayoutState
                .getRefreshStatusState()
                .value == CommandType.Refreshing
        )
            return if (orientationIsHorizontal) Offset(
                available.x,
                0f
            ) else Offset(0f, available.y)
        //当前位置
        val refreshLoadMoreOffset = refreshLayoutState
            .getOffsetState()
            .value
        //手指滑动引起的移动
        //当有嵌套滑动时，这个值会减小，即有一部分被留给了子组件
        if (source == NestedScrollSource.Drag) {
            // Only finger drags are handled; other sources fall through to Offset.Zero.
            composePosition.let { position ->
                when (position) {
                    ComposePosition.Top -> {
                        // Scrolling up while the top indicator is pulled down closes the indicator
                        // first. Returning delta as consumed keeps the child still until the
                        // offset is no longer positive.
                        if (available.y < 0 && refreshLoadMoreOffset > 0) {

                            val delta = if (-available.y > refreshLoadMoreOffset) available.y - refreshLoadMoreOffset else available.y
                            // The offset moves by dragEfficiency times delta, while the reported
                            // consumption is the unscaled delta.
                            refreshLayoutState.offsetBy(dragEfficiency * delta)
                            return Offset(0f, delta)
                        }
                    }
                    // Mirror of Top: the offset is negative here and a downward move closes it.
                    ComposePosition.Bottom -> {
                        if (available.y > 0 && refreshLoadMoreOffset < 0) {
                            val delta = if (-available.y < refreshLoadMoreOffset) available.y - refreshLoadMoreOffset else available.y
                            refreshLayoutState.offsetBy(dragEfficiency * delta)
                            return Offset(0f, delta)
                        }
                    }
                    // Horizontal form of Top: a positive offset is closed by a leftward, negative
                    // x.
                    ComposePosition.Start -> {
                        if (available.x < 0 && refreshLoadMoreOffset > 0) {
                            val delta = if (-available.x > refreshLoadMoreOffset) available.x - refreshLoadMoreOffset else available.x
                            refreshLayoutState.offsetBy(dragEfficiency * delta)
                            return Offset(delta, 0f)
                        }
                    }
                    // Horizontal form of Bottom: a negative offset is closed by a positive x.
                    ComposePosition.End -> {
                        if (available.x > 0 && refreshLoadMoreOffset < 0) {
                            val delta = if (-available.x < refreshLoadMoreOffset) available.x - refreshLoadMoreOffset else available.x
                            refreshLayoutState.offsetBy(dragEfficiency * delta)
                            return Offset(delta, 0f)
                        }
                    }
                    else -> {}
                }
            }
        }
        // Nothing is consumed, so the child gets the whole move.
        return Offset.Zero
    }

    /**
     * 自由滑动时重置下拉和上拉位置
     */
    override suspend fun onPreFling(available: Velocity): Velocity {

        // The same lock applies to flings: returning all the velocity leaves the child no fling
        // while refreshing.
        if (!refreshingCanScroll && refreshLayoutState.getRefreshStatusState().value == CommandType.Refreshing)
            return available

        val refreshLoadMoreOffset = refreshLayoutState
            .getOffsetState()
            .value

        // Releasing with the indicator out calls resetOffset and swallows the velocity, so the
        // list does not fling at the same time. With zero offset, the child flings normally.
        if (refreshLoadMoreOffset != 0f) {
            refreshLayoutState.resetOffset()
            return available
        }
        return Velocity.Zero
    }

    /**
     *
    <p><b>功能描述</b>：拖拽中间中</p>
     *
     */
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Only drag leftovers become pull, so a fling that hits the end of the list does not drag
        // the indicator out.
        if (source == NestedScrollSource.Drag) {
            composePosition.let { position ->
                when (position) {
                    ComposePosition.Top -> {
                        if (available.y > 0) {
                            // Leftovers of 0.01 or less do not move the offset but are still
                            // reported as consumed. For example, an available.y of 0.005 leaves
                            // the offset as is and returns (0, 0.005).
                            if (available.y > 0.01f) {
                                refreshLayoutState.offsetBy(dragEfficiency * available.y)
                            }

                            return Offset(0f, available.y)
                        }
                    }
                    ComposePosition.Bottom -> {
                        if (available.y < 0) {
                            if (available.y < -0.01f) {
                                refreshLayoutState.offsetBy(dragEfficiency * available.y)
                            }
                            return Offset(0f, available.y)
                        }
                    }
                    ComposePosition.Start -> {
                        if (available.x > 0) {
                            if (available.x > 0.01f) {
                                refreshLayoutState.offsetBy(dragEfficiency * available.x)
                            }
                            return Offset(available.x, 0f)
                        }
                    }
                    ComposePosition.End -> {
                        if (available.x < 0) {
                            if (available.x < -0.01f) {
                                refreshLayoutState.offsetBy(dragEfficiency * available.x)
                            }
                            return Offset(available.x, 0f)
                        }
                    }
                    else -> {}
                }
            }
        }
        // Leftovers pointing away from the pull direction are passed up unconsumed.
        return Offset.Zero
    }
}
