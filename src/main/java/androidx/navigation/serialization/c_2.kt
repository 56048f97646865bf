/*
 * Runs one of six bodies chosen by kind, and casts both captured values and the three arguments to
 * the types that body needs. Kinds 0 and 2 hand straight off to route-serialization and span
 * helpers. Kinds 1 and 3 are composable modifier factories that keep coroutine scopes, states,
 * effects and handlers in remembered slots, and they recreate a slot only when its inputs change
 * or it is empty. Kind 3 is the body that b_2 kind 4 passes to composed, so its captured pair is a
 * size provider and a function that builds a modifier from a value supplier. Kind 4 and the
 * default kind emit composable content.
 */
package androidx.navigation.serialization

import android.content.Context
import android.text.Spannable

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.platform.extensions.SpannableExtensions_androidKt
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavType

import b0.p1_2
import b0.w_2

import ambient.ui.launch.g_2
import ambient.ui.launch.i3_2
import ambient.ui.launch.l2_2
import ambient.ui.launch.o_2
import ambient.ui.launch.t2_2

import com.cytelor.ambient.data.SettingsViewModel

import app.textfield.n1_2
import app.textfield.t1_2

import kotlin.Unit
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function4

import kotlinx.coroutines.CoroutineScope

import app.ambient.compose.l_2

import app.license.ui.l0_2

import app.textselect.t0_2
import app.textselect.u0_2

import app.ui2.e_2
import app.ui2.k0_2

import y0.e0_2

import z.j_2

