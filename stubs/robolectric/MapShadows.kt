// Stand-in for the Tencent map SDK's native map renderer under Robolectric, this project's host: no
// registry serves the engine for the JVM. Applied to every Robolectric run (robolectric.properties).
package stubs.robolectric

import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/**
 * The Tencent map SDK's [MapView] under Robolectric: its class loads the native map engine
 * (`System.loadLibrary("txmapengine")` in its static initialiser) and its map draws through that
 * engine. Here it is a plain frame whose map takes every call and draws nothing, so a screen's
 * layout holding a map inflates.
 */
@Implements(MapView::class)
class ShadowMapView : ShadowViewGroup() {

    companion object {
        /** In place of the static initialiser, which only loads the engine's native library. */
        @JvmStatic
        @Implementation
        fun __staticInitializer__() {
        }
    }

    /** The view's map (the real one starts the engine): a stand-in of [TencentMap]. */
    @Implementation
    fun getMap(options: TencentMapOptions?): TencentMap = quietStandIn(TencentMap::class.java)
}

/**
 * A stand-in of the map interface [type]: every call is taken and answers nothing (zero, false,
 * null), except that a member answering an interface (the map's `UiSettings`, a `Marker`)
 * answers another such stand-in, as the screens go on calling it.
 */
fun <T> quietStandIn(type: Class<T>): T = type.cast(
    Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        val answer = method.returnType
        when {
            method.name == "equals" && args?.size == 1 -> proxy === args[0]
            method.name == "hashCode" && args.isNullOrEmpty() -> System.identityHashCode(proxy)
            method.name == "toString" && args.isNullOrEmpty() -> "stand-in ${type.simpleName}"
            answer == Boolean::class.javaPrimitiveType -> false
            answer == Int::class.javaPrimitiveType -> 0
            answer == Long::class.javaPrimitiveType -> 0L
            answer == Float::class.javaPrimitiveType -> 0f
            answer == Double::class.javaPrimitiveType -> 0.0
            answer == Short::class.javaPrimitiveType -> 0.toShort()
            answer == Byte::class.javaPrimitiveType -> 0.toByte()
            answer == Char::class.javaPrimitiveType -> 0.toChar()
            answer.isInterface -> quietStandIn(answer)
            else -> null
        }
    }
)
