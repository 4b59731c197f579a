/*
 * Holds the Compose-observable state of the dealer selection page: the chosen brand and dealer,
 * the dealer list, search keywords, the refresh flag, the SKU panel flags and the
 * unbound-salesperson dialog. The public actions below write this state, and readers of the
 * snapshot-backed values recompose when they change. Submission becomes possible once a dealer is
 * selected and the selected brand has an item with a positive quantity, and selectBrand and
 * selectDealer recompute that flag. Adding dealers auto-selects a verified or default dealer while
 * none is chosen. filterValidSkus copies the edited items into skuBrandItems and marks them
 * confirmed.
 */
package app.returnflow

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.util.orDefault

import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.Dealer
import com.valtaza.agent.api.data.ShopInfo
import com.valtaza.agent.api.data.SkuBrandItem

/**
 * 经销商选择页状态管理
 */
@Stable
internal class DealerSelectionState {

  // ----------------- 状态声明（原子化） -----------------
  private val _isGuangdongDealer = mutableStateOf(false)
  private val _refreshing = mutableStateOf(false)
  private val _selectedBrand = mutableStateOf(BrandItem())
  private val _canSubmit = mutableStateOf(false)
  private val _searchKeyword = mutableStateOf("")
  private val _shopInfo = mutableStateOf(ShopInfo())
  private val _selectedDealer = mutableStateOf<Dealer?>(null)
  private val _dealers = mutableStateListOf<Dealer>()
  private val _dealerSearchKeyword = mutableStateOf("")
  private val _skuSelectionVisible = mutableStateOf(false)
  private val _skuConfirmed = mutableStateOf(false)
  /**
   * A null value means no dialog is shown; showDialog sets it and clearDialogState returns it to
   * null.
   */
  private val _dialogState = mutableStateOf<UnboundSalespersonDialogState?>(null)
  /**
   * Holds the subset produced by filterValidSkus, and its whole contents are replaced on each
   * call.
   */
  private val _skuBrandItems = mutableStateListOf<SkuBrandItem>()

  // ----------------- Getters -----------------
  val isFirstPage get() = pageIndex == 0
  val isGuangdongDealerSelected: Boolean get() = _isGuangdongDealer.value
  val isRefreshing: Boolean get() = _refreshing.value
  /**
   * A plain field rather than snapshot state, so changing it through nextPage does not by itself
   * trigger recomposition; isFirstPage is true only when it is 0.
   */
  var pageIndex: Int = 0
    private set
  val selectedBrand: BrandItem get() = _selectedBrand.value
  val canSubmit: Boolean get() = _canSubmit.value
  val searchKeyword: String get() = _searchKeyword.value
  val dealerSearchKeyword get() = _dealerSearchKeyword.value
  val isSkuSelectionVisible get() = _skuSelectionVisible.value
  val isSkuConfirmed get() = _skuConfirmed.value
  val selectedDealer get() = _selectedDealer.value
  /**
   * Exposes the snapshot list instance itself, so the additions made by replaceDealers and
   * addDealers are observed by readers.
   */
  val dealers get() = _dealers
  val skuBrandItems: SnapshotStateList<SkuBrandItem> get() = _skuBrandItems
  val dialogState get() = _dialogState.value

  // ----------------- Setters -----------------
  private fun setRefreshing(value: Boolean) {
    _refreshing.value = value
  }

  private fun setSelectedBrand(value: BrandItem) {
    _selectedBrand.value = value
  }

  private fun setCanSubmit(value: Boolean) {
    _canSubmit.value = value
  }

  private fun setSearchKeyword(value: String) {
    _searchKeyword.value = value
  }

  private fun setDealerSearchKeyword(value: String) {
    _dealerSearchKeyword.value = value
  }

  private fun setSkuSelectionVisible(value: Boolean) {
    _skuSelectionVisible.value = value
  }

  private fun setSkuConfirmed(value: Boolean) {
    _skuConfirmed.value = value
  }

  private fun setGuangdongDealer(isGuangdong: Boolean) {
    _isGuangdongDealer.value = isGuangdong
  }

  private fun setSelectedDealer(dealer: Dealer?) {
    _selectedDealer.value = dealer
  }

  private fun setDialogState(state: UnboundSalespersonDialogState?) {
    _dialogState.value = state
  }

