/*
 * Keeps the state of a Compose screen: every field but step is snapshot state, so writing it
 * through a setter recomposes its readers. Callers read through the get-prefixed properties and
 * write through setters or the update, show and hide helpers. canSubmit is derived: updateProduct,
 * selectDealer and refreshCanSubmit recompute it from the product's SKUs and the chosen dealer, so
 * a plain setProduct or setDealer leaves it stale. Loading dealers through replaceDealers or
 * addDealers preselects a verified or default dealer when none is chosen, and filterSkus copies
 * the product's SKUs that have units left into the skus list.
 */
package app.returnflow

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.util.toIntOrDefault
import com.valtaza.agent.api.data.Dealer
import com.valtaza.agent.api.data.Product
import com.valtaza.agent.api.data.ProductSku
import com.valtaza.agent.api.data.ShopInfo

@Stable
class SalesPageState() {
    /**
     * A plain Int, not snapshot state, so setStep alone does not cause recomposition.
     */
    private var step: Int = 0
    /**
     * Set only by selectDealer, from the chosen dealer's province.
     */
    private val guangdong = mutableStateOf(false)
    private val loading = mutableStateOf(false)
    private val shopId = mutableStateOf("")
    private val product = mutableStateOf(Product())
    private val canSubmit = mutableStateOf(false)
    private val remarks = mutableStateOf("")
    private val shopInfo = mutableStateOf(ShopInfo())
    private val dealer = mutableStateOf<Dealer?>(null)
    private val dealers = mutableStateListOf<Dealer>()
    private val searchText = mutableStateOf("")
    private val dialogVisible = mutableStateOf(false)
    private val skuLoading = mutableStateOf(false)
    private val skus = mutableStateListOf<ProductSku>()

    val isAtStart get() = step == 0
    val getDealer get() = dealer.value
    /**
     * Returns the live snapshot list, not a copy, so changes made through it show up here.
     */
    val getDealers get() = dealers
    val getSkuLoading get() = skuLoading.value
    val getDialogVisible get() = dialogVisible.value
    val getLoading get() = loading.value
    val getStep get() = step
    val getProduct get() = product.value
    val getRemarks get() = remarks.value
    val getSearchText get() = searchText.value
    val getShopId get() = shopId.value
    val getShopInfo get() = shopInfo.value
    val getSkus get() = skus
    val getCanSubmit get() = canSubmit.value
    val getGuangdong get() = guangdong.value

    fun setDealer(dealer: Dealer?) {
        this.dealer.value = dealer
    }

    fun setSkuLoading(skuLoading: Boolean) {
        this.skuLoading.value = skuLoading
    }

    fun setDialogVisible(dialogVisible: Boolean) {
        this.dialogVisible.value = dialogVisible
    }

    fun setStep(step: Int) {
        this.step = step
    }

    fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    fun setProduct(product: Product) {
        this.product.value = product
    }

    fun setRemarks(remarks: String) {
        this.remarks.value = remarks
    }

    fun setSearchText(searchText: String) {
        this.searchText.value = searchText
    }

    fun setShopId(shopId: String) {
        this.shopId.value = shopId
    }

    fun setShopInfo(shopInfo: ShopInfo) {
        this.shopInfo.value = shopInfo
    }

    fun setCanSubmit(canSubmit: Boolean) {
        this.canSubmit.value = canSubmit
    }

    fun setGuangdong(guangdong: Boolean) {
        this.guangdong.value = guangdong
    }

    fun updateShopInfo(shopInfo: ShopInfo) {
        setShopInfo(shopInfo)
    }

    /**
     * Unlike setProduct, this recomputes canSubmit, because that flag depends on the product's
     * SKUs.
     */
    fun updateProduct(product: Product) {
        setProduct(product)
        refreshCanSubmit()
    }

    fun updateRemarks(remarks: String) {
        setRemarks(remarks)
    }

    fun updateShopId(shopId: String) {
        setShopId(shopId)
    }

    fun updateSearchText(searchText: String) {
        setSearchText(searchText)
    }

    fun showLoading() {
        setLoading(true)
    }

    fun hideLoading() {
        setLoading(false)
    }

    fun hideSkuLoading() {
        setSkuLoading(false)
    }

    fun setSkus(skus: List<ProductSku>) {
        // Replaces the content in place, so readers holding the same list see the new items.
        if (this.skus.isNotEmpty()) {
            this.skus.clear()
        }
        this.skus.addAll(skus)
    }

    /**
     * Keeps SKUs whose unusedEdit is positive; null or empty counts as 0, and a non-numeric value
     * throws. For example "3" is kept, "" and "0" are dropped. Copies reset orderSuccess to -1.
     */
    fun filterSkus() {
        val skus = getProduct.sku_list.filter {
            ((it.unusedEdit ?: "").ifEmpty { "0" }).toInt() > 0
        }
        // Sets skuLoading to true after the list is replaced; hideSkuLoading resets it.
        setSkus(skus.map { it.copy(orderSuccess = -1) })
        setSkuLoading(true)
    }

    fun selectDealer(value: Dealer) {
        setDealer(value)
        // A null province counts as empty, so the flag becomes false.
        setGuangdong((value.province ?: "").startsWith("广东"))
        refreshCanSubmit()
    }

    /**
     * Clearing does not reset the selected dealer, so addDealers preselects only if none was
     * chosen before.
     */
    fun replaceDealers(list: List<Dealer>) {
        if (dealers.isNotEmpty()) {
            dealers.clear()
        }
        addDealers(list)
    }

    fun addDealers(list: List<Dealer>) {
        dealers.addAll(list)
        if (getDealer == null) {
            // Preselect a verified dealer, otherwise the default one
            val verify = dealers.filter {
                it.is_verify.toIntOrDefault() > 0 || it.is_def.toIntOrDefault() > 0
            }
            // Verified beats default regardless of order. For [A default, B verified], B is
            // chosen. If no dealer has either flag, nothing is selected and canSubmit is left as
            // it is.
            val dealer = verify.firstOrNull {
                it.is_verify.toIntOrDefault() > 0
            } ?: verify.firstOrNull {
                it.is_def.toIntOrDefault() > 0
            }

            dealer?.let {
                selectDealer(it)
            }
        }
    }

    fun refreshCanSubmit() {
        // Reads the product's full sku_list, not the filtered skus. For example, units "0" and "2"
        // with a dealer set give true, and the same units with no dealer give false.
        val hasUnused = getProduct.sku_list.any {
            ((it.unusedEdit ?: "").ifEmpty { "0" }).toInt() > 0
        }
        setCanSubmit(hasUnused && getDealer != null)
    }

    /**
     * Called with no argument it shows the dialog; pass false to hide it.
     */
    fun toggleDialog(state: Boolean = true) {
        setDialogVisible(state)
    }
}
