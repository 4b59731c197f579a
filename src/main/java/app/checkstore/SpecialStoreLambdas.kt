package app.checkstore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.theme.Dimens
import com.valtaza.agent.activity.checkStore.manager.EmptyCompose
import modifier.LoadingDialog

/**
 * Hierarchical wrapper for all SpecialStoreActivity compose lambdas.
 * Each lambda has its own dedicated sub-object with an encapsulated composable method.
 */
object SpecialStoreLambdas {

    /** The item shown when the store list is empty */
    val emptyListContent: @Composable LazyItemScope.() -> Unit = {
        EmptyCompose(imageWidth = Dimens.dp120, imageHeight = Dimens.dp120, textMarginTop = Dimens.dp10)
    }

    /** List item lambda showing the loading dialog */
    val lazyItemLambda: @Composable (LazyItemScope) -> Unit = { lazyItemScope ->
        SpecialStoreLazyItemLambda.drawLazyItem(lazyItemScope)
    }

    /** Renders the loading dialog */
    private object SpecialStoreLazyItemLambda {
        /**
         * The scope argument is not read; composing this item only calls LoadingDialog.show(),
         * again on each recomposition.
         */
        @Composable
        fun drawLazyItem(lazyItemScope: LazyItemScope) {
            LoadingDialog()
        }
    }

}
