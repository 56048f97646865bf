@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.text.TextStyle

// The Compose runtime's Composer members under the names the callers' R8 build gave them
// (decompiled app.ui2 composables call them on their explicit composer).

// -- Composer: groups, skipping, remembered slots
fun Composer.V(key: Int) = startReplaceGroup(key)
fun Composer.K() = endReplaceGroup()
fun Composer.I(changed: Int, dirty: Boolean): Boolean = shouldExecute(dirty, changed)
fun Composer.A() = skipToGroupEnd()
fun Composer.U(value: Any?): Boolean = changed(value)
fun Composer.f(): Any? = rememberedValue()
fun Composer.L(value: Any?) = updateRememberedValue(value)

// -- Composer: layout nodes
fun Composer.B(): Long = compositeKeyHashCode
fun Composer.F(): CompositionLocalMap = currentCompositionLocalMap
fun Composer.u(): Applier<*> = applier
fun Composer.s() = startReusableNode()
fun Composer.m(): Boolean = inserting
fun <T> Composer.w(factory: () -> T) = createNode(factory)
fun Composer.H() = useNode()
fun Composer.R() = endNode()

// -- Material3 colour scheme as packed colours, and typography (declaration order)
val ColorScheme.a: Long get() = primary.value.toLong()
val ColorScheme.j: Long get() = tertiary.value.toLong()
val ColorScheme.q: Long get() = onSurface.value.toLong()
val ColorScheme.s: Long get() = onSurfaceVariant.value.toLong()
val ColorScheme.w: Long get() = error.value.toLong()
val Typography.h: TextStyle get() = titleMedium
val Typography.k: TextStyle get() = bodyMedium
val Typography.l: TextStyle get() = bodySmall
val Typography.o: TextStyle get() = labelSmall