  // ----------------- 页面行为 -----------------
  fun startRefresh() {
    setRefreshing(true)
  }

  /**
   * 显示商品选择界面
   */
  fun showSkuSelection(show: Boolean = true) = setSkuSelectionVisible(show)

  /**
   * 重置确认状态
   */
  fun resetSkuConfirmed() = setSkuConfirmed(false)

  /**
   * 清除对话框
   */
  fun clearDialogState() = setDialogState(null)

  fun stopRefresh() = setRefreshing(false)

  // ----------------- 核心行为 -----------------

  /**
   * 更新提交状态
   */
  fun updateCanSubmit() {
    // Only the items of the selected brand count. For example, quantities "0" and "3" with a
    // selected dealer give true, while no dealer gives false whatever the quantities are. Quantity
    // edits are not watched, so callers invoke this again after editing.
    val hasEdits = selectedBrand.list.any { it.hasNumEdit() }
    val hasDealer = selectedDealer != null
    setCanSubmit(hasEdits && hasDealer)
  }

  fun selectBrand(data: BrandItem) {
    setSelectedBrand(data)
    // Recomputed here because the new brand's items decide whether any quantity is present.
    updateCanSubmit()
  }

  fun nextPage(next: Int) {
    pageIndex = next
  }

  fun onSearchTextChanged(text: String) {
    setSearchKeyword(text)
  }

  // ----------------- 对话框行为 -----------------
  /** 显示未绑定弹框 */
  fun showDialog(state: UnboundSalespersonDialogState) {
    // Clearing the confirmed flag first means filterValidSkus must run again before the SKUs count
    // as confirmed.
    resetSkuConfirmed()
    setDialogState(state)
  }

  // ----------------- 经销商行为 -----------------
  fun replaceDealers(items: List<Dealer>) {
    // The current selection is kept, so auto-selection in addDealers applies only if no dealer was
    // chosen before.
    if (dealers.isNotEmpty()) dealers.clear()
    addDealers(items)
  }

  fun onDealerSearchChanged(text: String) {
    setDealerSearchKeyword(text)
  }

  fun addDealers(items: List<Dealer>) {
    dealers.addAll(items)
    // Auto-selection happens only while nothing is selected, so an existing choice survives
    // dealers appended later.
    if (selectedDealer == null) {
      // Searches all accumulated dealers and prefers the first verified one in list order,
      // otherwise the first default one. For example, [A default, B verified] selects B, [A
      // default, C default] selects A, and a list with neither leaves the selection null.
      val select = dealers.filter { it.is_verify.orDefault() > 0 || it.is_def.orDefault() > 0 }
        .find { it.is_verify.orDefault() > 0 } ?: dealers.filter { it.is_verify.orDefault() > 0 || it.is_def.orDefault() > 0 }
        .find { it.is_def.orDefault() > 0 }
      if (select != null) selectDealer(select)
    }
  }

  fun selectDealer(dealer: Dealer) {
    setSelectedDealer(dealer)
    // A missing province counts as empty, so the Guangdong flag is false.
    setGuangdongDealer(dealer.province.orEmpty().startsWith("广东"))
    updateCanSubmit()
  }

  // ----------------- SKU行为 -----------------
  fun setSkuBrandItems(items: List<SkuBrandItem>) {
    // Clearing and then adding keeps the same observed list instance while replacing its contents.
    if (skuBrandItems.isNotEmpty()) skuBrandItems.clear()
    skuBrandItems.addAll(items)
  }

  /**
   * 过滤有效SKU
   */
  fun filterValidSkus() {
    // Keeps only items with a positive quantity. The arguments are positional, so they follow the
    // constructor order of the first nine properties, and any properties after the tenth keep
    // their values.
    val filterSkus = ArrayList<SkuBrandItem>(selectedBrand.list.filter { it.hasNumEdit() })
      .map {
        // 复制时将第十个属性置为 -1，其余保持不变
        it.copy(
          it.component1(),
          it.component2(),
          it.component3(),
          it.component4(),
          it.component5(),
          it.component6(),
          it.component7(),
          it.component8(),
          it.component9(),
          -1,
        )
      }
    setSkuBrandItems(filterSkus)
    // Set only after the list is stored; showDialog resets it.
    setSkuConfirmed(true)
  }
}
