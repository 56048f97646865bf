package app.ambient.compose

import androidx.compose.foundation.gestures.DragScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import com.cytelor.ambient.shizuku.ShizukuScreenCapturer
import kotlinx.coroutines.flow.MutableStateFlow

/*
 * Library and app members under the names the decompiled SwitchLambda calls them by (the callers' R8 build, or
 * the Java form of a Kotlin property), each handing on to the real member.
 */

// --- kotlinx.coroutines' StateFlow: the value setter's inlined body ---
fun <T> MutableStateFlow<T>.updateState(@Suppress("UNUSED_PARAMETER") expected: Nothing?, newState: T): Boolean {
    value = newState
    return true
}
fun <T> MutableStateFlow<T>.setValue(newState: T) { value = newState }

// --- ShizukuScreenCapturer.onCaptureUnavailable's setter ---
fun ShizukuScreenCapturer.setOnCaptureUnavailable(callback: (Int) -> Unit) { onCaptureUnavailable = callback }

// --- foundation's DragScope (the draggable's drag lambda) ---
fun DragScope.dispatchDelta(pixels: Float) = dragBy(pixels)

// --- foundation's LazyListScope.items, its item content the R8 build's composable lambda instance ---
fun LazyListScope.items(count: Int, key: ((Int) -> Any)?, contentType: (Int) -> Any?, itemContent: ComposableLambda) =
    items(count, key, contentType) { index -> itemContent.invoke(this, index, currentComposer, 0) }
