@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)

package app.ui2

import android.content.Context
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip as clipTo
import androidx.compose.ui.materialize
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/*
 * Library and project members under the names the decompiled composables of app.ui2 call them by
 * (the callers' R8 build), each handing on to the real member; and the compiled forms of
 * composables that those files call from plain code.
 */

// --- Composer (the strips list) ---
fun Composer.materializeModifier(modifier: Modifier): Modifier = materialize(modifier)

// --- compiled composables called from plain code (the strips list) ---
/** `stringResource(id)`: the string in the composition's resources, read again when the configuration changes. */
fun stringResource(id: Int, composer: Composer, changed: Int): String {
    composer.consume(LocalConfiguration)
    return (composer.consume(LocalContext) as Context).resources.getString(id)
}

/** The compiled form's owner, as the decompiled files name it. */
object StringResources_androidKt {
    @JvmStatic fun stringResource(id: Int, composer: Composer, changed: Int): String = app.ui2.stringResource(id, composer, changed)
}

// --- library members under the names the decompiled strips screen reads them by ---
/** The width a BoxWithConstraints offers, in dp. */
fun androidx.compose.foundation.layout.BoxWithConstraintsScope.maxWidth(): Float = maxWidth.value
/** The colour of plain text on the screen's surface. */
val androidx.compose.material3.ColorScheme.textColor: Long get() = onSurfaceVariant.value.toLong()

// --- project members under the names the decompiled strips screen reads them by ---
val StripsLayoutSpec.columns: Int get() = gridColumns
/** `dp.roundToPx()` in this density. */
fun androidx.compose.ui.unit.Density.roundToPx(dp: androidx.compose.ui.unit.Dp): Int = dp.roundToPx()

// --- Material3 theme members under the R8 names the strips card and the strip editor read them by ---
val androidx.compose.material3.ColorScheme.a: Long get() = primary.value.toLong()
val androidx.compose.material3.ColorScheme.s: Long get() = onSurfaceVariant.value.toLong()
val androidx.compose.material3.ColorScheme.j: Long get() = tertiary.value.toLong()
val androidx.compose.material3.ColorScheme.q: Long get() = onSurface.value.toLong()
val androidx.compose.material3.ColorScheme.w: Long get() = error.value.toLong()
val androidx.compose.material3.Typography.h: androidx.compose.ui.text.TextStyle get() = titleMedium
val androidx.compose.material3.Typography.k: androidx.compose.ui.text.TextStyle get() = bodyMedium
val androidx.compose.material3.Typography.l: androidx.compose.ui.text.TextStyle get() = bodySmall
val androidx.compose.material3.Typography.n: androidx.compose.ui.text.TextStyle get() = labelMedium
val androidx.compose.material3.Typography.o: androidx.compose.ui.text.TextStyle get() = labelSmall

// --- compiled forms' owners that the decompiled Kotlin files name ---
object ComposedModifierKt {
    @JvmStatic fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}

object ClipKt {
    @JvmStatic fun clip(modifier: Modifier, shape: androidx.compose.ui.graphics.Shape): Modifier = modifier.clipTo(shape)
}

// --- the app's text styles, whose local's holder ButtonContent consumes (the light recipes) ---
fun Composer.consume(local: material.LocalTypography): material.AppTypography = consume(local.key)

// --- the scope BoxWithConstraints hands its content (b0.s_2), under the R8 names the home's and the editor's panes read ---
/** The width the box offers, in dp. */
fun androidx.compose.foundation.layout.BoxWithConstraintsScope.a(): Float = maxWidth.value
/** The box's constraints, packed (Constraints' value). */
val androidx.compose.foundation.layout.BoxWithConstraintsScope.b: Long get() = constraints.value
/** The density the box measures in: its constraints in pixels over its size in dp. */
val androidx.compose.foundation.layout.BoxWithConstraintsScope.a: androidx.compose.ui.unit.Density
    get() = androidx.compose.ui.unit.Density(
        if (constraints.hasBoundedWidth && maxWidth.value > 0f) constraints.maxWidth / maxWidth.value
        else if (constraints.hasBoundedHeight && maxHeight.value > 0f) constraints.maxHeight / maxHeight.value else 1f,
    )

// --- LazyListScope under the R8 name the device setup list (DeviceSetupLambda) calls ---
/** `items(count, key, contentType, itemContent)`. */
@Suppress("UNCHECKED_CAST")
fun androidx.compose.foundation.lazy.LazyListScope.o(count: Int, key: Function1<*, *>?, contentType: Function1<*, *>, itemContent: androidx.compose.runtime.internal.ComposableLambda) =
    items(count, key as ((Int) -> Any)?, contentType as (Int) -> Any?) { itemContent.invoke(this, it, androidx.compose.runtime.currentComposer, 0) }
