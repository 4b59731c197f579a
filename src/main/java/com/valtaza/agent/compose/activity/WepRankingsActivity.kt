/*
 * Hosts a Compose rankings screen and defines the pieces of its table. onCreate prepares the
 * window (status bar colour, edge-to-edge layout, IME resize handling) and then sets Compose
 * content. That content wraps the page in AppTheme and invokes the result of
 * WepRankingsContent(this) as the page body. The other composables draw the summary of personal
 * rank and totals, a tab selector, a header row and item rows. The header and item rows each
 * scroll horizontally with a ScrollState; passing one shared state to both keeps header cells
 * aligned with item cells, while the defaults give each row its own independent scroll.
 */
package com.valtaza.agent.compose.activity

import theme.AppSpacing
import theme.AppTextStyles
import app.theme.AppTheme
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.core.view.WindowCompat
import com.valtaza.agent.R
import com.valtaza.agent.compose.viewModels.WepRankingsViewModel
import com.valtaza.agent.modules.SelectItem
import com.valtaza.agent.modules.SortType
import com.valtaza.agent.modules.WepHeaderItem
import com.valtaza.agent.modules.WqfRank
import com.valtaza.agent.modules.WqfRankTotal
import com.valtaza.base.BaseActivity
import app.util.AppUtils
import utils.ActivityTracker
import widget.AppDivider
import modifier.click
import modifier.paddingTop

/**
 * @desc   : 微企付排名页面
 */
class WepRankingsActivity : BaseActivity() {
	/**
	 * Obtained through the viewModels delegate, so it is created lazily on first access, scoped to
	 * this activity and kept across configuration changes.
	 */
	val viewModel by viewModels<WepRankingsViewModel>()
	override fun onCreate(savedInstanceState: Bundle?) {
		// super.onCreate must run before the window is touched or setContent is called.
		super.onCreate(savedInstanceState)
		//通知栏颜色
		AppUtils.setStatusBarColor(this)
		//禁用默认内边距
		WindowCompat.setDecorFitsSystemWindows(window, false)
		//修复fragment布局被ime挤占
		AppUtils.fixImeResize(this)

		// 使用Compose的setContent替代传统Activity布局
		setContent {
			// 使用remember记住进入页面时的暗色主题状态
			val systemDarkTheme = isSystemInDarkTheme()
			// remember keeps the dark-mode value read at first composition, and nothing here
			// writes isDarkMode, so later changes reported by isSystemInDarkTheme within the same
			// composition do not switch the theme.
			val isDarkMode = remember {
				mutableStateOf(systemDarkTheme)
			}

			// 应用主题
			AppTheme(darkTheme = isDarkMode.value) {
				// 显示排名页面
				WepRankingsContent(this@WepRankingsActivity)()
			}
		}
	}

	override fun onStart() {
		super.onStart()
		// Runs on every start, including each return from the background, not only on first
		// creation.
		ActivityTracker.onActivityStart(this)
	}

