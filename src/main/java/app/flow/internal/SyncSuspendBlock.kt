/*
 * Runs one of several coroutine bodies, picked by the integer kind, using the receiver, first,
 * second and third values that each constructor stores. invoke wraps execute in a suspend lambda
 * and starts it directly in the caller, so the call returns either the result or the suspension
 * marker. Branch 1 builds a command chain and collects it with a new kind-0 block, which then
 * handles each emitted n0_2. Other branches start a listener, update an animation target, run a
 * pointer loop, load palette and settings values into Compose state, or drain items until the
 * scope stops. Every branch that finishes returns Unit.
 */
package app.flow.internal

import app.flow.internal.b0_2
import app.flow.internal.c_2
import app.flow.internal.h_2
import app.flow.internal.l_2
import app.flow.internal.n0_2
import app.flow.internal.p0_2
import app.flow.internal.r0_2
import app.flow.internal.s0_2
import app.flow.internal.s_2
import app.flow.internal.t0_2
import app.flow.internal.u0_2
import app.flow.internal.w0_2
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import ambient.ui.launch.h3_2
import ambient.ui.launch.j_2
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledPaletteCatalog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.net.DatagramPacket
import java.net.MulticastSocket
import java.net.SocketTimeoutException
import ui.StateCollector
import wled.ContextTask
import wled.SyncOwnershipManager
import wled.WledSettings
import x.d3_2
import x.l3
import x.n3
import x.v0_2
import x.w1_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

/**
 * Coroutine body shared by several suspend lambdas; [kind] selects the one that runs.
 */
