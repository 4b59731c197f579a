/*
 * Shows groups of photos in a scrollable list and picks which load to start from the launching
 * intent's extras. All data lives in the view model: photoGroups feeds the list, and loading
 * drives both an in-place indicator and a dialog over the whole content. Nothing appears until the
 * ON_CREATE handler has started a load, so the list is empty before then. Tapping a photo opens a
 * larger-picture dialog fragment whose arguments come from that photo's fields.
 */
package com.valtaza.agent.activity.kpi.visit

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.activity.kpi.ShopDisplayBigPicDialog
import com.valtaza.agent.activity.kpi.visit.model.Status
import com.valtaza.agent.api.data.OverseerParameterBody
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.network.R
import app.evvonor.AbnormalPhotoState
import app.evvonor.AppealImagesViewModel
import app.evvonor.GroupPhotoCompose
import modifier.LoadingDialog
import modifier.paddingBottom
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithIcon

/**
 * Activity whose whole UI is built in OnLauncherCompose; it declares no fields of its own and
 * reads everything from the view model's AbnormalPhotoState.
 */
class CheckEvvoNorActivity : AbBaseComposeActivity(){

    companion object

    @Composable
    override fun OnLauncherCompose() {

        // The photo list and both loading flags below are read from this view model through
        // collectAsState selectors.
        val vm = mavericksViewModel<AppealImagesViewModel, AbnormalPhotoState>()

        OnLifecycleEventChange { event ->
            when (event) {
                // Only ON_CREATE starts a load; every other lifecycle event falls into the empty
                // else branch.
                Lifecycle.Event.ON_CREATE -> {
                    val extra = this@CheckEvvoNorActivity.intent.extras
                    // With no extras at all, no load is started and photoList keeps whatever the
                    // initial state holds.
                    if (extra != null) {
                        // This boolean picks the source: true loads SKU images by appeal id, while
                        // false or an absent key fetches the store situation by audit id and sid.
                        val isSkuImages = extra.getBoolean("appeal_sku_images", false)
                        if (isSkuImages){
                            // A missing appeal_id reaches loadSkuImages as -1; nothing here checks
                            // for it.
                            vm.loadSkuImages(extra.getInt("appeal_id", -1))
                        }else{
                            val auditId = extra.getInt("audit_id", -1)
                            val sid = extra.getInt("_key_sid", -1)
                            // For example, audit_id=12 and _key_sid=3 produce
                            // OverseerParameterBody(12, 3); either missing key becomes -1.
                            vm.fetchStoreSituation(OverseerParameterBody(auditId, sid))
                        }
                    }
                }
                else -> {
                }
            }
        }


        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            containerColor = ColorPalette.pageBackground,
            content = { paddingValues ->
                Column(modifier = Modifier.fillMaxSize().paddingBottom(paddingValues.calculateBottomPadding()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start){
                    // The back icon ends the activity with finish() rather than navigating
                    // elsewhere.
                    toolBarWithIcon(
                        title = "查看照片",
                        titleStyle = TextStyle(color = ColorPalette.whiteAlias, fontSize = TextSizes.sp18, fontWeight = FontWeight.Bold)  ,
                        backgroundColor = ColorPalette.titleBarBackground,
                        icon = R.mipmap.icon_back_white,
                        onClick = {
                            this@CheckEvvoNorActivity.finish()
                        }
                    )

                    // Each element of photoGroups is passed whole to GroupPhotoCompose as one
                    // white rounded card.
                    val photoList by vm.collectAsState { it.photoGroups }

                    // The same loading flag is collected again at the Scaffold content level,
                    // where it drives a LoadingDialog whose dismissal calls vm.onResume().
                    val isLoading by vm.collectAsState { it.loading }

                    // The loading box stands in for the list only while the list is empty and a
                    // load is running; an empty result shows an empty list.
                    if (photoList.isEmpty() && isLoading){
                        // weight(1f) makes the box take all the column height left under the
                        // toolbar, so the indicator is centred in that space.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth().weight(1f),
                            contentAlignment = Alignment.Center,
                        ) {
                            LoadingDialog()
                        }
                    }else{
                        // The list takes the same weighted height, with 10dp padding around it and
                        // 10dp gaps between cards.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth().weight(1f),
                            contentPadding = PaddingValues(Dimens.dp10),
                            verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                        ) {
                            // A tap on a photo builds the dialog's Bundle from that VisitItem:
                            // img_url as icon_url, the ordinal of Status.UNKNOWN as state, and
                            // address and create_time with null replaced by an empty string.
                            items(photoList) { group ->
                                GroupPhotoCompose(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(ShapeTheme.shape2)
                                        .background(ColorPalette.whiteAlias)
                                        .padding(Dimens.dp15),
                                    state = group,
                                    onItemClick = { data: VisitItem ->
                                        val dialog = ShopDisplayBigPicDialog()
                                        val bundle = Bundle()
                                        bundle.putString("icon_url", data.img_url)
                                        bundle.putInt("state", Status.UNKNOWN.ordinal)
                                        bundle.putString("address", data.address ?: "")
                                        bundle.putString("create_date", data.create_time ?: "")
                                        dialog.arguments = bundle
                                        // The tag is the simple name of the item scope's class
                                        dialog.show(supportFragmentManager, javaClass.simpleName)
                                    })
                            }
                        }

                    }
                }

                val loading by vm.collectAsState { it.loading }
                LoadingDialog(show = loading, onDismiss = {
                    vm.onResume()
                })
            })
    }
}
