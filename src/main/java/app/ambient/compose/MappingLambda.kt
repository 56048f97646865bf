/*
 * Maps one argument to one result for many call sites, picking the body by the kind given at
 * construction and casting the argument to the type that body expects. The bodies do several jobs:
 * convert between animation vectors and geometry, turn LED strips, effects, palettes and recipes
 * into ids or log text, and switch WLED senders off or on with retries. Others read composition
 * locals to build objects or set semantics and focus properties. An argument of the wrong type
 * fails at the cast.
 */
package app.ambient.compose

import android.content.Context
import android.util.Log
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.unit.Density
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.WledEffect
import com.cytelor.ambient.data.WledPalette
import com.cytelor.ambient.license.PricingPlan
import com.cytelor.ambient.shizuku.IShizukuCaptureService
import foundation.EffectConfig
import foundation.EffectFactory
import foundation.EffectLocals
import foundation.IndexHolder
import node.LocalNode
import platform.InputStyle
import platform.RemoteInputStyle
import platform.TouchInputStyle
import points.PointDefaults
import runtime.LocalAccess
import runtime.LocalAccessScope
import wled.WledSender

// One class for many small lambdas; kind selects the body.
class MappingLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Reads the four components as the left, top, right and bottom edges of a Rect.
        0 -> { val p: AnimationVector4D = p1 as AnimationVector4D; Rect(p.v1, p.v2, p.v3, p.v4) }
        1 -> { val m: AnimationVector1D = p1 as AnimationVector1D; m.value }
        // Builds one log line from the strip's fields in the form #id name en=... leds=...
        // start=... bus=... host=..., where a missing host prints as null.
        2 -> { val strip: LedStrip = p1 as LedStrip
            val id: Long = strip.id
            val name: String = strip.name
            val enabled: Boolean = strip.enabled
            val position: StripPosition = strip.position
            val effectiveLedCount: Int = strip.effectiveLedCount
            val wledLedStart: Int = strip.wledLedStart
            val wledBusIndex: Int = strip.wledBusIndex
            val wledHost: String? = strip.wledHost
            "#$id $name en=$enabled $position leds=$effectiveLedCount start=$wledLedStart bus=$wledBusIndex host=$wledHost"
        }
        // Switches the device off now and logs whether the off state was verified; any Exception
        // is logged with its class name and not rethrown, so this kind returns Unit either way.
        3 -> { val sender: WledSender = p1 as WledSender
            val strip: LedStrip = sender.strip
            try {
                val verifiedOff: Boolean = sender.vendorOffNow()
                Log.i("ScreenCaptureService", "vendorOffNow ${strip.name}: verifiedOff=$verifiedOff")
            } catch (e: Exception) {
                Log.w("ScreenCaptureService", "vendorOffNow ${strip.name}: ${e.javaClass.simpleName}: ${e.message}")
            }
            Unit
        }
        4 -> { val sender: WledSender = p1 as WledSender
            // A strip the user powered off is skipped; otherwise the power-on request flag is set
            // first and userPowerOff is read a second time before resuming.
            if (sender.userPowerOff) {
                Log.i("ScreenCaptureService", "forceAllWledOn skip ${sender.strip.name} (userPowerOff)")
            } else {
                sender.powerOnRequested = true
                if (sender.userPowerOff) {
                    Log.i("WledSender", "resumePowerOn ${sender.strip.name}: skipped (userPowerOff)")
                } else {
                    run resume@{
                        // Resets sender state, pins both frame rates at 24 and zeroes the frame
                        // counter, then sends a first pixel frame before the device is asked to
                        // switch on.
                        sender.resetState()
                        sender.targetFps = 24
                        sender.currentFps = 24
                        sender.frameCounter = 0
                        sender.sendPixels(null, 4, sender.steadyTimeout)
                        // Up to four attempts to switch the device on and confirm it.
                        for (attempt in 1 until 5) {
                            // Each attempt posts the on state, reapplies the ambient state, sends
                            // a frame and waits 180 ms, so four unverified attempts cost about 720
                            // ms of sleep plus request time; an Exception from any step is logged
                            // and the next attempt runs.
                            try {
                                sender.postState("{\"on\":true,\"bri\":255,\"transition\":0,\"lor\":0}")
                                sender.ensureAmbientState()
                                sender.sendPixels(null, 2, sender.steadyTimeout)
                                try {
                                    // An interrupt keeps its flag set and ends the attempts.
                                    Thread.sleep(180L)
                                } catch (e: InterruptedException) {
                                    Thread.currentThread().interrupt()
                                    return@resume
                                }
                                // isPowerOn may give null, which is treated the same as not on.
                                if (sender.isPowerOn() == true) {
                                    Log.i("WledSender", "resumePowerOn ${sender.strip.name}: verified on attempt=$attempt (black-first)")
                                    return@resume
                                }
                                Log.w("WledSender", "resumePowerOn ${sender.strip.name}: not on yet attempt=$attempt")
                            } catch (e: Exception) {
                                Log.w("WledSender", "resumePowerOn ${sender.strip.name} attempt=$attempt: ${e.message}")
                            }
                        }
                        // Reached only when all four attempts ended without a verified on and
                        // without an interrupt.
                        Log.w("WledSender", "resumePowerOn ${sender.strip.name}: best-effort finished without verified on")
                    }
                }
            }
            Unit
        }
        // A null service logs false without being called, because && stops at the null check; an
        // Exception from the call is logged and swallowed.
        5 -> { val service: IShizukuCaptureService? = p1 as IShizukuCaptureService?
            try {
                Log.i("ScreenCaptureService",
                    "Shizuku bind tryForceClientComposition=" + (service != null && service.tryForceClientComposition()))
            } catch (e: Exception) {
                Log.w("ScreenCaptureService", "force compose: ${e.message}")
            }
            Unit
        }
        // Draws only the wrapped content and adds nothing of its own.
        6 -> { (p1 as ContentDrawScope).drawContent(); Unit }
        // Kinds 7, 8, 16, 23, 24 and 28 only check the argument's type and return Unit.
        7 -> { p1 as Placeable.PlacementScope; Unit }
        8 -> { p1 as Long; Unit }
        // Reads context, density and effect config from the node's current composition locals;
        // without a config no factory is built and the result is null.
        9 -> { val scope: LocalAccessScope = p1 as LocalAccessScope
            val node: LocalNode = scope as LocalNode
            val context: Context = LocalAccess.currentValue(node, LocalContext) as Context
            val density: Density = LocalAccess.currentValue(node, LocalDensity) as Density
            val config: EffectConfig? = LocalAccess.currentValue(node, EffectLocals.LocalEffectConfig) as EffectConfig?
            if (config != null) EffectFactory(context, density, config.color, config.padding) else null
        }
        // Marks the node as a progress bar with no known range.
        10 -> { (p1 as SemanticsPropertyReceiver).progressBarRangeInfo = ProgressBarRangeInfo.Indeterminate; Unit }
        // Wraps the index in a new holder on every call.
        11 -> { val index: Int = p1 as Int; IndexHolder(index) }
        // Joins title, price and description with a vertical bar between each.
        12 -> { val pl: PricingPlan = p1 as PricingPlan; "${pl.title}|${pl.price}|${pl.description}" }
        // True only for a null argument.
        13 -> p1 == null
        14 -> { val p: Offset = p1 as Offset
            // Unspecified offsets map to the shared unspecified point.
            if (p.isSpecified) {
                AnimationVector2D(p.x, p.y)
            } else {
                PointDefaults.unspecified
            }
        }
        // Inverse of kind 14 for specified points: v1 becomes x and v2 becomes y.
        15 -> { val p: AnimationVector2D = p1 as AnimationVector2D; Offset(p.v1, p.v2) }
        16 -> { p1 as Boolean; Unit }
        // Kinds 17, 25 and 26 all key a strip by its id.
        17 -> { val strip: LedStrip = p1 as LedStrip; strip.id }
        // Makes the element unable to take focus.
        18 -> { val p: FocusProperties = p1 as FocusProperties; p.canFocus = false; Unit }
        // Kinds 19, 20 and 21 return the id of a palette, a recipe and an effect.
        19 -> { val palette: WledPalette = p1 as WledPalette; palette.id }
        20 -> { val rc: LightRecipe = p1 as LightRecipe; rc.id }
        21 -> { val effect: WledEffect = p1 as WledEffect; effect.id }
        // Formats a name and effect pair, so Pair("Rainbow", 9) gives Rainbow(fx=9).
        22 -> { val p: Pair<*, *> = p1 as Pair<*, *>; "${p.first}(fx=${p.second})" }
        23 -> { p1 as String; Unit }
        24 -> { p1 as String; Unit }
        25 -> { val strip: LedStrip = p1 as LedStrip; strip.id }
        26 -> { val strip: LedStrip = p1 as LedStrip; strip.id }
        // The device feature is checked again each time this kind runs.
        27 -> { val scope: LocalAccessScope = p1 as LocalAccessScope
            val node: LocalNode = scope as LocalNode
            val style: InputStyle
            // TV (leanback) devices use the remote-control input style.
            if (!(LocalAccess.currentValue(node, LocalContext) as Context).packageManager
                    .hasSystemFeature("android.software.leanback")) {
                style = TouchInputStyle.DEFAULT
            } else {
                style = RemoteInputStyle.DEFAULT
            }
            style
        }
        28 -> { p1 as Offset; Unit }
        else -> { p1 as PointerType
            // Any kind outside 0 to 28 accepts a PointerType and answers true for every pointer
            // type.
            true
        }
    }
}