class SyncSuspendBlock private constructor(
    private val kind: Int,
    private val receiver: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?
) : (Any?, Continuation<Any?>) -> Any? {

    /**
     * Kind 4 constructor: state goes to second and target to third, and receiver and first stay
     * null.
     */
    constructor(state: MutableState<*>, target: r.h0_2) : this(4, null, null, state, target)

    constructor(receiver: Any?, first: Any?, second: Any?, third: Any?, kind: Int) :
        this(kind, receiver, first, second, third)

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) : this(kind, null, first, second, third)

    /**
     * Leaves receiver, first and second null, so it only works with branches that read just third
     * and input, namely kind 2 and the default branch.
     */
    constructor(third: Any?, kind: Int) : this(kind, null, null, null, third)

    override fun invoke(input: Any?, completion: Continuation<Any?>): Any? {
        val body: suspend Any?.() -> Any? = { execute(this) }
        // startCoroutineUninterceptedOrReturn runs body on the current thread with input as
        // receiver; if it suspends, completion gets the result later.
        return body.startCoroutineUninterceptedOrReturn(input, completion)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun execute(input: Any?): Any? {
        when (kind) {
            0 -> {
                val shared = second as w0_2
                // The ordinal of the incoming n0_2 picks the action: 0 calls first's a with the
                // shared w0_2, 1 does nothing, and 2 applies the Float? held in third.
                when ((input as n0_2).ordinal) {
                    0 -> (first as h_2).a(shared)
                    1 -> {}
                    2 -> {
                        val initial = third as Float?
                        if (initial === l_2.c) {
                            shared.d()
                        } else {
                            shared.i(initial)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            1 -> {
                val started = receiver as t0_2
                val upstream = first as h_2
                val shared = second as w0_2
                // started is compared by identity with p0_2.a and p0_2.b; any other t0_2 takes the
                // final else path.
                if (started === p0_2.a) {
                    upstream.a(shared)
                } else if (started === p0_2.b) {
                    // Because this call suspends, upstream.a only runs after l_2.k over shared.h()
                    // has returned.
                    l_2.k(shared.h(), b0_2(2, 0, null))
                    upstream.a(shared)
                } else {
                    var commands: h_2 = s_2(
                        c_2(r0_2(started, null), shared.h(), EmptyCoroutineContext, -2, BufferOverflow.SUSPEND),
                        s0_2(2, 0, null)
                    )
                    if (commands !is u0_2) {
                        commands = l_2.i(commands, l_2.a, l_2.b)
                    }
                    val distinct = if (commands !is u0_2) l_2.i(commands, l_2.a, l_2.b) else commands
                    // The collector is a kind-0 block that carries upstream, the shared w0_2 and
                    // third's Float?, so branch 0 dispatches every emitted value.
                    l_2.h(distinct, SyncSuspendBlock(upstream, shared, third as Float?, 0))
                }
            }

            2 -> {
                // The listener's loop is SyncOwnershipManager.listen (moved there so it runs without this group).
                (third as SyncOwnershipManager).listen(input as CoroutineScope)
            }

            3 -> {
                val animatable = first as r.c_2
                // If receiver already equals animatable.e.value, nothing else runs: c is not
                // called and the onValue callback is not invoked.
                if (receiver == animatable.e.value) {
                    return Unit
                }
                val spec = (second as MutableState<*>).value as r.k_2
                r.c_2.c(animatable, receiver, spec, null, 12)
                // The callback is read after c returns, so it gets animatable.d() as it stands
                // then; a null state value skips the call.
                val onValue = (third as MutableState<*>).value as ((Any?) -> Any?)?
                onValue?.invoke(animatable.d())
            }

            4 -> {
                val scope = input as CoroutineScope
                val scale = Ref.FloatRef()
                // scale starts at 1.0 and is passed by reference, so the called code can change
                // it. The extra l_2.k call runs only after an iteration in which scale reads 0.0.
                // The loop has no exit condition and ends only when a call throws.
                scale.element = 1.0f
                while (true) {
                    r.d0_2.a(
                        androidx.compose.foundation.text.input.internal.selection.l_2(
                            second as MutableState<*>,
                            third as r.h0_2,
                            scale,
                            scope,
                            5
                        )
                    )
                    if (scale.element == 0.0f) {
                        l_2.k(j_2.C(androidx.navigation.a_2(scope, 26)), r.g0_2(2, null))
                    }
                }
            }

            5 -> {
                val strip = (first as PreferencesManager).loadStrips()
                    .firstOrNull { it.enabled && !it.wledHost.isBlank() }
                val host = strip?.wledHost
                val palettes = WledPaletteCatalog.load(second as Context, host)
                (third as MutableState<Any?>).value = palettes as List<*>
            }

            6 -> {
                val context = receiver as Context
                val loaded = second as MutableState<Boolean>
                val pair = WledSettings.load(context)
                val host = pair?.first as String?
                (first as MutableState<Boolean>).value = host != null && !host.isBlank()
                loaded.value = true
                // Collection starts only after both states are written, so the collector starts
                // with loaded already true.
                l_2.h(
                    l_2.g(h3_2(ContextTask(context, 2), null, 10)),
                    StateCollector(third as MutableState<*>, loaded, null, 1)
                )
            }

            7 -> {
                val pointerScope = first as PointerInputScope
                val scope = input as CoroutineScope
                val pressScope = w1_2(pointerScope)
                // pressScope wraps the same pointerScope and is created once per run. It is then
                // passed to d3_2 together with the callback from third and the launching scope.
                v0_2.d(pointerScope, d3_2(null, third as Function1<*, *>, scope, second as l5.c_2, pressScope))
            }

            else -> {
                val holder = third as n3
                val scope = input as CoroutineScope
                try {
                    // Activity is checked before each pass. Each pass hands holder.a and the next
                    // l3 from holder.f.e() to n3.c.
                    while (scope.coroutineContext.isActive) {
                        val current = holder.a
                        val item = holder.f.e() as l3
                        n3.c(holder, current, item)
                    }
                } finally {
                    // holder.g is cleared whether the loop ends because the scope is inactive or
                    // because of an exception.
                    holder.g = null
                }
            }
        }
        return Unit
    }
}
