/*
 * Requests focus on a FocusRequester from a coroutine body whose behaviour depends on kind. Kind 0
 * keeps its resume point in label: it returns at once when active is true; otherwise it sets label
 * to 1, makes a call with 120L that may suspend, and requests focus once that call completes. Kind
 * 1 reads label as a count and requests focus at once, only when active is true and the count is
 * positive. invoke never runs the receiver itself but a fresh copy made by create.
 */
package app.license.ui

import androidx.compose.ui.focus.FocusRequester
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import x.b2_2

/**
 * Kind 0: unless [active] is set, waits 120 ms and then requests focus.
 * Kind 1: requests focus right away when [active] is set and [label] is positive.
 */
class DelayedFocusRequest private constructor(
    @JvmField val kind: Int,
    @JvmField val active: Boolean,
    @JvmField var label: Int,
    @JvmField val focusRequester: FocusRequester,
    continuation: Continuation<Any?>?
) : d5.h_2(2, continuation), Function2<Any?, Any?, Any?> {
    @JvmField
    var scope: Any? = null

    /**
     * Kind 1 stores the count in label, and kind 1 reads label as a number, not as a resume step.
     */
    constructor(active: Boolean, count: Int, focusRequester: FocusRequester, continuation: Continuation<Any?>?) :
        this(1, active, count, focusRequester, continuation)

    constructor(active: Boolean, focusRequester: FocusRequester, continuation: Continuation<Any?>?) :
        this(0, active, 0, focusRequester, continuation)

    /**
     * Kind 0 copies start with label 0, so their first run enters the initial branch; kind 1
     * copies keep the count.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val next = completion as Continuation<Any?>
        when (kind) {
            0 -> {
                val request = DelayedFocusRequest(active, focusRequester, next)
                request.scope = value
                return request
            }
            else -> {
                val request = DelayedFocusRequest(active, label, focusRequester, next)
                request.scope = value
                return request
            }
        }
    }

    /**
     * Only kind 0 can hand COROUTINE_SUSPENDED back to the caller; kind 1 drops the result of
     * invokeSuspend and returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val coroutineScope = p1 as CoroutineScope
        @Suppress("UNCHECKED_CAST")
        val continuation = p2 as Continuation<Any?>
        when (kind) {
            0 -> return (create(coroutineScope, continuation) as DelayedFocusRequest).invokeSuspend(Unit)
            else -> {
                val request = create(coroutineScope, continuation) as DelayedFocusRequest
                request.invokeSuspend(Unit)
                return Unit
            }
        }
    }

    public override fun invokeSuspend(result: Any?): Any? {
        val done = Unit
        when (kind) {
            0 -> {
                val suspended = c5.a_2.COROUTINE_SUSPENDED
                val step = label
                if (step != 0) {
                    if (step != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    b2_2.o(result)
                } else {
                    b2_2.o(result)
                    if (active) {
                        return done
                    }
                    // Set before the call so that a resumed run goes straight to the focus request
                    // instead of repeating the active check.
                    label = 1
                    if (x5.y.h(120L, this) == suspended) {
                        return suspended
                    }
                }
                // runCatching keeps a throwing requestFocus from failing the coroutine; the result
                // is Unit either way.
                runCatching { focusRequester.requestFocus() }
                return done
            }
            else -> {
                b2_2.o(result)
                // For example, label 2 with active true requests focus, while label 0 or active
                // false does nothing.
                if (active && label > 0) {
                    runCatching { focusRequester.requestFocus() }
                }
                return done
            }
        }
    }
}
