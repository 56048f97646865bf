/*
 * Runs one of ten unrelated bodies, chosen by the integer kind fixed at construction, and casts
 * the single captured value and the three call arguments to the types that body expects. If a
 * caller passes a kind together with arguments of the wrong types, the cast throws
 * ClassCastException. Kinds 1, 2 and 8 take a throwable, a unit and a coroutine context, and hand
 * off to the captured object. Kinds 3 and 6 are composable content that emit text. Kind 4 builds a
 * composed modifier whose body is c_2 kind 3. Kind 5 forwards to a view model, kind 7 forwards a
 * pointer position, and every other kind measures and places one child.
 */
package androidx.navigation.serialization

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.f_2
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.navigation.NavType

import b0.e0_2
import b0.p1_2
import b0.t_2
import b0.v1_2
import b0.v_2

import ambient.ui.launch.b2_2
import ambient.ui.launch.i3_2
import ambient.ui.launch.j3_2
import ambient.ui.launch.j_2
import ambient.ui.launch.o_2

import com.cytelor.ambient.data.StripsViewModel
import com.cytelor.ambient.network.WledDevice

import f6.g_2

import kotlin.Unit
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

import o.r0_2

import app.ambient.compose.n_2

import app.textselect.l1_2
import app.textselect.u0_2

import y0.e6_2
import y0.j1_2
import y0.k1_2
import y0.m6_2
import y0.n6_2

/** Three-argument lambda whose body is selected by [kind]; [captured] holds the captured value. */
class b_2(val captured: Any?, val kind: Int) : l5.c_2 {

    /**
     * The extra argument is dropped, and the kind is fixed at 1, so only the captured object
     * reaches invoke.
     */
    constructor(lock: f6.c_2, extra: f6.b_2) : this(lock, 1)

    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        // The nullable casts let null pass through to RouteSerializerKt.d unchanged, while a
        // non-null value of another type throws.
        0 -> RouteSerializerKt.d(
            captured as RouteBuilder<*>,
            p1 as Int?,
            p2 as String?,
            p3 as NavType<*>?
        )

        1 -> {
            val lock = captured as f6.c_2
            val e = p1 as Throwable?
            val unit = p2 as Unit?
            val context = p3 as CoroutineContext?
            f6.c_2.h.set(lock, null)
            lock.f(null)
            Unit
        }

        2 -> {
            val semaphore = captured as g_2
            val e = p1 as Throwable?
            val unit = p2 as Unit?
            val context = p3 as CoroutineContext?
            semaphore.b()
            Unit
        }

        3 -> {
            val state = captured as i3_2
            val receiver = p1 as p1_2
            val c = p2 as Composer
            val i = p3 as Int
            // Takes bit 0 of the changed flags and whether bits 0 and 4 differ from the pattern
            // 16, and passes both to app.capture.I. For example, i = 16 gives (16 and 0x11) = 16,
            // so false, while i = 17 gives 17, so true. A false result takes the else path.
            if (app.capture.I(i and 1, (i and 0x11) != 16)) {
                val value = state.value as Boolean
                // The Boolean in the captured state picks one of two fixed strings. Reading
                // state.value here ties this content to that state.
                e6_2.b(
                    if (value) "\u5141\u8bb8\u64cd\u4f5c" else "\u6539\u4e3a\u53ea\u8bfb",
                    null,
                    0L,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    c,
                    0,
                    0,
                    262142
                )
            } else {
                app.capture.A()
            }
            Unit
        }

        4 -> {
            val owner = captured as l1_2
            val modifierView = p1 as Modifier
            val modifier = p2 as Composer
            val changed = p3 as Int
            // Every path must reach endReplaceGroup before the modifier is returned. The three
            // rememberedValue reads below must also happen in the same order on every composition,
            // because each read takes the next slot.
            modifier.startReplaceGroup(1980580247)
            val density = modifier.consume(LocalDensity) as Density
            var sizeSlot = modifier.rememberedValue()
            val empty = o_2.a
            // rememberedValue returns the sentinel o_2.a for an empty slot, so the size state
            // starts at IntSize.Zero and is created only once.
            if (sizeSlot == empty) {
                sizeSlot = j_2.v(IntSize.Zero)
                modifier.updateRememberedValue(sizeSlot)
            }
            val sizeState = sizeSlot as MutableState<*>
            val ownerChanged = modifier.changedInstance(owner)
            var sizeProvider = modifier.rememberedValue()
            // The provider is rebuilt whenever a different owner instance arrives, so it never
            // keeps reading from an old owner.
            if (ownerChanged || sizeProvider == empty) {
                sizeProvider = androidx.compose.foundation.text.input.internal.selection.k_2(29, owner, sizeState)
                modifier.updateRememberedValue(sizeProvider)
            }
            val function0 = sizeProvider as Function0<*>
            val densityChanged = modifier.changed(density)
            var sizeUpdater = modifier.rememberedValue()
            // The updater captures the density, so a density change replaces it.
            if (densityChanged || sizeUpdater == empty) {
                sizeUpdater = u0.p1_2(density, sizeState, 0)
                modifier.updateRememberedValue(sizeUpdater)
            }
            val function1 = sizeUpdater as Function1<*, *>
            val animationSpec: n_2 = u0_2.a
            // Builds c_2 kind 3, with the provider as its calculation and the updater as its
            // modifier factory.
            val composedModifier = modifierView.composed(factory = c_2(3, function0, function1))
            modifier.endReplaceGroup()
            composedModifier
        }

