package app.assist2

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The remote-assist state that AssistService publishes and the assist banner and card show. The
 * names are the ones the decompiled banner reads; each says its initial value.
 */
object ConfigFlows {
    /** Remote assist is on (the assist service runs). */
    @JvmField val flagFalse = MutableStateFlow(false)

    /** The assist code, null until one is known. */
    @JvmField val nullValue = MutableStateFlow<String?>(null)

    /** Seconds left before assist ends by itself. */
    @JvmField val zeroValue = MutableStateFlow(0)

    /** Read only: the helper may look but not act. */
    @JvmField val flagTrue = MutableStateFlow(true)

    /** The helper is connected. */
    @JvmField val falseValue = MutableStateFlow(false)
}
