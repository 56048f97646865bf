/*
 * Runs one of thirty callback bodies, chosen by the integer kind, on two captured values and the
 * call argument, casting each to the types that body expects. Many bodies register something on a
 * captured object, such as an insets listener, a back callback, a ticker, a frame callback or a
 * registry key. They then return a DisposeCallback holding its own tag number and the same two
 * objects. Other bodies place a Placeable, record observed reads or writes, shut down a loop,
 * finish a pending job or forward to a helper.
 */
package androidx.compose.ui.text.font

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.collection.MutableScatterSet
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.spatial.RelativeLayoutBounds
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.view.s_2
import androidx.core.view.x_2
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.NavHostKt
import app.assist.ServiceLauncher
import app.backnav.BackDispatcherBridge
import com.cytelor.ambient.R
import com.cytelor.ambient.data.PreferencesManager
import coroutines.CoroutineHelpers
import coroutines.JobCore
import coroutines.StartMode
import app.dispatch.ActivityHolder
import disposal.NoOpDisposer
import effects.BackCallback
import effects.BackListener
import app.capture.Disposer
import grid.ItemMeasurer
import grid.LineMeasurer
import grid.SpanLayoutProvider
import interaction.InteractionHandler
import kotlinx.coroutines.CoroutineScope
import layout.DisposeCallback
import layout.OffsetLayoutNode
import layout.OffsetNode
import layout.WindowInsetsHolder
import observation.ObservedScope
import ota.OtaManager
import overlay.OverlayState
import runner.BufferRunner
import runner.FrameBuffer
import runner.FrameCallback
import runner.FrameListener
import runner.ThreadHost
import runner.ThreadTask
import runner.Ticker
import runner.TickerRegistration
import runtime.LoopState
import runtime.ObservableState
import runtime.ObservationRecorder
import runtime.ObservedRead
import runtime.ObservingComposition
import runtime.RecomposeLoop
import saveable.RegistryParent
import saveable.SaveableRegistry
import state.BoundsCallbackNode
import state.BoundsRequest
import state.StateRegistryHolder
import util.Throwables
import wrap.FunctionWrapper
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Single-argument lambda shared by several call sites: [kind] selects the body that runs,
 * [first] and [second] are the values it captured.
 */
