/*
 * Shows a screen listing system permission entries in grouped white cards under a title bar and a
 * fixed description text. The Mavericks view model owns the list: its listItems property is a list
 * of groups, and each group is a list of items. A group with one item becomes a standalone card. A
 * group with several items becomes one shared card with dividers between the items. The view
 * model's onResume runs each time the screen resumes, and every item tap calls its onItemClick.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.base.BaseActivity
import androidx.compose.foundation.clickable
import modifier.paddingHorizontal
import messagesettings.PermissionItemCard
import messagesettings.PermissionState
import messagesettings.PermissionViewModel
import theme.AppColors
import theme.AppDimens
import app.theme.AppTheme
import theme.AppTypography
import appeal.ui.toolBarWithActions

/**
 * Hosts the Compose screen; the back arrow in the toolbar closes the activity with finish().
 */
class PermissionManagementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off decor fitting, so the content is laid out edge to edge rather than being inset
        // by the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            LayoutCompose()
        }
    }

    @Composable
    fun LayoutCompose() {
        // mavericksViewModel scopes the view model to this activity, so the same instance lives
        // across recompositions.
        val viewModel: PermissionViewModel = mavericksViewModel()
        val systemDarkTheme = isSystemInDarkTheme()
        // The system dark setting is read only when remember first runs, and nothing shown here
        // reassigns it. A later system theme change during the same composition does not update
        // it.
        var isDarkTheme by remember { mutableStateOf<Boolean>(systemDarkTheme) }
        //回到页面时刷新权限状态
        OnLifecycleEventChange {
            // Only ON_RESUME is acted on; every other lifecycle event falls into the empty else
            // branch.
            when(it){
                Lifecycle.Event.ON_RESUME->{
                   viewModel.onResume()
                }
                else->{}
            }
        }
        // The theme flag goes to AppTheme, which wraps both the toolbar and the content.
        AppTheme(darkTheme = isDarkTheme) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                //顶部标题栏
                toolBarWithActions(title = "系统权限管理",
                    onBack = {
                        finish()
                    }
                )
                
                //内容区域
                val scrollState = rememberScrollState()
                // weight(1f) makes this scrolling column fill the height left under the toolbar.
                // verticalScroll lets the description and all groups scroll as one block.
                Column(
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .background(AppColors.background)
                        .fillMaxWidth()
                        .weight(1f)
                        .paddingHorizontal(AppDimens.horizontalPadding),
                    verticalArrangement = Arrangement.spacedBy(AppDimens.spacing)
                ) {

                    //描述文案
                    Text(
                        text = buildAnnotatedString {
                            // The SpanStyle applies the theme's primary text color and body size
                            // to the whole appended sentence.
                            withStyle(
                                style = SpanStyle(
                                    color = AppColors.textPrimary,
                                    fontSize = AppTypography.bodySize
                                )
                            ) {
                                append("为了向您提供更好的用户体验，示例应用会在特定场景向您申请一下手机系统权限")
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(AppDimens.textPadding)
                    )

                    //权限列表
                    val state by viewModel.collectAsState(PermissionState::listItems)
                    // collectAsState selects only listItems, so this part recomposes when that
                    // property changes. An empty list leaves just the description on screen.
                    if (state.isNotEmpty()) {
                        // Empty groups are skipped, so they add neither a card nor spacing.
                        state.forEach { rows ->
                            if(rows.isNotEmpty()){
                                // Modifier order matters here. The first padding is an outer
                                // margin, and clip gives the rounded shape. clickable comes before
                                // background, so the ripple and touch area stay inside the rounded
                                // card. The last padding is the inner space around the content.
                                if(rows.size==1){//组只有1项
                                    val permission = rows.first()
                                    PermissionItemCard(
                                        model = permission,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(AppDimens.cornerRadius)
                                            .clip(RoundedCornerShape(AppDimens.cornerRadius))
                                            .clickable {
                                                // onItemClick takes no argument, so every single-item
                                                // row triggers the same action whatever permission
                                                // it shows.
                                                viewModel.onItemClick()
                                            }
                                            .background(Color.White)
                                            .padding(
                                                horizontal = AppDimens.horizontalPadding,
                                                vertical = AppDimens.spacing
                                            )
                                    )
                                }
                                else{//组有多项
                                    // In a multi-item group the clip and white background sit on
                                    // the shared column, so all items appear as one rounded card.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(AppDimens.cornerRadius)
                                            .clip(RoundedCornerShape(AppDimens.cornerRadius))
                                            .background(Color.White)
                                    ) {
                                        // Each item is clickable across its full width, padding
                                        // included, because clickable comes before the inner
                                        // padding.
                                        rows.forEachIndexed { index, permission ->
                                            PermissionItemCard(
                                                model = permission,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .wrapContentHeight()
                                                    .clickable {
                                                        // Every item in a grouped card makes the same
                                                        // onItemClick call as the single-item branch.
                                                        viewModel.onItemClick()
                                                    }
                                                    .padding(horizontal =AppDimens.horizontalPadding ,vertical = AppDimens.spacing)
                                            )
                                            // Dividers go only between items. With three items,
                                            // indices 0 and 1 get a divider and index 2 does not,
                                            // so there are two in total.
                                            if (index<rows.size-1){
                                                // 外边距
                                                Divider(
                                                    modifier = Modifier.padding(AppDimens.spacing),
                                                    color = colorResource(id = R.color.frameColor),
                                                    thickness = AppDimens.dividerThickness,
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                }
            }
        }
    }
}
