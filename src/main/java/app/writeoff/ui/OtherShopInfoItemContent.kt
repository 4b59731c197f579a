/*
 * Renders the shop information list item: a dp15 spacer, then the address block built from the
 * view model's verifyShopInfo.
 */
package app.writeoff.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valtaza.agent.activity.writeOff.viewModels.ScantToStoreWriteOffViewModel
import app.theme.Dimens
import modifier.HeightSpacer

// Compose lambda for shop info item
class OtherShopInfoItemContent(
    private val model: ScantToStoreWriteOffViewModel
) {
    @Composable
    fun Content(item: LazyItemScope) {
        HeightSpacer(Dimens.instance.dp15)
        // When verifyShopInfo is null, only the spacer is drawn.
        model.state.verifyShopInfo?.let { shopInfo ->
            shopAddressItem(shopInfo)
        }
    }

}
