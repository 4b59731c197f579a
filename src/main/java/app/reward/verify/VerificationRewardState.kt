/*
 * Holds the reward screen state and maps the fetched brand list into display rows, one RewardItem
 * per brand.
 */
package app.reward.verify

import app.mvi.ScreenState
import app.util.AppUtils2
import com.valtaza.agent.api.data.ExcBrandResp

data class VerificationRewardState(
	override val loading: Boolean = false,
	override val loadMoreEnable: Boolean = false,
	val result: ExcBrandResp? = null
) : ScreenState {
	/**
	 * The class computes this once, when it is constructed from result, so a copy with a new
	 * result rebuilds the rows. A null result or a null list gives no rows, and each count passes
	 * "0" as its fallback.
	 */
	val items: List<RewardItem> = result
		?.list
		.orEmpty()
		.map { data ->
			RewardItem(
				icon = data.brand_icon ?: "",
				title = "可用${data.brand_name}核销奖励(罐)",
				value = AppUtils2.stringOrDefault(data.num, "0"),
				// Without box-code rewards only the pull-tab totals are shown
				list = if (data.cp_all_num.isNullOrEmpty()) {
					// When cp_all_num is null or empty, the row holds only the lh_ group. That
					// group has four cells with a blank spacer second, so an lh_all_num of 12 puts
					// 12 in the first cell.
					listOf(
						listOf(
							RewardTotal("拉环奖励累计(罐):", AppUtils2.stringOrDefault(data.lh_all_num, "0")),
							RewardTotal(isEmpty = true),
							RewardTotal("奖励次数(次):", AppUtils2.intToStringOr(data.lh_jl_count, "0")),
							RewardTotal("兑换累计(罐):", AppUtils2.stringOrDefault(data.lh_ex_num, "0"))
						)
					)
				} else {
					// Otherwise the row holds two groups, cp_ first and then lh_, each with the
					// same four-cell layout.
					listOf(
						listOf(
							RewardTotal("箱内码奖励累计(罐):", AppUtils2.stringOrDefault(data.cp_all_num, "0")),
							RewardTotal(isEmpty = true),
							RewardTotal("奖励次数(次):", AppUtils2.intToStringOr(data.cp_jl_count, "0")),
							RewardTotal("兑换累计(罐):", AppUtils2.stringOrDefault(data.cp_ex_num, "0"))
						),
						listOf(
							RewardTotal("拉环奖励累计(罐):", AppUtils2.stringOrDefault(data.lh_all_num, "0")),
							RewardTotal(isEmpty = true),
							RewardTotal("奖励次数(次):", AppUtils2.intToStringOr(data.lh_jl_count, "0")),
							RewardTotal("兑换累计(罐):", AppUtils2.stringOrDefault(data.lh_ex_num, "0"))
						)
					)
				},
				type = data.brand ?: -1,
				typeName = data.brand_name ?: ""
			)
		}
}
