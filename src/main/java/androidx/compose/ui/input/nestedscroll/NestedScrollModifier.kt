/*
 * Wires a nested-scroll connection into the modifier chain by building a NestedScrollModifierLocal
 * from it and a dispatcher. Before the node is built, the dispatcher is handed the composition's
 * coroutine scope. The node is rebuilt only when the connection, the dispatcher or that scope
 * changes.
 */
package androidx.compose.ui.input.nestedscroll

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * Set up a [NestedScrollConnection] and an optional [NestedScrollDispatcher] for nested scrolling.
 * When no dispatcher is given, one is created and remembered.
 */
fun Modifier.nestedScroll(
    connection: NestedScrollConnection,
    dispatcher: NestedScrollDispatcher? = null
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        name = "nestedScroll"
        properties["connection"] = connection
        properties["dispatcher"] = dispatcher
    },
    factory = {
        val overrideScope = rememberCoroutineScope()
        val resultingDispatcher = dispatcher ?: remember { NestedScrollDispatcher() }
        val nestedNodeModifier =
            remember(connection, resultingDispatcher, overrideScope) {
                // This runs inside remember, so the scope is set once per key change rather than
                // on every recomposition.
                resultingDispatcher.setOriginNestedScrollScope(overrideScope)
                NestedScrollModifierLocal(resultingDispatcher, connection)
            }
        nestedNodeModifier
    }
)
