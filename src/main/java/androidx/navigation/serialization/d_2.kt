/*
 * Runs one of four bodies chosen by kind, using three captured values and an int whose role
 * depends on the body. Kind 0 forwards a navigation argument builder to RouteSerializerKt.c. Kind
 * 1 places children at precomputed x positions and works out each y from an alignment. Kind 2
 * records a state read in a dependency table. The default kind places a single child shifted by a
 * scroll amount. The two secondary constructors reorder their arguments into the primary one and
 * fix the kind at 0 or 1.
 */
package androidx.navigation.serialization

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.LayoutDirection
import androidx.navigation.NavArgumentBuilder

import b0.a0_2
import b0.m1_2
import b0.o1_2

import ambient.ui.launch.c0_2

import app.textfield.e2
import app.textfield.l0_2
import app.textfield.y1_2
import app.textfield.z1_2

import kotlin.Unit
import kotlin.jvm.functions.Function1

import m1.j_2

import o.b0_2

import x.s1

/** One-argument lambda with three captured values and an int; the body is selected by [kind]. */
class d_2(
    val captured: Any?,
    val captured2: Any?,
    val captured3: Any?,
    val offset: Int,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The index goes into offset and the types into captured2.
     */
    constructor(target: g6.b_2, index: Int, types: Map<*, *>, name: String) : this(target, types, name, index, 0)

    /**
     * The cross size goes into offset and the positions into captured3.
     */
    constructor(placeables: Array<Placeable>, policy: o1_2, crossSize: Int, positions: IntArray) :
        this(placeables, policy, positions, crossSize, 1)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val target = captured as g6.b_2
                val types = captured2 as Map<*, *>
                val name = captured3 as String
                val c = p1 as NavArgumentBuilder
                RouteSerializerKt.c(target, offset, types, name, c)
            }

            1 -> {
                val size = offset
                @Suppress("UNCHECKED_CAST")
                val placeables = captured as Array<Placeable>
                val policy = captured2 as o1_2
                val positions = captured3 as IntArray
                val placementScope = p1 as Placeable.PlacementScope
                var index = 0
                // The positions are indexed in step with the placeables, so the array needs at
                // least one entry per child.
                for (placeable in placeables) {
                    val current = index++
                    val parentData = placeable.parentData
                    val data = parentData as? m1_2
                    val alignment: a0_2? = data?.c
                    // A child's own alignment wins over the policy's default
                    val y = if (alignment != null) {
                        val height = placeable.height
                        alignment.g.align(
                            height,
                            size,
                            LayoutDirection.Ltr
                        )
                    } else {
                        policy.b.align(placeable.height, size)
                    }
                    with(placementScope) {
                        placeable.place(positions[current], y)
                    }
                }
                Unit
            }

            2 -> {
                val derivedState = captured as c0_2
                val context = captured2 as j_2
                val dependencies = captured3 as b0_2
                // A state that reads itself inside its own calculation fails at once.
                if (p1 == derivedState) {
                    throw IllegalStateException("A derived state calculation cannot read itself")
                }
                if (p1 is q1.b0_2) {
                    // Keeps the smaller of the new depth and any depth already recorded. For
                    // example, a_3 = 5 and offset = 2 give 3. An existing 1 stays 1, and if
                    // nothing is recorded yet, MAX_VALUE loses to 3.
                    val i = context.a_3 - offset
                    val found = dependencies.d(p1)
                    val min = Math.min(
                        i,
                        if (found >= 0) dependencies.c[found] else Int.MAX_VALUE
                    )
                    dependencies.h(min, p1)
                }
                Unit
            }

            else -> {
                val state = captured as l0_2
                val measureScope = captured2 as MeasureScope
                val placeable = captured3 as Placeable
                val placementScope = p1 as Placeable.PlacementScope
                val cursor = state.d
                val scroller: z1_2 = state.c
                val transformedText: TransformedText = state.e
                val block = state.f
                // The layout result can be null, and in that case a null text layout is passed on.
                val layoutResult = block.invoke() as e2?
                val layoutDirection = measureScope.layoutDirection
                // The cursor rectangle depends on the text direction and on the child's width.
                val rect: Rect =
                    y1_2.a(
                        placementScope,
                        cursor,
                        transformedText,
                        layoutResult?.a,
                        layoutDirection == LayoutDirection.Rtl,
                        placeable.width
                    )
                val orientation = s1.Horizontal
                val width = placeable.width
                // The scroller is given the rectangle, offset and width, so it can bring the
                // cursor into view before its value is read.
                scroller.a(
                    orientation,
                    rect,
                    offset,
                    width
                )
                // The negated scroll is rounded. For example, a scroll of 12.6 becomes -12.6 and
                // rounds to -13, which moves the child left.
                val scroll = -scroller.a_3.d()
                val x = Math.round(scroll)
                with(placementScope) {
                    // placeRelative mirrors x in right-to-left layouts.
                    placeable.placeRelative(x, 0)
                }
                Unit
            }
        }
    }
}
