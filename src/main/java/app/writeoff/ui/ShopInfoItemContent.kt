/*
 * Draws the shop info list item from view model state: a dp15 gap, then shopAddressItem for
 * verifyShopInfo.
 */
package app.writeoff.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import app.theme.Dimens
import modifier.HeightSpacer

// Compose lambda for shop info item
class ShopInfoItemContent(
    private val model: ScantToStoreWriteOffViewModel
) {
    @Composable
    fun Content(item: LazyItemScope) {
        HeightSpacer(Dimens.instance.dp15)
        // A null verifyShopInfo leaves only the spacer.
        model.state.verifyShopInfo?.let { shopInfo ->
            shopAddressItem(shopInfo)
        }
    }
}
