package runtime

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalAccessorScope

/** Reads composition locals from a computed default's scope (Compose's `CompositionLocal.currentValue`). */
object LocalAccess {
    @JvmStatic
    fun <T> currentValue(scope: CompositionLocalAccessorScope, local: CompositionLocal<T>): T = with(scope) { local.currentValue }
}
