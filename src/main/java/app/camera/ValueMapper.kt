/*
 * Turns one value into another, with the operation chosen by `kind`. Kind 0 formats a pair, kind 1
 * filters text-processing activities, and kinds 2 to 5 filter and map network interfaces and
 * addresses. Kinds 6 to 13 act on their argument or on shared registries and return Unit. Kinds 14
 * to 28 and the fallback convert between Compose geometry and unit types and the FloatPair,
 * ShizukuRequest and FloatRect holders, mostly in matching there-and-back pairs.
 */
package app.camera

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.viewmodel.CreationExtrasKt
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.adapters.EnumerationAdapter
import app.ambient.compose.AnimationEntry
import app.ambient.compose.AnimationTransition
import app.ambient.compose.FloatPair
import app.ambient.compose.FloatRect
import app.ambient.compose.ShizukuRequest
import app.ambient.compose.TransitionCallbacks
import app.maps.MapWrapper
import app.observers.ObservedState
import app.observers.ObserverRegistry
import app.sequences.SequenceUtils
import app.util.CloseableUtils
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import org.json.JSONObject

class ValueMapper(val kind: Int) : Function1<Any?, Any?> {

    /**
     * Each kind casts `value` to one type, so a mismatched argument throws ClassCastException. Any
     * kind above 28 lands in the `Rect` branch.
     */
    override operator fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // (1920, 1080) becomes "1920x1080".
                val pair = value as Pair<Int, Int>
                "${pair.first}x${pair.second}"
            }
            1 -> {
                val ctx = value as Context
                // This lists activities that accept ACTION_PROCESS_TEXT for text/plain and keeps
                // only those this app may launch.
                ctx.packageManager.queryIntentActivities(
                    Intent()
                        .setAction(Intent.ACTION_PROCESS_TEXT)
                        .setType("text/plain"),
                    0
                ).filter { resolveInfo ->
                    if (ctx.packageName == resolveInfo.activityInfo.packageName) {
                        true
                    } else {
                        val activityInfo = resolveInfo.activityInfo
                        if (!activityInfo.exported) {
                            false
                        } else {
                            val permission = activityInfo.permission
                            if (permission != null && ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                false
                            } else {
                                true
                            }
                        }
                    }
                }
            }
            2 -> {
                val networkInterface = value as NetworkInterface
                // This keeps only interfaces that are up and are not loopback.
                networkInterface.isUp && !networkInterface.isLoopback
            }
            3 -> {
                val addrs = (value as NetworkInterface).inetAddresses
                // The interface's address Enumeration is wrapped so it can be collected into a
                // List.
                SequenceUtils.toList(EnumerationAdapter(addrs))
            }
            4 -> value is Inet4Address
            5 -> (value as InetAddress).hostAddress
            6 -> {
                val json = value as JSONObject
                // The passed JSONObject is changed in place; the caller gets Unit, not the object.
                json.put("live", false)
                Unit
            }
            7 -> {
                val map = value as Map<String, String>
                MapWrapper(map)
            }
            8 -> value
            9 -> {
                val extras = value as MutableCreationExtras
                CreationExtrasKt.a(extras)
            }
            10 -> {
                // Every registered observer is called with `value` while the registry lock is
                // held, so code taking the same lock waits until the loop ends.
                synchronized(ObserverRegistry.lock) {
                    for (handle in ObserverRegistry.observers as List<Function1<Any?, Any?>>) {
                        handle(value)
                    }
                }
            }
            11 -> {
                val haveRedactedAttrs = value as ObservedState
                val noop = ObserverRegistry.noop
                Unit
            }
            12 -> {
                val makeLabeledBlobCreator = value as AnimationEntry
                Unit
            }
            13 -> {
                val transition = value as AnimationTransition
                // The frame time is read before and after `observeReads`, and the drag logic below
                // runs only when it changed.
                val prevFrameTimeNanos = transition.frameTimeNanos
                transition.readObserver?.observeReads(transition, TransitionCallbacks.onChanged, transition.frameBlock)
                val newFrameTimeNanos = transition.frameTimeNanos
                if (prevFrameTimeNanos != newFrameTimeNanos) {
                    val dragCalculator = transition.dragCalculator
                    if (dragCalculator != null) {
                        // A drag whose start lies after the new frame time is reset. Otherwise the
                        // frame time is recorded and, with no target, the remainder is recomputed:
                        // progress 0.25 with frameTimeNanos 1000000 gives 750000.
                        if (dragCalculator.startTimeNanos > newFrameTimeNanos) {
                            transition.resetDrag()
                        } else {
                            dragCalculator.lastFrameTimeNanos = newFrameTimeNanos
                            if (dragCalculator.target == null) {
                                dragCalculator.remainingNanos = CloseableUtils.roundToLong(
                                    (1.0 - dragCalculator.progress.get(0)) * transition.frameTimeNanos
                                )
                            }
                        }
                    } else if (newFrameTimeNanos != 0L) {
                        transition.beginDrag()
                    }
                }
                Unit
            }
            14 -> ShizukuRequest(value as Float)
            15 -> ShizukuRequest((value as Int).toFloat())
            // `toInt` truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
            16 -> (value as ShizukuRequest).value.toInt()
            17 -> ShizukuRequest((value as Dp).value)
            18 -> Dp((value as ShizukuRequest).value)
            19 -> {
                val offset = value as DpOffset
                FloatPair(offset.x.value, offset.y.value)
            }
            20 -> {
                val dpPoint = value as FloatPair
                DpOffset(Dp(dpPoint.first), Dp(dpPoint.second))
            }
            21 -> {
                val size = value as Size
                FloatPair(size.width, size.height)
            }
            22 -> {
                val floatPair = value as FloatPair
                Size(floatPair.first, floatPair.second)
            }
            23 -> {
                val rect = value as Offset
                FloatPair(rect.x, rect.y)
            }
            24 -> {
                val floatPoint = value as FloatPair
                Offset(floatPoint.first, floatPoint.second)
            }
            25 -> {
                val intOffset = value as IntOffset
                FloatPair(intOffset.x.toFloat(), intOffset.y.toFloat())
            }
            26 -> {
                val floatPoint = value as FloatPair
                // `Math.round` rounds halves upward: 1.5 gives 2 and -1.5 gives -1.
                IntOffset(Math.round(floatPoint.first), Math.round(floatPoint.second))
            }
            27 -> {
                val intSize = value as IntSize
                FloatPair(intSize.width.toFloat(), intSize.height.toFloat())
            }
            28 -> {
                val floatPoint = value as FloatPair
                val x = Math.round(floatPoint.first)
                // Negative results are clamped to 0, so (-3.2, 4.6) gives IntSize(0, 5).
                val width = if (x < 0) 0 else x
                val y = Math.round(floatPoint.second)
                IntSize(width, if (y < 0) 0 else y)
            }
            else -> {
                val rect = value as Rect
                // The fallback copies the Rect's edges into FloatRect in left, top, right, bottom
                // order.
                FloatRect(rect.left, rect.top, rect.right, rect.bottom)
            }
        }
    }
}
