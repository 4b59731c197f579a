package app.checkstore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import modifier.LoadingDialog

/**
 * Hierarchical wrapper for all SpecialStoreActivity compose lambdas.
 * Each lambda has its own dedicated sub-object with an encapsulated composable method.
 */
object SpecialStoreLambdas {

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
