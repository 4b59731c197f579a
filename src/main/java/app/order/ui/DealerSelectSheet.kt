/*
 * Draws the dealer picker as a sheet of fixed height with rounded top corners: a header, a search
 * field, the refreshable list taking the rest of the height, and an optional confirm button. The
 * caller owns all state: the dealers, the search text and both refresh states come in as
 * parameters, and each tap or edit only calls back. The caller must feed changes back into those
 * parameters for the sheet to update.
 */
package app.order.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.compose.checkbox.SearchAppCompatEditViewCompose
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.util.AppUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.Dealer
import modifier.click
import refresh.PullRefreshLayout
import refresh.RefreshState

/**
 * The dealer picker shown in the confirm-order bottom sheets: a search field, the paged dealer list
 * (pull to refresh, load more while [hasMore]) and, when the caller gives them, cancel and confirm
 * buttons. A tap on a dealer calls [onSelectDealer]; a tap on its phone line calls [onCallDealer].
 */
@Composable
fun DealerSelectSheet(
    dealers: List<Dealer>,
    searchText: String,
    refreshState: RefreshState,
    loadState: RefreshState,
    hasMore: Boolean,
    onSearchTextChanged: (String) -> Unit,
    onSelectDealer: (Dealer) -> Unit,
    onDismiss: () -> Unit,
    onSearchFocusChanged: (Boolean) -> Unit = {},
    onCallDealer: ((Dealer) -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
) {
    // The fixed height is dp339 plus dp100, so the list's share is what remains after the header,
    // search and confirm.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimens.dp339 + Dimens.dp100)
            .clip(RoundedCornerShape(topStart = Dimens.dp10, topEnd = Dimens.dp10))
            .background(Color.White)
            .padding(Dimens.dp15),
        verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.distributor_list_title),
                modifier = Modifier.weight(1f),
                style = TextStyle(color = ColorPalette.textBlack, fontSize = TextSizes.sp16, fontWeight = FontWeight.Bold)
            )
            // The cancel text is always shown. A tap goes to onCancel when it is given, otherwise
            // to onDismiss.
            Text(
                text = stringResource(R.string.action_cancel),
                modifier = Modifier.click { onCancel?.invoke() ?: onDismiss() },
                style = TextStyle(color = ColorPalette.textBlack, fontSize = TextSizes.sp14)
            )
        }
        // Shows searchText as passed; typing only reports through onSearchTextChanged.
        SearchAppCompatEditViewCompose(
            value = searchText,
            onFocusChange = onSearchFocusChanged,
            onValueChange = onSearchTextChanged
        )
        // weight(1f) makes the list take whatever height the header, search and confirm leave.
        PullRefreshLayout(
            refreshState = refreshState,
            loadMoreState = loadState,
            modifier = Modifier.fillMaxWidth().weight(1f),
            loadMoreEnable = !hasMore
        ) {
            LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(Dimens.dp10)) {
                // Rows are keyed by position, one card per dealer in the given order.
                items(dealers) { dealer ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(Dimens.dp10))
                            .background(Color(0xFFF7F7F7))
                            .click { onSelectDealer(dealer) }
                            .padding(Dimens.dp10),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp5)
                    ) {
                        Text(
                            text = dealer.name,
                            style = TextStyle(color = ColorPalette.textBlack, fontSize = TextSizes.sp14, fontWeight = FontWeight.Bold)
                        )
                        // Shows the contact and the phone number masked by AppUtils.maskPhone.
                        // Only when onCallDealer is given does this line get its own tap handler.
                        Text(
                            text = "${dealer.contact} ${AppUtils.maskPhone(dealer.mobile)}",
                            modifier = if (onCallDealer != null) Modifier.click { onCallDealer(dealer) } else Modifier,
                            style = TextStyle(color = ColorPalette.textBlack, fontSize = TextSizes.sp12)
                        )
                        // Grey address line under the contact.
                        Text(text = dealer.address, style = TextStyle(color = Color.Gray, fontSize = TextSizes.sp12))
                    }
                }
            }
        }
        // The confirm button exists only when the caller passes onConfirm, and it sits below the
        // list.
        if (onConfirm != null) {
            Text(
                text = stringResource(R.string.common_confirm),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Dimens.dp24))
                    .background(ColorPalette.primary)
                    .click { onConfirm() }
                    .padding(vertical = Dimens.dp10),
                style = TextStyle(color = Color.White, fontSize = TextSizes.sp16, textAlign = TextAlign.Center)
            )
        }
    }
}
