package app.state

import android.content.Context
import android.content.Intent
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.core.content.ContextCompat
import app.pointer.PointerDownAwaiter
import com.cytelor.ambient.R
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.service.ScreenCaptureService
import app.coroutine.ContextKey
import app.coroutines.ContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A check of a value that is either passed (window.PassedValidation) or failed (window.FailedValidation):
 * refine adds one more condition, resolve gives the value, or by the failure's mode throws, logs or gives
 * nothing. R8 merged helpers of other classes into it, kept as its companion's static members.
 */
abstract class MapUtils {
    abstract fun refine(message: String, predicate: (Any) -> Boolean): MapUtils

    abstract fun resolve(): Any?

    companion object {
        /**
         * Xiaomi's TV system ends a screen projection that a background app holds: the capture service
         * is brought to the foreground before the consent screen opens, so the projection it is given
         * belongs to a foreground service.
         */
        @JvmStatic
        fun applyXiaomiTvWorkaround(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, ScreenCaptureService::class.java))
        }

        /** A failed check's message: the check's text, then the value it failed on. */
        @JvmStatic
        fun buildMessage(subject: Any, tag: String?): String = "$tag value: $subject"

        /** Waits for the first pointer down in the scope. */
        @JvmStatic
        suspend fun awaitPointer(scope: AwaitPointerEventScope): PointerInputChange = PointerDownAwaiter.awaitDown(scope)

        /** A single context element's get: the element itself under its own key, else null. */
        @JvmStatic
        fun getElement(element: ContextElement, key: ContextKey<*>): ContextElement? = if (element.key == key) element else null

        /** A single context element's minusKey: the empty context under its own key, else the element. */
        @JvmStatic
        fun minusElement(element: ContextElement, key: ContextKey<*>): CoroutineContext =
            if (element.key == key) EmptyCoroutineContext else element

        /** element + context: the context's own element of the same key wins, else the element joins it. */
        @JvmStatic
        fun plusContext(element: ContextElement, context: CoroutineContext): CoroutineContext =
            if (context[element.key] != null) context else context + element

        /** The name of a strip's [position], as a string resource (the strip editor's output messages). */
        @JvmStatic
        fun positionLabel(position: StripPosition): Int = when (position) {
            StripPosition.TV_BACK -> R.string.strip_tv_back_config_title
            StripPosition.TOP -> R.string.strip_edge_top
            StripPosition.BOTTOM -> R.string.strip_edge_bottom
            StripPosition.LEFT -> R.string.strip_edge_left
            StripPosition.RIGHT -> R.string.strip_edge_right
            StripPosition.FULL_AVERAGE -> R.string.strip_position_full_average
        }
    }
}
