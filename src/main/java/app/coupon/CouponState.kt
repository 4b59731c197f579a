/*
 * Holds the observable Compose state of the coupon screen: brand details, display texts, the input
 * rows, a result pair and dialog visibility. Writes to these fields trigger recomposition of any
 * composable reading them. replaceItems and updateItem both recompute the loading flag through
 * updateButtonState after changing the rows.
 */
package app.coupon

import com.valtaza.agent.R
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.setValue
import com.blankj.utilcode.util.StringUtils
import java.math.BigDecimal

@Stable
class CouponState {
    var brand by mutableStateOf(0)
    var brandName by mutableStateOf("")
    var icon by mutableStateOf("")
    var message by mutableStateOf("")
    var value by mutableStateOf(StringUtils.getString(R.string.loading_bottom))
    val items = mutableStateListOf<InputData>()
    var loading by mutableStateOf(false)
    /**
     * The first element marks whether a result is shown; showResult and clearResult always set
     * both halves together.
     */
    var resultState by mutableStateOf(Pair(false, null as CouponResult?))
    var dialogVisible by mutableStateOf(false)

    fun replaceItems(list: List<InputData>) {
        if (items.isNotEmpty()) {
            items.clear()
        }
        items.addAll(list)
        updateButtonState()
    }

    fun updateItem(data: InputData) {
        // Rows are matched by type, so only the first row with that type is replaced; an unknown
        // type leaves both the list and loading untouched.
        val index = items.indexOfFirst { it.type == data.type }
        if (index != -1) {
            items[index] = data
            updateButtonState()
        }
    }

    fun applyBrandReward(brand: Int, brandName: String) {
        this.brand = brand
        this.brandName = brandName
        message = StringUtils.getString(R.string.verification_reward_par1, brandName)
    }

    fun setValueIcon(value: String, icon: String) {
        this.value = value
        this.icon = icon
    }

    fun showResult(result: CouponResult) {
        resultState = true to result
    }

    fun clearResult() {
        resultState = false to null
    }

    fun showDialog() {
        dialogVisible = true
    }

    fun hideDialog() {
        dialogVisible = false
    }

    // True when at least one item has a selected amount of one or more.
    fun updateButtonState() {
        loading = items.any { it.numberText.ifEmpty { "0" }.toBigDecimal() >= BigDecimal.ONE }
    }
}
