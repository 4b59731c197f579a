/*
 * An empty ViewModel: it holds no state and defines no methods.
 */
package com.valtaza.agent.activity.ranking.viewModes

import androidx.lifecycle.ViewModel

class RankingNewActivityViewModel:ViewModel()
