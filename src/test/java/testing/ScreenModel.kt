package testing

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.MavericksViewModelWrapper

/** The view model that a Compose screen got from mavericksViewModel(), which keys it by its class name. */
fun <VM : MavericksViewModel<*>> ComponentActivity.screenModel(type: Class<VM>): VM =
    type.cast(ViewModelProvider(this)[type.name, MavericksViewModelWrapper::class.java].viewModel)!!
