/*
 * Turns Mavericks view model state into Compose State when the state type is unknown at the call
 * site. Every property-based helper, top-level or inside StateCollector, ends in the top-level
 * collectState. That function casts away the star projections. The casts are unchecked, so the
 * property must belong to that view model's state class.
 */
package viewstate

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.compose.collectAsState
import kotlin.reflect.KProperty1

/**
 * Reads one property of a view model's state as Compose State, through Mavericks' collectAsState:
 * the composition is recomposed each time that property changes.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun <A> collectState(vm: MavericksViewModel<*>, prop1: KProperty1<*, A>): State<A> =
    (vm as MavericksViewModel<MavericksState>).collectAsState(prop1 as KProperty1<MavericksState, A>)

/**
 * This extension and the top-level function of the same name would compile to the same static
 * signature, so JvmName gives it another one.
 */
@JvmName("collectStateOf")
@Composable
fun <A> MavericksViewModel<*>.collectState(prop1: KProperty1<*, A>): State<A> = collectState(this, prop1)

@Composable
fun <A> selectAsState(vm: MavericksViewModel<*>, prop1: KProperty1<*, A>): State<A> = collectState(vm, prop1)

@JvmName("selectAsStateOf")
@Composable
fun <A> MavericksViewModel<*>.selectAsState(prop1: KProperty1<*, A>): State<A> = collectState(this, prop1)

@Composable
fun <A> MavericksViewModel<*>.collectPropertyState(prop1: KProperty1<*, A>): State<A> = collectState(this, prop1)

/** The state mapped by [mapper], as Compose State. */
@Composable
fun <S : MavericksState, O> MavericksViewModel<S>.collect(mapper: (S) -> O): State<O> = collectAsState(mapper = mapper)

object StateCollector {

    @Composable
    fun <A> collectAsState(vm: MavericksViewModel<*>, prop1: KProperty1<*, A>): State<A> = collectState(vm, prop1)

    // Qualified with the package because a bare call here would resolve to this member and call
    // itself.
    @Composable
    fun <A> collectState(vm: MavericksViewModel<*>, prop1: KProperty1<*, A>): State<A> = viewstate.collectState(vm, prop1)

    @Composable
    fun <A> collect(vm: MavericksViewModel<*>, prop1: KProperty1<*, A>): State<A> = collectState(vm, prop1)
}
