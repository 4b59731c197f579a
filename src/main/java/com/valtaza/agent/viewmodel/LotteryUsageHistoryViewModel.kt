package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel

/**
 * 使用记录
 */
class LotteryUsageHistoryViewModel : ViewModel() {
}
