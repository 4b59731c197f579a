/*
 * Holds the Compose snapshot state for a write-off screen: the brand and return-product lists, the
 * selection, dialog and progress flags, and the verified shop info. Loaders replace a list with
 * editable copies of server data and reset selection and enablement, while the replace methods and
 * applyRemarks edit single rows. Getters combine flags for the UI. setScanResult should come
 * before the loaders, since the mark they stamp onto shop info is read from scanResult.
 */
package app.returnflow

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.util.CommonUtils
import com.valtaza.agent.api.data.BrandItem
import com.valtaza.agent.api.data.CardBagResult
import com.valtaza.agent.api.data.JxsScanQr2Result
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductReturn
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopCardResult
import com.valtaza.agent.api.data.SkuBrandItem
import com.valtaza.agent.api.data.VerifyShopInfo
import com.valtaza.agent.utils.PrefsCache

@Stable
class WriteOffStore {

    /**
     * This is a plain property, not snapshot state, so assigning it triggers no recomposition by
     * itself; only setScanResult changes it.
     */
    var scanResult: JxsScanQr2Result? = null
        private set

    val selectedBrands = mutableStateListOf<BrandItem>()

    val brandItems = mutableStateListOf<BrandItem>()
    val returnProducts = mutableStateListOf<Product>()

    val writeOffProducts = mutableStateListOf<Product>()

    val loading = mutableStateOf(false)
    val allSelected = mutableStateOf(false)
    val dialogVisible = mutableStateOf(false)
    val creating = mutableStateOf(false)
    val pendingState = mutableStateOf<UnboundSalespersonDialogState?>(null)
    val refreshing = mutableStateOf(false)
    val enabled = mutableStateOf(false)

    val guangdong = mutableStateOf(false)
    val shopInfo = mutableStateOf<VerifyShopInfo?>(null)

    val isCreating: Boolean get() = creating.value
    val isGuangdong: Boolean get() = guangdong.value
    val isLoading: Boolean get() = loading.value
    val isAllSelected: Boolean get() = allSelected.value
    val isDialogVisible: Boolean get() = dialogVisible.value
    val isDialogVisibleNotCreating: Boolean get() = dialogVisible.value && !creating.value
    val isRefreshing: Boolean get() = refreshing.value
    val isEnabled: Boolean get() = enabled.value
    val pendingStateNotNull: UnboundSalespersonDialogState? get() = pendingState.value
    val verifyShopInfo: VerifyShopInfo? get() = shopInfo.value
    /**
     * This is true only when all four conditions hold: enabled, not creating, no pending
     * salesperson dialog and not refreshing. For example, enabled with refreshing true gives
     * false.
     */
    val isSubmitEnabled: Boolean
        get() = isEnabled && !creating.value && pendingState.value == null && !refreshing.value

    /**
     * A missing scanResult or mark goes through CommonUtils.nullToDefaultInt instead of yielding
     * null.
     */
    val currentMark: Int
        get() = CommonUtils.nullToDefaultInt(scanResult?.mark)

    /**
     * Hides the main dialog before storing the pending state, so the two are not both marked
     * visible.
     */
    fun openPendingState(state: UnboundSalespersonDialogState) {
        setDialogVisible(false)
        setPendingState(state)
    }

    fun startLoading() {
        setLoading(true)
    }

    fun stopLoading() {
        setLoading(false)
    }

    /**
     * Also hides the dialog, so a refresh never starts with the dialog shown.
     */
    fun startRefreshing() {
        setDialogVisible(false)
        setRefreshing(true)
    }

    fun stopRefreshing() {
        setRefreshing(false)
    }

    fun clearPendingState() {
        setPendingState(null)
    }

    /**
     * Each replace method writes into its list at index, which must already exist or the list
     * throws.
     */
    fun replaceBrandItem(index: Int, product: BrandItem) {
        brandItems[index] = product
    }

    fun replaceReturnProduct(index: Int, product: Product) {
        returnProducts[index] = product
    }

    fun replaceWriteOffProduct(index: Int, product: Product) {
        writeOffProducts[index] = product
    }

    fun replaceSelectedBrand(index: Int, product: BrandItem) {
        selectedBrands[index] = product
    }

    /**
     * Mark 1 puts the remark on brandItems and mark 2 on returnProducts. A null scanResult or any
     * other mark leaves both lists unchanged.
     */
    fun applyRemarks(index: Int, remarks: String) {
        when (scanResult?.mark) {
            1 -> {
                val item = brandItems[index]
                brandItems[index] = item.copy(remind = remarks)
            }

            2 -> {
                val item = returnProducts[index]
                returnProducts[index] = item.copy(remind = remarks)
            }
        }
    }

