/*
 * The outcome of a check that failed: later refine calls keep this failure, and resolve throws or
 * returns null depending on mode.
 */
package window

import app.state.MapUtils

class FailedValidation(val subject: Any, val tag: String?, origin: ValidationOrigin?, val mode: SceneMode) : MapUtils() {
    /**
     * The two innermost stack frames are dropped from the stored exception's trace.
     */
    val failure: HueActions = HueActions(MapUtils.buildMessage(subject, tag)).apply { stackTrace = stackTrace.drop(2).toTypedArray() }
    override fun refine(message: String, predicate: (Any) -> Boolean): MapUtils = this
    override fun resolve(): Any? = when (mode) { SceneMode.THROW -> throw failure; SceneMode.NORMAL -> { MapUtils.buildMessage(subject, tag); null }; SceneMode.QUIET -> null }
}
