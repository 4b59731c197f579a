/*
 * Binds leaderboard rows that can hold either team entries or store entries, both typed as
 * MyRankingEntity, and fills the name and three month columns differently for each. Rows of any
 * other type get only their rank number.
 */
package com.valtaza.agent.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.network.R
import com.valtaza.agent.modules.MyRankingEntity
import com.valtaza.agent.modules.MyTeamLeaderBoard
import com.valtaza.agent.modules.MyTeamStoreRanking
import com.valtaza.agent.utils.PrefsCache
import app.util.AppUtils2

/**
 * Ranking list adapter for team leaderboards and store rankings
 */
class LeaderboardAdapter :
    BaseQuickAdapter<MyRankingEntity, BaseViewHolder>(R.layout.item_leaderboard_item), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MyRankingEntity) {
        // The rank follows list order, so position 0 reads 1.
        holder.setText(R.id.rank_position, (holder.adapterPosition + 1).toString())
        if (item is MyTeamLeaderBoard) {
            // The name column depends on the current role: 0, 4 and 5 show the salesman, 7 the
            // office, and 8, 81 and 82 the branch. Any other role leaves role_name unset.
            val roleCode = PrefsCache.getUser()
            if (roleCode == 0 || roleCode == 4 || roleCode == 5) {
                holder.setText(R.id.role_name, item.salesman_name)
            } else if (roleCode == 7) {
                holder.setText(R.id.role_name, item.office_name)
            } else if (roleCode == 8 || roleCode == 81 || roleCode == 82) {
                holder.setText(R.id.role_name, item.branch_name)
            }
            // Three counts fill the current month, last month and two months ago columns in that
            // order, each passed to formatAmount as a string.
            holder.setText(
                R.id.current_month,
                AppUtils2.formatAmount(item.bsbq.toString())
            )
                .setText(
                    R.id.last_month,
                    AppUtils2.formatAmount(item.bn1sbq.toString())
                )
                .setText(
                    R.id.two_months_ago,
                    AppUtils2.formatAmount(item.bn2sbq.toString())
                )
        } else if (item is MyTeamStoreRanking) {
            // Store entries always show the shop name, whatever the role.
            holder.setText(R.id.role_name, item.shop_name)
            holder.setText(
                R.id.current_month,
                AppUtils2.formatAmount(item.sq.toString())
            )
                .setText(
                    R.id.last_month,
                    AppUtils2.formatAmount(item.n1sq.toString())
                )
                .setText(
                    R.id.two_months_ago,
                    AppUtils2.formatAmount(item.n2sq.toString())
                )
        }
    }
}
