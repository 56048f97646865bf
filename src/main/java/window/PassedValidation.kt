/*
 * Holds a subject that has passed every check so far, switching to FailedValidation with the
 * message as tag at the first predicate that fails.
 */
package window

import app.state.MapUtils

class PassedValidation(val subject: Any, val mode: SceneMode, val origin: ValidationOrigin?) : MapUtils() {
    override fun refine(message: String, predicate: (Any) -> Boolean): MapUtils = if (predicate(subject)) this else FailedValidation(subject, message, origin, mode)
    override fun resolve(): Any = subject
}