        5 -> {
            val model = captured as StripsViewModel
            val id = p1 as Long
            val on = p2 as Boolean
            @Suppress("UNCHECKED_CAST")
            val function1 = p3 as Function1<Any?, Unit>
            // The id, the on flag and the callback are passed through unchanged.
            model.setStripPower(id, on, function1)
            Unit
        }

        6 -> {
            val device = captured as WledDevice
            val receiver = p1 as p1_2
            val c = p2 as Composer
            val i = p3 as Int
            if (app.capture.I(i and 1, (i and 0x11) != 16)) {
                // Builds a layout node by hand. The measure policy comes from t_2.a with
                // Alignment.Start, and the node then holds two lines of text.
                val modifierFillMaxWidth = Modifier.then(v1_2.a)
                val alignmentView: v_2 = t_2.a(b0.g_2.c, Alignment.Start, c, 0)
                val keyHash = app.capture.B()
                // Folds the 64-bit hash into 32 bits by xoring its two halves. For example,
                // 0x0000000100000002 becomes 0x0000000100000003, and toInt keeps 3.
                val compositeKeyHash = (keyHash xor (keyHash ushr 32)).toInt()
                val localMap: b2_2 = app.capture.F()
                val modifierMaterializeModifier = c.materializeModifier(modifierFillMaxWidth)
                val companion = ComposeUiNode.Companion
                val nodeFactory = companion.Constructor
                // If there is no applier, j_2.t() is called and composition stops with a
                // NullPointerException.
                if (c.applier == null) {
                    j_2.t()
                    throw NullPointerException()
                }
                c.startReusableNode()
                // A new node is created only while inserting. When an existing node is kept,
                // app.capture.H() runs instead.
                if (c.inserting) {
                    c.createNode(nodeFactory)
                } else {
                    app.capture.H()
                }
                // Sets the measure policy and the local map, then the key hash, and last the
                // materialized modifier. The modifier is applied through the setter that r0_2.m
                // returns.
                r0_2.r(companion, c, alignmentView, c, localMap)
                val keyHashSetter = r0_2.m(companion, c, compositeKeyHash, c)
                j_2.B(c, modifierMaterializeModifier, keyHashSetter)
                val name = device.name
                val typography: j3_2 = n6_2.a
                val titleStyle = (app.capture.S(typography) as m6_2).k
                // The device name uses the title style from the typography.
                e6_2.b(
                    name,
                    null,
                    0L,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    titleStyle,
                    c,
                    0,
                    0,
                    131070
                )
                val host = device.host
                val hostStyle: TextStyle = (app.capture.S(typography) as m6_2).l
                val hostColor = (app.capture.S(k1_2.a) as j1_2).s
                // The host line has its own style and a color taken from k1_2.a.
                e6_2.b(
                    host,
                    null,
                    hostColor,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    hostStyle,
                    c,
                    0,
                    0,
                    131066
                )
                app.capture.R()
            } else {
                app.capture.A()
            }
            Unit
        }

        7 -> {
            @Suppress("UNCHECKED_CAST")
            val callback = captured as Function1<Any?, Any?>
            // Only the current change's position reaches the callback. The previous change and the
            // offset are cast but not read.
            val change = p1 as PointerInputChange?
            val current = p2 as PointerInputChange
            val offset = p3 as Offset?
            callback.invoke(current.position)
            Unit
        }

        8 -> {
            val handler = captured as f_2
            val e = p1 as Throwable?
            val context = p3 as CoroutineContext?
            handler.invoke(e)
            Unit
        }

        else -> {
            val function1 = captured as Function0<*>
            val measureScope = p1 as MeasureScope
            val measurable = p2 as Measurable
            val constraintsView = p3 as Constraints
            // The height is read again on every measure pass, so changes to it take effect on the
            // next layout.
            val heightDp = function1.invoke() as Dp
            // An unspecified height leaves the minimum height at zero
            val minHeight = constraintsView.constrainHeight(
                if (heightDp != Dp.Unspecified) with(measureScope) { heightDp.roundToPx() } else 0
            )
            // Only the minimum height is raised, and constrainHeight keeps it within the maximum.
            // For example, 48.dp at density 2 is 96 px, and with a maximum of 80 the minimum
            // becomes 80.
            val placeable: Placeable = measurable.measure(constraintsView.copy(minHeight = minHeight))
            val widthView = placeable.width
            val height = placeable.height
            // The layout takes exactly the child's size, and e0_2(placeable, 9) does the placing.
            val function12 = e0_2(placeable, 9)
            measureScope.layout(widthView, height, placementBlock = function12)
        }
    }
}