	/**
	 * 滑动表格头
	 */
	@Composable
	fun RowScope.HeadRollCompose(
		list: List<WepHeaderItem>,
		state: ScrollState = rememberScrollState(),
		modifier: Modifier = Modifier
			.weight(3f)
			.height(IntrinsicSize.Min)
			.horizontalScroll(state),
		onSelect: (item: WepHeaderItem, index: Int) -> Unit
	) {
		// Cells are laid out left to right in list order, and each cell's list position is the
		// index handed to onSelect, so callers can map a tap back to the item.
		Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
			list.forEachIndexed { index, item ->
				ListHeader(item, index, onSelect)
			}
		}
	}

	/**
	 * 表格头信息
	 */
	@Composable
	fun HeaderInfoCompose(total: WqfRankTotal) {
		// Two rows of two label/value pairs, split by a divider; each value falls back to the
		// app_word string when its data is missing.
		Column(
			modifier = Modifier
				.fillMaxWidth()
				.height(IntrinsicSize.Min),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			Row(
				modifier = Modifier
					.fillMaxWidth()
					.wrapContentHeight(),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top
			) {
				// weight(1f) on both Texts splits the row into equal halves regardless of text
				// length.
				Text(
					modifier = Modifier.weight(1f),
					text = buildAnnotatedString {
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color._ffa435),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							append("个人排名：")
						}
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color.header_value),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							// A rank judged invalid by isInvalidRank shows the placeholder;
							// otherwise the number is formatted through the app_order template.
							if (AppUtils.isInvalidRank(total.rankingNo))
								append(stringResource(id = R.string.app_word))
							else
								append(stringResource(id = R.string.app_order, total.rankingNo.toString()))
						}
					},
				)

				Text(
					modifier = Modifier.weight(1f),
					text = buildAnnotatedString {
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color._ffa435),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							append("奖励金额：")
						}
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color.header_value),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							// A null or empty amount shows the placeholder; only a non-empty
							// string reaches formatAmount and the app_price_string template.
							if (total.wqfAwardAmt.isNullOrEmpty())
								append(stringResource(id = R.string.app_word))
							else
								append(stringResource(id = R.string.app_price_string, AppUtils.formatAmount(total.wqfAwardAmt)))
						}
					},
				)
			}

			AppDivider.Divider(AppSpacing.rowSpacing())

			Row(
				modifier = Modifier
					.fillMaxWidth()
					.wrapContentHeight(),
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.Top
			) {
				Text(
					modifier = Modifier.weight(1f),
					text = buildAnnotatedString {
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color._ffa435),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							append("微企付支付店铺：")
						}
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color.header_value),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							// Null or zero both count as no data, so a shop count of 0 shows the
							// placeholder rather than a formatted "0".
							if (AppUtils.isNullOrZero(total.wqfOrderShopNum))
								append(stringResource(id = R.string.app_word))
							else
								append(stringResource(id = R.string.app_count, total.wqfOrderShopNum.toString()))
						}
					},
				)

				Text(
					modifier = Modifier.weight(1f),
					text = buildAnnotatedString {
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color._ffa435),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							append("复购店铺：")
						}
						withStyle(
							style = SpanStyle(
								color = colorResource(id = R.color.header_value),
								fontSize = AppTextStyles.normalFontSize()
							)
						) {
							// Same rule for the repurchase count: null or 0 shows the placeholder.
							if (AppUtils.isNullOrZero(total.wqfRepurchaseOrderShopNum))
								append(stringResource(id = R.string.app_word))
							else
								append(stringResource(id = R.string.app_count, total.wqfRepurchaseOrderShopNum.toString()))
						}
					},
				)
			}
		}
	}

	/**
	 * 滑动表格条目
	 */
	@Composable
	fun RowScope.ItemRollCompose(
		item: WqfRank,
		index: Int = 0,
		state: ScrollState = rememberScrollState(),
		modifier: Modifier = Modifier
			.weight(3f)
			.height(IntrinsicSize.Min)
			.horizontalScroll(state)
	) {
		// Column order is fixed as award amount, shop count, repurchase count, and it must match
		// the header list order for headers to line up. Index 0, 1 or 2 highlights that column;
		// the default 0 highlights the award amount, and any other value highlights none.
		Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
			ListItemCompose(
				str = AppUtils.formatAmount(item.wqfAwardAmt),
				selected = index == 0
			)
			ListItemCompose(
				str = AppUtils.formatNumber(item.wqfOrderShopNum),
				selected = index == 1
			)
			ListItemCompose(
				str = AppUtils.formatNumber(item.wqfRepurchaseOrderShopNum),
				selected = index == 2
			)
		}
	}

	/**
	 * 列表头
	 */
	@Composable
	fun ListHeader(
		item: WepHeaderItem,
		index: Int,
		onSelect: (item: WepHeaderItem, index: Int) -> Unit,
		width: Dp = AppSpacing.columnWidth(),
		modifier: Modifier = Modifier
			.click(block = { onSelect.invoke(item, index) })
			.width(width)
			.height(IntrinsicSize.Min)
			.paddingTop(AppSpacing.headerTopPadding()),
	) {
		// A caller-supplied modifier replaces the whole default chain, including the click
		// handler, width and top padding, so those must be re-added if needed.
		Row(modifier = modifier, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
			Text(
				text = item.title,
				style = when (item.sort) {
					// Only SortType.Unknown draws the label in the orange colour; every other sort
					// state uses the highlight colour.
					SortType.Unknown -> TextStyle(
						color = colorResource(id = R.color._ffa435),
						fontSize = AppTextStyles.normalFontSize()
					)

					else -> TextStyle(
						color = colorResource(id = R.color.color_3d419b),
						fontSize = AppTextStyles.normalFontSize()
					)
				}
			)
			Image(
				painter = painterResource(
					when {
						// Up maps to ic_desc_down and Down to ic_asc_down; every other state falls
						// to the default arrow.
						item.sort == SortType.Up -> R.mipmap.ic_desc_down
						item.sort == SortType.Down -> R.mipmap.ic_asc_down
						else -> R.mipmap.ic_default_arrow
					}
				),
				contentDescription = ""
			)
		}
	}

	/**
	 * 列表成员
	 */
	@Composable
	fun ListItemCompose(
		str: String,
		selected: Boolean = false,
		width: Dp = AppSpacing.columnWidth(),
		modifier: Modifier = Modifier
			.width(width)
			.height(IntrinsicSize.Min)
	) {
		// Cells get a fixed width from the column-width default so rows of different values keep
		// columns aligned with the header cells of the same width.
		Text(
			text = str,
			modifier = modifier,
			style = if (selected) {
				// The selected column uses the same highlight colour as a sorted header, and
				// unselected cells use grey; both are centred.
				TextStyle(
					color = colorResource(id = R.color.color_3d419b),
					fontSize = AppTextStyles.normalFontSize(),
					textAlign = TextAlign.Center
				)
			} else {
				TextStyle(
					color = colorResource(id = R.color._666666),
					fontSize = AppTextStyles.normalFontSize(),
					textAlign = TextAlign.Center
				)
			},
		)
	}

	/**
	 * 选择榜单
	 */
	@Composable
	fun SelectTabCompose(
		list: List<SelectItem>,
		selectedIndex: Int = 0,
		selectedBackground: Color = colorResource(id = R.color.color_3d419b),
		unselectedBackground: Color = colorResource(id = R.color._FFFFFF),
		selectedStyle: TextStyle = TextStyle(
			color = colorResource(id = R.color._FFFFFF),
			fontSize = AppTextStyles.normalFontSize()
		),
		unselectedStyle: TextStyle = selectedStyle.copy(color = colorResource(id = R.color.color_3d419b)),
		onSelect: (item: SelectItem, index: Int) -> Unit
	) {
		// The clip and the border use the same rounded shape, so tab backgrounds stay inside the
		// bordered corners.
		Row(
			modifier = Modifier
				.wrapContentWidth()
				.height(IntrinsicSize.Min)
				.clip(RoundedCornerShape(AppSpacing.cornerRadius()))
				.border(AppSpacing.lineWidth(), colorResource(id = R.color._c8c8c8), RoundedCornerShape(AppSpacing.cornerRadius())),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.Top
		) {
			// A tab counts as selected only when its index equals selectedIndex; an out-of-range
			// selectedIndex leaves every tab unselected. The default unselectedStyle is built by
			// copying selectedStyle with only the colour changed, so a custom selectedStyle also
			// changes the font size of unselected tabs.
			list.forEachIndexed { index, item ->
				Text(
					text = item.title,
					modifier = Modifier
						.click(block = { onSelect.invoke(item, index) })
						.background(
							color = when (selectedIndex == index) {
								true -> selectedBackground
								false -> unselectedBackground
							}
						)
						.padding(horizontal = AppSpacing.tabHorizontalPadding(), vertical = AppSpacing.tabVerticalPadding()),
					style = when (selectedIndex == index) {
						true -> selectedStyle
						false -> unselectedStyle
					}
				)
				// Dividers go only between tabs, so n tabs get n-1 dividers; for example, three
				// tabs get two dividers and none after the last.
				if (index != list.lastIndex)
					AppDivider.VerticalDivider(thickness = AppSpacing.lineWidth(), color = colorResource(id = R.color._c8c8c8))
			}
		}
	}
}