class d_2(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        @Suppress("UNUSED_VARIABLE")
        val a = p1
        // Only kinds 0 through 28 have their own branch; any other value, negative ones included,
        // runs the final else branch. A captured value or argument of the wrong type for the
        // chosen kind fails with a ClassCastException at its cast.
        when (kind) {
            // Kinds 0 to 5 only forward the two captured values and the argument to a static
            // helper and return its result unchanged.
            0 -> return FontFamilyResolverImpl.c(first as FontFamilyResolverImpl, second as TypefaceRequest, a as (Any?) -> Any?)
            1 -> return TypefaceRequestCache.a(first as TypefaceRequestCache, second as TypefaceRequest, a as TypefaceResult)
            2 -> return EditProcessor.a(first as EditCommand, second as EditProcessor, a as EditCommand)
            3 -> return NavController.c(first as NavDestination, second as NavController, a as NavOptionsBuilder)
            4 -> return NavHostKt.r(first as ObservableState, second as ComposeNavigator, a as androidx.compose.runtime.DisposableEffectScope)
            5 -> return NavHostKt.x(first as NavHostController, second as LifecycleOwner, a as androidx.compose.runtime.DisposableEffectScope)
            6 -> {
                val d = first as OffsetNode
                val p = second as Placeable
                val s = a as Placeable.PlacementScope
                // With rtlAware set, placeRelative is used, so the x offset is mirrored in
                // right-to-left layouts; otherwise place uses the literal position. Both x and y
                // pass through a_2.b with the scope, and zIndex is 0.
                if (d.rtlAware) {
                    val c = d.x
                    with(s) { p.placeRelative(androidx.compose.ui.unit.a_2.b(s, c), androidx.compose.ui.unit.a_2.b(s, d.y), 0f) }
                } else {
                    val c = d.x
                    with(s) { p.place(androidx.compose.ui.unit.a_2.b(s, c), androidx.compose.ui.unit.a_2.b(s, d.y), 0f) }
                }
                return Unit
            }
            // Same placement as kind 6, read from an OffsetLayoutNode instead of an OffsetNode.
            7 -> {
                val d = first as OffsetLayoutNode
                val p = second as Placeable
                val s = a as Placeable.PlacementScope
                if (d.rtlAware) {
                    val c = d.x
                    with(s) { p.placeRelative(androidx.compose.ui.unit.a_2.b(s, c), androidx.compose.ui.unit.a_2.b(s, d.y), 0f) }
                } else {
                    val c = d.x
                    with(s) { p.place(androidx.compose.ui.unit.a_2.b(s, c), androidx.compose.ui.unit.a_2.b(s, d.y), 0f) }
                }
                return Unit
            }
            8 -> {
                val e = first as WindowInsetsHolder
                val v = second as View
                val scope = a as androidx.compose.runtime.DisposableEffectScope
                val t = e.insetsListener
                // accessCount works as a use count: only the first access, at count 0, installs
                // the shared listener on the view. Later accesses just increment the count. Each
                // access gets its own DisposeCallback tagged 0 with the holder and view.
                if (e.accessCount == 0) {
                    s_2.b(v, t)
                    // Insets are requested at once only for a view already attached to a window; a
                    // detached view gets the attach-state listener added next instead.
                    if (v.isAttachedToWindow) v.requestApplyInsets()
                    v.addOnAttachStateChangeListener(t)
                    x_2.c(v, t)
                }
                e.accessCount++
                return DisposeCallback(0, e, v)
            }
            9 -> {
                val d = first as ObservationRecorder
                val s = second as ObservedScope
                // Every read is appended, duplicates included, as an ObservedRead pairing the read
                // value with the captured scope.
                d.reads.add(ObservedRead(a, s))
                return Unit
            }
            10 -> {
                val targets = first as Set<*>
                val d = second as ObservationRecorder
                // Values outside the target set are ignored. For a value in it, its entry leaves
                // scopesByValue and each of its scopes goes to invalidatedScopes.d. For example,
                // an entry holding a set of two scopes sends both scopes and removes the key; a
                // missing entry does nothing.
                if (targets.contains(a)) {
                    val bb = d.scopesByValue
                    val da = d.invalidatedScopes
                    when (val removed = bb.remove(a)) {
                        null -> {}
                        is MutableScatterSet<*> -> removed.forEach { da.d(it as ObservedScope) }
                        else -> da.d(removed as ObservedScope)
                    }
                }
                return Unit
            }
            11 -> {
                val s = first as ObservingComposition
                val da = second as MutableScatterSet<Any>?
                s.recordWrite(a)
                da?.d(a)
                return Unit
            }
            12 -> {
                val l = first as RecomposeLoop
                var th = second as Throwable?
                val exCauseGuess = a as Throwable?
                synchronized(l.stateLock) {
                    if (th != null && exCauseGuess != null) {
                        val cause = exCauseGuess.takeUnless { it is CancellationException }
                        cause?.let { Throwables.addSuppressed(th!!, it) }
                    }
                    l.closeCause = th
                    l.stateFlow.updateState(null, LoopState.ShutDown)
                }
                return Unit
            }
            // Kinds 13 and 14 register a back callback or a back listener on the bridge and return
            // DisposeCallback tags 1 and 2 with the bridge and the registered object.
            13 -> {
                (first as BackDispatcherBridge).addCallback(second as BackCallback)
                return DisposeCallback(1, first, second)
            }
            14 -> {
                val b = first as BackDispatcherBridge
                val old = second as BackListener
                b.addListener(old)
                return DisposeCallback(2, b, old)
            }
            15 -> {
                val f = first as SpanLayoutProvider
                val p = second as LineMeasurer
                // The argument is a line index. Each span's packedValue, read as an Int, is its
                // width, and fromIndex is the running sum of earlier widths.
                val span = f.lineConfiguration(a as Int)
                var line = span.firstItemIndex
                var fromIndex = 0
                // Example: firstItemIndex 5 with span widths 1 and 2 yields the pairs (5,
                // childConstraints(0, 1)) and (6, childConstraints(1, 2)), and fromIndex ends at
                // 3.
                return span.spans.map { b ->
                    val toIndex = b.packedValue.toInt()
                    val p0 = p.childConstraints(fromIndex, toIndex)
                    fromIndex += toIndex
                    (line++ to p0)
                }
            }
            16 -> {
                val p = first as LineMeasurer
                val w = second as ItemMeasurer
                val mainIndex = a as Int
                // The argument is an item index. Its span width sets the child constraints
                // starting at 0, and measure receives those constraints, the index, 0, the width
                // and measureOptions.
                val width = p.spanProvider.spanOf(mainIndex)
                val p0 = p.childConstraints(0, width)
                return w.measure(p0, mainIndex, 0, width, w.measureOptions)
            }
            17 -> {
                val searcher = first as BoundsCallbackNode
                val scope = second as BoundsRequest
                val rect = a as RelativeLayoutBounds
                // Any earlier registration is unregistered and dropped before the pending job is
                // touched, even when no job is pending.
                searcher.registration?.unregister()
                searcher.registration = null
                val root = scope.pendingJob
                if (root != null) {
                    // Complete the pending job with Unit, retrying while its state keeps changing.
                    var state: Any?
                    do {
                        state = root.tryMakeCompleting(JobCore.stateUpdater.get(root), Unit)
                        // If the job is already completing or is waiting for its children,
                        // pendingJob is cleared and the method returns without calling
                        // afterCompletion.
                        if (state == CoroutineHelpers.COMPLETING_ALREADY || state == CoroutineHelpers.COMPLETING_WAITING_CHILDREN) {
                            scope.pendingJob = null
                            return Unit
                        }
                    } while (state == CoroutineHelpers.COMPLETING_RETRY)
                    // afterCompletion only gets the final state when this call itself moved the
                    // job to completion.
                    root.afterCompletion(state)
                }
                // pendingJob is cleared on every path, whether or not a job was pending.
                scope.pendingJob = null
                return Unit
            }
            18 -> {
                val tzUtil = first as StateRegistryHolder
                val calendarDown = second
                // The captured key is registered on activeKeys, and DisposeCallback tag 3 carries
                // the holder and that key.
                tzUtil.activeKeys.register(calendarDown)
                return DisposeCallback(3, tzUtil, calendarDown)
            }
            19 -> {
                val prefs = first as SaveableRegistry
                val dayOfMonth = second as RegistryParent
                val layout = a as Map<Int, *>
                // A new StateRegistryHolder is built with the registry first, the argument map
                // (Int keys) second and the parent third.
                return StateRegistryHolder(prefs, layout, dayOfMonth)
            }
            20 -> {
                val mgr = first as OtaManager
                val activity = second as ActivityHolder
                val apk = a as File
                // The File passed as the argument is handed to installApk together with the
                // captured activity holder.
                mgr.installApk(activity, apk)
                return Unit
            }
            21 -> {
                val ctx = first as Context
                val pm = second as PreferencesManager
                val result = a as Boolean
                // The USB capture's CAMERA answer runs as ServiceLauncher.onUsbCameraPermission (moved there so the
                // running app's launcher calls it without this group).
                ServiceLauncher.onUsbCameraPermission(ctx, pm, result)
                return Unit
            }
            22 -> {
                val tfv = first as TextFieldValue
                val onV = second as Function1<TextFieldValue, Unit>
                val proposed = a as TextFieldValue
                // The callback fires only when the proposed value differs from the current one by
                // equals, so an unchanged value causes no call.
                if (tfv != proposed) onV(proposed)
                return Unit
            }
            23 -> {
                val v = first as OverlayState
                val b = second as Brush
                val s = a as ContentDrawScope
                // The content is drawn first so that the brush pass lands on top of it. That pass
                // runs only while highlighted or selected is true.
                s.drawContent()
                if (v.highlighted.value || v.selected.value) {
                    DrawScope.L(s, b, 0L, 0L, 0f, null, null, 0, 126, null)
                }
                return Unit
            }
            24 -> {
                val visible = first as androidx.compose.runtime.MutableState<*>
                val handler = second as InteractionHandler
                val scope = a as androidx.compose.runtime.DisposableEffectScope
                // Nothing is registered here; the state and handler only travel inside
                // DisposeCallback tag 4.
                val callback = handler
                return DisposeCallback(4, visible, callback)
            }
            25 -> {
                val cleanup = first as TickerRegistration
                val ticker = second as Ticker
                val scope = a as androidx.compose.runtime.DisposableEffectScope
                // The ticker joins the registry and active is set to true before DisposeCallback
                // tag 5 is returned.
                cleanup.registry.add(ticker)
                cleanup.active.value = true
                return DisposeCallback(5, cleanup, ticker)
            }
            26 -> {
                val scope = first as CoroutineScope
                val buffer = second as FrameBuffer
                val scope2 = a as androidx.compose.runtime.DisposableEffectScope
                val context = StartMode.DEFAULT
                // The BufferRunner is launched in the captured scope for the buffer, and
                // NoOpDisposer(1) is returned rather than a DisposeCallback.
                val job = CoroutineHelpers.launch(scope, null, BufferRunner(buffer, null), 1)
                return NoOpDisposer(1)
            }
            27 -> {
                val buffer = first as FrameBuffer
                val callback = second as FrameCallback
                val scope = a as androidx.compose.runtime.DisposableEffectScope
                // The callback is added to the buffer's list, and DisposeCallback tag 8 carries
                // the buffer and that callback.
                buffer.callbacks.add(callback)
                return DisposeCallback(8, buffer, callback)
            }
            28 -> {
                val host = first as ThreadHost
                val scope = second as CoroutineScope
                val scope2 = a as androidx.compose.runtime.DisposableEffectScope
                // The thread running this body is captured and attached to the host, wrapped with
                // the scope in a ThreadTask. The result is Disposer(host, 8), a different class
                // from kind 27's DisposeCallback tag 8.
                val currentThread = Thread.currentThread()
                host.attach(FunctionWrapper(ThreadTask(0, currentThread, scope)))
                return Disposer(host, 8)
            }
            else -> {
                // This branch adds nothing to the buffer; it only casts its inputs and returns
                // DisposeCallback tag 7 with the buffer and listener.
                val buffer = first as FrameBuffer
                val callback = second as FrameListener
                val scope = a as androidx.compose.runtime.DisposableEffectScope
                return DisposeCallback(7, buffer, callback)
            }
        }
    }
}
