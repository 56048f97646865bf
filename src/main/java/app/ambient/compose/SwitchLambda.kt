/*
 * Bundles many small one-argument callbacks behind one Function1. The integer kind, fixed at
 * construction, picks a branch of invoke. The captured and extra fields carry that branch's two
 * values, which are cast back to their real types on every call. The branches cover Compose draw,
 * focus, pointer and scroll callbacks, preference writes, update installs, and the handler that
 * starts Shizuku screen capture in ScreenCaptureService. Kind 28 builds a new instance of kind 29
 * for its draw-behind step, so those two work as a pair. The class keeps no mutable state; any
 * state lives in the captured objects.
 */
package app.ambient.compose

import android.app.Activity
import android.os.Build
import android.util.Log

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.indirect.IndirectPointerInputChange
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.internal.c_2

import androidx.compose.runtime.State
import math.MathUtils
import app.backnav.BorderWidth
import app.capture3.CaptureCallback
import app.capture3.CaptureMode
import app.capture3.FrameForwarder
import app.capture3.HealthPollTask
import app.capture3.ScreenCaptureTask
import app.capture3.ScreenCaptureTask2
import app.common.ColorPair
import app.common.ColorValue
import app.common.DisposableEffectHandle
import composable.ComposableBlock
import app.coroutines.CoroutineBuilders
import app.dialog.Closeable2
import app.dispatch.RunnableTask
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import companion.FlowHolder
import androidx.compose.foundation.gestures.Orientation
import app.gestures.DeviceInfo
import app.gestures.DragEvent
import app.gestures.DragHandler
import app.gestures.DragOffset
import app.gestures.NestedScrollHandler
import app.gestures.ScrollAccumulator
import com.cytelor.ambient.SYMIApp
import app.handler.CoroutineScopes
import androidx.compose.foundation.lazy.LazyListScope
import ota.OtaManager
import app.palette.PaletteState
import app.ui.PointerFilter
import app.textselect.PreferencesWriter
import app.session.OtaCheckJob
import devicetype.StripList
import app.ui2.DeviceItemSelector
import app.ui2.ListGetLambda
import app.ui2.colorAtPosition
import app.widgets.AppRadioButton
import app.widgets.DragState
import app.widgets.ShapeHolder
import androidx.compose.ui.graphics.ColorProducer

import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.SettingsViewModel
import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.service.ScreenCaptureService
import com.cytelor.ambient.shizuku.IShizukuCaptureService
import com.cytelor.ambient.shizuku.ShizukuScreenCapturer

import java.io.File
import java.nio.ByteBuffer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Several single-argument lambdas merged into one class; [kind] selects the body,
 * [captured] and [extra] hold the captured values.
 */