/** Three-argument lambda with two captured values; the body is selected by [kind]. */
class c_2(
    val kind: Int,
    val captured: Any?,
    val captured2: Any?
) : l5.c_2 {

    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (kind) {
            // Nulls pass through to RouteSerializerKt.a, while values of the wrong type throw
            // ClassCastException.
            0 -> RouteSerializerKt.a(
                captured as Map<*, *>,
                captured2 as RouteBuilder<*>,
                p1 as Int?,
                p2 as String?,
                p3 as NavType<*>?
            )

            1 -> {
                val source = captured as n1_2
                val key = captured2 as j_2
                val modifierView = p1 as Modifier
                val modifier = p2 as Composer
                val changed = p3 as Int
                // The remembered slots are read in a fixed order: scope, state, disposal, then
                // handler. Changing that order, or skipping a read, would hand each value the
                // wrong slot.
                modifier.startReplaceGroup(-102778667)
                var scopeSlot = modifier.rememberedValue()
                val empty: g_2 = o_2.a
                if (scopeSlot == empty) {
                    // The scope is built once from the composer's context and lives as long as
                    // this group.
                    val context: CoroutineContext = modifier.D()
                    val coroutineScope = t2_2(context)
                    modifier.updateRememberedValue(coroutineScope)
                    scopeSlot = coroutineScope
                }
                val scope = scopeSlot as CoroutineScope
                var stateSlot = modifier.rememberedValue()
                if (stateSlot == empty) {
                    // The state starts as null and is shared between the disposal function and the
                    // pointer handler.
                    stateSlot = b1.j_2.v(null)
                    modifier.updateRememberedValue(stateSlot)
                }
                val state = stateSlot as MutableState<*>
                // This result feeds the changed check below, so a new source rebuilds the handler.
                val updatedSource = b1.j_2.z(source, modifier)
                val keyChanged = modifier.changed(key)
                var disposal = modifier.rememberedValue()
                if (keyChanged || disposal == empty) {
                    // The disposal function captures the key, so a new key replaces it before it
                    // is passed to b1.j_2.d.
                    disposal = androidx.compose.ui.text.font.d_2(24, state, key)
                    modifier.updateRememberedValue(disposal)
                }
                b1.j_2.d(key, disposal as Function1<*, *>, modifier)
                val companion = Modifier
                // Uses a non-short-circuit or, so every changed call runs on each composition and
                // the slot reads stay aligned.
                val inputChanged = modifier.changedInstance(scope) or modifier.changed(key) or modifier.changed(updatedSource)
                var handler = modifier.rememberedValue()
                if (inputChanged || handler == empty) {
                    handler = t1_2(scope, state, key, updatedSource)
                    modifier.updateRememberedValue(handler)
                }
                // The pointer input is keyed on key, so a new key restarts input handling.
                val pointerModifier = companion.pointerInput(
                    key,
                    handler as PointerInputEventHandler
                )
                modifier.endReplaceGroup()
                pointerModifier
            }

            // Hands the captured spannable and callback, together with the style and the two
            // nullable ints, to the span helper.
            2 -> SpannableExtensions_androidKt.a(
                captured as Spannable,
                captured2 as Function4<*, *, *, *, *>,
                p1 as SpanStyle?,
                p2 as Int?,
                p3 as Int?
            )

            3 -> {
                val calculation = captured as Function0<*>
                @Suppress("UNCHECKED_CAST")
                val modifierFactory = captured2 as Function1<Any?, Any?>
                val receiver = p1 as Modifier
                val c = p2 as Composer
                val i = p3 as Int
                app.capture.V(759876635)
                var derivedSlot = c.rememberedValue()
                val empty: g_2 = o_2.a
                if (derivedSlot == empty) {
                    // The object built from the calculation is created once. Its value is read as
                    // an Offset.
                    derivedSlot = b1.j_2.o(calculation)
                    app.capture.L(derivedSlot)
                }
                val derived = derivedSlot as i3_2
                var animatableSlot = c.rememberedValue()
                if (animatableSlot == empty) {
                    // The initial value is the Offset read from the derived object at first
                    // creation. Later values only arrive through the effect below.
                    val created = r.c_2(
                        derived.value as Offset,
                        u0_2.b,
                        Offset(u0_2.c),
                        8
                    )
                    app.capture.L(created)
                    animatableSlot = created
                }
                val animatable = animatableSlot as r.c_2
                val animatableChanged = c.changedInstance(animatable)
                var effectSlot = c.rememberedValue()
                // The effect captures the derived object and the animatable, so it is rebuilt if
                // the animatable instance changes.
                if (animatableChanged || effectSlot == empty) {
                    effectSlot = l2_2(
                        derived,
                        animatable,
                        null,
                        14
                    )
                    app.capture.L(effectSlot)
                }
                val effect = effectSlot as Function2<*, *, *>
                b1.j_2.e(c, Unit, effect)
                val animState: l_2 = animatable.c
                val stateChanged = app.capture.U(animState)
                var valueSlot = c.rememberedValue()
                if (stateChanged || valueSlot == empty) {
                    // The factory receives a supplier of the animated state instead of a value, so
                    // the current value can be read when the modifier needs it.
                    valueSlot = t0_2(animState, 0)
                    app.capture.L(valueSlot)
                }
                val result = (modifierFactory.invoke(valueSlot as Function0<*>) as Modifier)
                app.capture.K()
                result
            }

            4 -> {
                val viewModel = captured as SettingsViewModel
                val context = captured2 as Context
                val receiver = p1 as p1_2
                val c = p2 as Composer
                val i = p3 as Int
                if (app.capture.I(i and 1, (i and 0x11) != 16)) {
                    // Both checks always run. If either the view model or the context is a
                    // different instance, the click action is rebuilt.
                    val changed = c.changedInstance(viewModel) or c.changedInstance(context)
                    var action = c.rememberedValue()
                    if (changed || action == o_2.a) {
                        action = k0_2(
                            2,
                            viewModel,
                            context
                        )
                        app.capture.L(action)
                    }
                    val onClick = action as Function0<*>
                    val paddedModifier = l0_2.a(
                        Modifier,
                        Dp(12f),
                        13
                    )
                    // The click action, the padded modifier and the content e_2.c are passed
                    // together to e0_2.c.
                    e0_2.c(
                        onClick,
                        paddedModifier,
                        false,
                        null,
                        null,
                        null,
                        e_2.c,
                        c,
                        805306368,
                        508
                    )
                } else {
                    app.capture.A()
                }
                Unit
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val content = captured as Function1<Any?, Any?>
                val target = captured2 as w.c_2
                val receiver = p1 as w_2
                val c = p2 as Composer
                val i = p3 as Int
                if (app.capture.I(i and 1, (i and 0x11) != 16)) {
                    var slot = c.rememberedValue()
                    if (slot == o_2.a) {
                        // The builder is created once and kept in its slot.
                        slot = w.d_2()
                        app.capture.L(slot)
                    }
                    val builder = slot as w.d_2
                    // The builder is reused across recompositions, so it is emptied before refilling
                    builder.a.clear()
                    content.invoke(builder)
                    // Renders whatever the content added this time, against the captured target.
                    builder.a(target, c, 0)
                } else {
                    app.capture.A()
                }
                Unit
            }
        }
    }
}