    /**
     * A null result changes nothing. Otherwise info, if present, is stored with currentMark, a
     * null list empties brandItems, and select-all and enabled reset to false.
     */
    fun loadCardBag(result: CardBagResult?) {
        if (result == null) return
        result.info?.also { updateShopInfo(it.copy(mark = currentMark)) }
        loadBrandItems(result.list.orEmpty())
        updateAllSelected(false)
        updateEnabled(false)
    }

    fun loadShopCard(result: ShopCardResult) {
        // The address joins province, city, district, town and recommend with no separator,
        // turning each null part into empty text. result.id fills two arguments.
        updateShopInfo(
            VerifyShopInfo(
                result.shop_name.orEmpty(),
                result.contact.orEmpty(),
                buildString {
                    append(result.l_province.orEmpty())
                    append(result.l_city.orEmpty())
                    append(result.l_district.orEmpty())
                    append(result.l_town.orEmpty())
                    append(result.l_recommend.orEmpty())
                },
                0,
                result.signs_url.orEmpty(),
                result.uid,
                result.id,
                result.id,
                currentMark
            )
        )
        // A null group_count leaves returnProducts as they were, yet the flags below are still
        // reset.
        loadReturnProducts(result.group_count)
        updateAllSelected(false)
        updateEnabled(false)
    }

    fun updateAllSelected(value: Boolean) {
        setAllSelected(value)
    }

    fun updateDialogVisible(value: Boolean) {
        setDialogVisible(value)
    }

    fun updateCreating(value: Boolean) {
        setCreating(value)
    }

    fun updateEnabled(value: Boolean) {
        setEnabled(value)
    }

    /**
     * The Guangdong flag comes from the logged-in account's province, not from info. No login or
     * no province gives false.
     */
    fun updateShopInfo(info: VerifyShopInfo) {
        setShopInfo(info)
        val accountInfo = PrefsCache.getLoginBean()
        val province = accountInfo?.user_info?.province.orEmpty()
        setGuangdong(province.startsWith("广东"))
    }

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setAllSelected(value: Boolean) {
        allSelected.value = value
    }

    fun setDialogVisible(value: Boolean) {
        dialogVisible.value = value
    }

    fun setCreating(value: Boolean) {
        creating.value = value
    }

    fun setEnabled(value: Boolean) {
        enabled.value = value
    }

    fun setPendingState(value: UnboundSalespersonDialogState?) {
        pendingState.value = value
    }

    fun setRefreshing(value: Boolean) {
        refreshing.value = value
    }

    fun setShopInfo(value: VerifyShopInfo?) {
        shopInfo.value = value
    }

    fun setScanResult(result: JxsScanQr2Result) {
        scanResult = result
    }

    fun setGuangdong(value: Boolean) {
        guangdong.value = value
    }

    /**
     * This method and setSelectedBrands replace the whole list content rather than appending to
     * it.
     */
    fun setWriteOffProducts(products: List<Product>) {
        if (writeOffProducts.isNotEmpty()) writeOffProducts.clear()
        writeOffProducts.addAll(products)
    }

    fun setSelectedBrands(brands: List<BrandItem>) {
        if (selectedBrands.isNotEmpty()) selectedBrands.clear()
        selectedBrands.addAll(brands)
    }

    /**
     * Each SKU gets numEdit seeded from num as text and orderSuccess set to -1; for example, num 3
     * gives numEdit "3".
     */
    fun loadBrandItems(brands: List<BrandItem>) {
        if (brandItems.isNotEmpty()) brandItems.clear()
        brandItems.addAll(brands.map { brand ->
            brand.copy(list = brand.list.map { sku ->
                sku.copy(numEdit = sku.num.toString(), orderSuccess = -1)
            })
        })
    }

    /**
     * A null input returns before clearing, so old rows stay, and an empty list clears the rows.
     * Otherwise each SKU's unusedEdit is seeded as text from unused; for example, unused 5 gives
     * "5".
     */
    fun loadReturnProducts(result: ProductReturn?) {
        if (result == null) return
        if (returnProducts.isNotEmpty()) returnProducts.clear()
        val products = result.list.orEmpty()
        if (products.isEmpty()) {
            returnProducts.addAll(emptyList())
            return
        }
        returnProducts.addAll(products.map { product ->
            product.copy(sku_list = product.sku_list.map { sku ->
                sku.copy(unusedEdit = CommonUtils.nullToDefaultInt(sku.unused).toString())
            })
        })
    }
}