class SwitchLambda(
    val kind: Int,
    val captured: Any?,
    val extra: Any?
) : Function1<Any?, Any?> {

    /**
     * Always builds kind 27. The shapeHolder argument is not stored, scaleHolder becomes captured
     * and measuredSize becomes extra, which is the order branch 27 reads them in.
     */
    constructor(shapeHolder: ShapeHolder, scaleHolder: State<*>, measuredSize: MutableState<*>) : this(27, scaleHolder, measuredSize)

    /**
     * Reorders the arguments so that i is the kind, o is captured and the scope is extra. Branches
     * 0, 12 and 17 read their CoroutineScope from extra, so they can be built this way.
     */
    constructor(scope: CoroutineScope, o: Any?, i: Int) : this(i, o, scope)

    /**
     * Each cast assumes the argument and fields match the kind. A mismatch throws
     * ClassCastException at call time, and any kind outside 0 to 28 falls into the else branch,
     * which behaves as kind 29.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        return when (kind) {
            0 -> { // run directly on the captured thread, otherwise launch in the scope
                // Identity comparison against the current thread decides the path. On the owning
                // thread the task runs synchronously before invoke returns; on any other thread it
                // runs later, inside the scope.
                val ownerThread = captured
                val scope = extra as CoroutineScope
                val task = p as () -> Unit
                if (ownerThread === Thread.currentThread()) {
                    task()
                } else {
                    CoroutineBuilders.launch(scope, null, LaunchOnThread(task, null, 0), 3)
                }
                Unit
            }
            1 -> { // register the child and hand back its disposer
                val registry = captured as ObserverRegistry
                val child = extra as ObserverRegistry
                p as DisposableEffectScope
                // The child is added to the shared observers list each time the effect enters. The
                // returned handle is what the effect gets back as its result.
                registry.observers.add(child)
                DisposableEffectHandle(6, registry, child)
            }
            2 -> { // Shizuku UserService bind result
                val service = captured as ScreenCaptureService
                val appConfig = extra as AppConfig
                // The argument is null when the bind did not produce a service, so that case is
                // handled first, followed by a service that reports it cannot capture.
                val captureService = p as IShizukuCaptureService?
                try {
                    if (captureService == null) {
                        service.captureErrorState2.updateState(null, "Shizuku 服务启动失败（系统限制或权限被回收）。请到设置里把采集方式改为「投屏」，或重新授权 Shizuku 后再试")
                        Log.e("ScreenCaptureService", "Shizuku UserService bind failed/timeout")
                        // Both failure paths set a user-facing error and stop the service the same
                        // way, so capture never starts without a usable interface.
                        ScreenCaptureService.stopCapture(service, false, 7)
                    } else if (!captureService.isAvailable) {
                        service.captureErrorState2.updateState(null, "Shizuku 截图接口不可用。请到设置里把采集方式改为「投屏」后再试")
                        ScreenCaptureService.stopCapture(service, false, 7)
                    } else {
                        val captureBlocked = ScreenCaptureService.captureBlocked
                        // The capture width and height come from the profile, but they are clamped
                        // for binder transfer before use. From here on, the capturer and log only
                        // see safeW and safeH.
                        val profile = ScreenCaptureService.buildCaptureConfig(service, appConfig, service.getDisplayMetrics(), 4)
                        val (safeW, safeH) = ScreenCaptureService.clampBinderSize(profile.width, profile.height)
                        // On SDK 23 or lower the rate is fixed at 20 fps. Otherwise the profile's
                        // targetFps goes through MathUtils.clamp with bounds 14 and 30.
                        val fps = if (Build.VERSION.SDK_INT <= 23) 20 else MathUtils.clamp(profile.targetFps, 14, 30)
                        // The backend is set before the capturer is built and started. If start
                        // fails, it is switched back to MEDIA_PROJECTION before the stop.
                        service.captureBackend = CaptureMode.SHIZUKU
                        val capturer = ShizukuScreenCapturer(
                            safeW, safeH, fps,
                            FrameForwarder(service, 9) as (ByteBuffer, Int, Int) -> Unit,
                            CaptureCallback(service, 3),
                            45L
                        )
                        capturer.setOnCaptureUnavailable(CaptureCallback(service, 4))
                        // The capturer is stored on the service before start, so it is reachable
                        // even if start returns false.
                        service.shizukuCapturer = capturer
                        if (!capturer.start()) {
                            service.captureErrorState2.updateState(null, "Shizuku capture start failed")
                            service.captureBackend = CaptureMode.MEDIA_PROJECTION
                            ScreenCaptureService.stopCapture(service, false, 7)
                        } else {
                            service.ambientState.updateState(null, true)
                            // The backend is rechecked after start. The LED ticker starts only if
                            // it is still SHIZUKU at this point.
                            if (service.captureBackend == CaptureMode.SHIZUKU) ScreenCaptureService.startLedTicker(service)
                            service.captureErrorState2.setValue(null)
                            SYMIApp.instance.preferences.isCaptureActive = true
                            Log.i("ScreenCaptureService", "Started via Shizuku: ${service.senders.size} strips, capture ${safeW}x${safeH} @${fps}fps (binder-safe, ledInterp=${service.handlerReady})")
                            // The captureReady flag makes this background task run once per
                            // service for as long as the flag stays true, even if this branch runs
                            // again.
                            if (!service.captureReady) {
                                service.captureReady = true
                                Log.i("ScreenCaptureService", "mibox yield watch started (poll 1000ms, tag=SYMI_MIBOX)")
                                service.bgExecutor.execute(ScreenCaptureTask(service, 1))
                            }
                            // Both timestamps get the same value, so any later comparison of them
                            // starts from zero elapsed time.
                            service.fallbackStartedAt = System.currentTimeMillis()
                            service.lastCaptureTimeMs = service.fallbackStartedAt
                            service.registerReceivers()
                            service.serviceScope.launch { HealthPollTask(service).run() }
                            ScreenCaptureService.afterCaptureStarted(service)
                            CoroutineBuilders.launch(service.serviceScope, null, ScreenCaptureTask2(service, null, 6), 3)
                        }
                    }
                } finally {
                    // Runs on every path, including the failure paths and any exception, so dirty
                    // is always cleared after this callback.
                    service.dirty = false
                }
                Unit
            }
            3 -> { // on completion, hand the payload to the sink
                val sink = captured as MutableInteractionSource
                val payload = extra as Interaction
                // The completion cause is ignored. The payload is emitted whether the job finished
                // normally, failed or was cancelled, and the tryEmit result is not checked.
                p as Throwable?
                sink.tryEmit(payload)
                Unit
            }
            4 -> { // content, then the path filled with the brush
                val path = captured as Path
                val brush = extra as Brush
                val contentScope = p as ContentDrawScope
                // The content is drawn first, so the path is painted over it rather than under it.
                contentScope.drawContent()
                contentScope.drawPath(path, brush)
                Unit
            }
            5 -> { // content, then the outline path filled with the brush
                val outline = captured as Outline.Generic
                val brush = extra as Brush
                val contentScope = p as ContentDrawScope
                contentScope.drawContent()
                // Same order as kind 4, but the path comes from the generic outline.
                contentScope.drawPath(outline.path, brush)
                Unit
            }
            6 -> { // accumulate whether any filter consumed the indirect change
                val change = captured as IndirectPointerInputChange
                val consumed = extra as Ref.BooleanRef
                // The filter is called even when an earlier filter already consumed the change,
                // because handled is computed before the OR.
                val handled = (p as PointerFilter).handleIndirectChange(change)
                // The shared flag only ever turns true. For example, with filters returning false,
                // true, false, the results are true, false, false. Once any filter consumes the
                // change, the return stays false.
                consumed.element = consumed.element || handled
                !consumed.element
            }
            7 -> { // accumulate whether any filter consumed the pointer change
                val change = captured as PointerInputChange
                val consumed = extra as Ref.BooleanRef
                val handled = (p as PointerFilter).handlePointerChange(change)
                // Same accumulation as kind 6, for ordinary pointer changes.
                consumed.element = consumed.element || handled
                !consumed.element
            }
            8 -> { // on completion, hand the event to the sink
                val sink = captured as MutableInteractionSource
                val event = extra as Interaction
                p as Throwable?
                sink.tryEmit(event)
                Unit
            }
            9 -> { // mirror focus and report losing it
                val onFocusLost = captured as (Boolean) -> Unit
                val focused = extra as MutableState<Boolean>
                val focusState = p as FocusState
                // The state always mirrors the latest focus value.
                focused.value = focusState.isFocused
                // The callback gets false every time an unfocused state arrives, not only on the
                // change from focused to unfocused.
                if (!focusState.isFocused) {
                    onFocusLost.invoke(false)
                }
                Unit
            }
            10 -> { // run the action, then close unless the guard says otherwise
                val action = captured as Function0<*>
                val shouldClose = extra as Function0<*>?
                val closeable = p as Closeable2
                // The action always runs before the guard is consulted.
                action.invoke()
                // With no guard the closeable is closed. With a guard, it is closed only when the
                // guard returns true.
                if (if (shouldClose != null) shouldClose.invoke() as Boolean else true) {
                    closeable.close()
                }
                Unit
            }
            11 -> { // update and persist scene controls
                val preferences = captured as PreferencesManager
                val controlsState = extra as MutableState<PreferencesManager.SceneControls>
                val next = p as PreferencesManager.SceneControls
                // The in-memory state is updated before the save, so readers see the new controls
                // even while persisting is in progress.
                controlsState.value = next
                preferences.saveSceneControls(next)
                Unit
            }
            12 -> { // write the flag in the background
                val scope = extra as CoroutineScope
                val preferences = captured as PreferencesManager
                val enabled = p as Boolean
                // The write is launched in the scope, so invoke returns before the preference is
                // stored.
                CoroutineBuilders.launch(scope, null, PreferencesWriter(preferences, enabled, null, 1), 3)
                Unit
            }
            13 -> { // slider value clamped into the range
                val onValue = captured as Function1<Any?, Any?>
                val range = extra as ClosedRange<Int>
                // The float is truncated toward zero before clamping. For example, 7.8f becomes 7
                // and -0.5f becomes 0, and that integer is then passed with the range to
                // MathUtils.clampToRange.
                onValue.invoke(MathUtils.clampToRange((p as Float).toInt(), range))
                Unit
            }
            14 -> { // tap position to color
                val onColor = captured as (Color) -> Unit
                val pointerScope = extra as PointerInputScope
                // The color is derived from the tap offset and the pointer area's size, so the
                // same offset can give a different color after the area is resized.
                onColor.invoke(colorAtPosition(p as Offset, pointerScope.size))
                Unit
            }
            15 -> {
                val settings = captured as SettingsViewModel
                val checkedState = extra as MutableState<Boolean>
                val checked = p as Boolean
                // The local checked state changes first, then the view model is told, both with
                // the same value.
                checkedState.value = checked
                settings.setCodecCaptureEnabled(checked)
                Unit
            }
            16 -> { // install the downloaded APK
                val otaManager = captured as OtaManager
                val activity = extra as Activity
                val apkFile = p as File
                // The activity is passed along for the installer launch.
                otaManager.launchInstaller(activity, apkFile)
                Unit
            }
            17 -> {
                val scope = extra as CoroutineScope
                val otaManager = captured as OtaManager
                val url = p as String
                // The check runs in the scope with the given URL; invoke returns at once.
                CoroutineBuilders.launch(scope, null, OtaCheckJob(otaManager, url, 2), 3)
                Unit
            }
            18 -> { // LazyRow items
                val selectedIndex = captured as Int?
                val onSelect = extra as Function1<Any?, Any?>
                val rowScope = p as LazyListScope
                // The item count is read once, when this builder runs, so items added later appear
                // only when the row content is rebuilt.
                val items = StripList.items
                val itemCount = items.size
                val contentType = ListGetLambda(4, items)
                val content = DeviceItemSelector(items, selectedIndex, onSelect)
                // The key argument is null, so items are identified by position. The selection and
                // the callback reach each item through DeviceItemSelector.
                rowScope.items(itemCount, null, contentType, ComposableBlock(802480018, content, true))
                Unit
            }
            19 -> { // observe the lifecycle until disposed
                val owner = captured as LifecycleOwner
                val viewModel = extra as StripsViewModel
                p as DisposableEffectScope
                val observer = c_2(viewModel, 1)
                // The observer is added when the effect enters. The returned handle carries the
                // owner and the observer for the effect's dispose step.
                owner.lifecycle.addObserver(observer)
                DisposableEffectHandle(10, owner, observer)
            }
            20 -> { // on completion, drop the handler from the queue
                val holder = captured as FlowHolder
                val handler = extra as DragHandler
                p as Throwable?
                holder.queue.remove(handler)
                Unit
            }
            21 -> { // drag delta along the axis, optionally reversed
                val dragState = captured as DragState
                val event = extra as DragEvent
                val offset = (p as DragOffset).offset
                val adjusted: Offset = if (event.reverseDirection) {
                    // A factor of -1 flips both axes. For example, (4, -2) becomes (-4, 2) before
                    // the axis component is picked.
                    offset * -1.0f
                } else {
                    offset * 1.0f
                }
                val axis = event.orientation
                // Only one component is kept. Vertical uses y and any other orientation uses x.
                val delta = if (axis == Orientation.Vertical) adjusted.y else adjusted.x
                dragState.scrollable.dispatchDelta(delta)
                Unit
            }
            22 -> { // keep only the axis component and dispatch as user input
                val scrollHandler = captured as NestedScrollHandler
                val info = extra as DeviceInfo
                val dragOffset = p as DragOffset
                val sign = if (dragOffset.inverted) -1.0f else 1.0f
                // The cross-axis component is zeroed and then the sign is applied. For example,
                // offset (5, -3) that is horizontal and inverted becomes (-5, 0).
                val adjusted = (if (info.orientation == Orientation.Horizontal) dragOffset.offset.copy(y = 0.0f) else dragOffset.offset.copy(x = 0.0f)) * sign
                scrollHandler.dispatch(NestedScrollSource.UserInput, adjusted)
                Unit
            }
            23 -> { // flush the pending remainder
                val accumulator = captured as ScrollAccumulator
                val onFlush = extra as Function1<Any?, Any?>
                // The long argument is not used.
                p as Long
                val remainder = accumulator.pending
                // The pending value is reset before the callback, so each amount is reported once.
                // For example, a pending 12.5 is passed to onFlush and a later flush gets 0 unless
                // more accumulates.
                accumulator.pending = 0.0f
                onFlush.invoke(remainder)
                Unit
            }
            24 -> { // ring, plus a filled dot while its size is positive
                val colorHolder = captured as State<*>
                val dotSizeHolder = extra as State<*>
                val drawScope = p as DrawScope
                with(drawScope) {
                    val strokePx = AppRadioButton.strokeWidth.toPx()
                    val bg = colorHolder.value as Color
                    val halfStrokePx = strokePx / 2f
                    // The ring radius is half of BorderWidth.size in pixels minus half the stroke,
                    // which keeps the stroke inside that size. For example, a 20 px size and a 2
                    // px stroke give radius 9.
                    val baseInset = (BorderWidth.size / 2f).toPx() - halfStrokePx
                    val halfStroke = Stroke(width = strokePx)
                    drawCircle(color = bg, radius = baseInset, style = halfStroke)
                    // The dot is drawn only while the animated size is above zero. Its radius is
                    // that size in pixels minus half the stroke, and it uses the same color as the
                    // ring.
                    if ((dotSizeHolder.value as Dp) > Dp(0f)) {
                        val outerInset = (dotSizeHolder.value as Dp).toPx() - halfStrokePx
                        drawCircle(color = colorHolder.value as Color, radius = outerInset, style = Fill)
                    }
                }
                Unit
            }
            25 -> {
                val palette = captured as PaletteState
                val first = extra as ColorValue
                val second = p as ColorValue
                // The pair puts the captured color first and the passed color second.
                val pair = ColorPair(first, second)
                palette.current.value = pair
                Unit
            }
            26 -> { // on completion, cancel the pending callback
                val dispatcher = captured as CoroutineScopes
                val task = extra as RunnableTask
                p as Throwable?
                dispatcher.handler.removeCallbacks(task)
                Unit
            }
            27 -> { // scaled size, written only when it changes
                val scaleHolder = captured as State<*>
                val shapeMeasuringState = extra as MutableState<Size>
                val size = p as Size
                // Both dimensions are multiplied by the same scale. For example, a 100 by 40 size
                // with scale 1.5 gives 150 by 60.
                val scale = (scaleHolder.value as Number).toFloat()
                val width = size.width * scale
                val heightValue = size.height * scale
                // Each dimension is compared on its own. The state is written only when at least
                // one of them differs, so an unchanged result causes no state write.
                if (shapeMeasuringState.value.width != width || shapeMeasuringState.value.height != heightValue) {
                    shapeMeasuringState.value = Size(width, heightValue)
                }
                Unit
            }
            28 -> { // cache the outline and draw it behind the content
                val shape = captured as Shape
                val shapeState = extra as ColorProducer
                val cacheScope = p as CacheDrawScope
                // The outline is built in the cache phase from the current size and layout
                // direction, so it is rebuilt when the cache is rebuilt, not on every draw.
                val outline = shape.createOutline(cacheScope.size, cacheScope.layoutDirection, cacheScope)
                // The draw step is a kind 29 instance that holds the cached outline and the color
                // producer.
                cacheScope.onDrawBehind(SwitchLambda(29, outline, shapeState) as DrawScope.() -> Unit)
            }
            else -> { // draw the cached outline in the current color
                val outline = captured as Outline
                val shapeState = extra as ColorProducer
                (p as DrawScope).drawOutline(outline, shapeState.invoke())
                Unit
            }
        }
    }
}
