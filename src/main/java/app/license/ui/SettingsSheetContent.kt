/*
 * Supplies four composable bodies from one class, picked by kind. Each body is called with a
 * Composer and a changed mask and returns Unit. Kind 0 places a PricingDialogBody bound to
 * savedState inside b0.q_2.a. Kind 1 shows one of two HA token strings, and kind 2 draws a power
 * icon whose tint follows the state. Any other kind emits y0.e0_2.c with a remembered click
 * handler built from the state and ComposableLambdas.buttonContent. Kinds 1 and 2 cast
 * savedState.value to Boolean, so for them the state must hold a non-null Boolean or the cast
 * throws; kind 0 only hands the state on.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.license.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import ambient.ui.launch.ComposeResources.stringResource
import androidx.compose.ui.unit.Dp
import com.cytelor.ambient.R
import outline.ComposeOutlines
import y0.e6_2
import y0.ColorSchemeColors
import y0.e4_2
import y0.w2_2

/**
 * Kind 0: pricing dialog body, kind 1: HA token label, kind 2: strip power icon,
 * other kinds: a text button bound to the state.
 */
class SettingsSheetContent(
    @JvmField val savedState: MutableState<Any?>,
    @JvmField val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // Each kind skips under the same rule: when (changed and 3) is 2 and composer.I
                // allows it, composer.skipToGroupEnd() is called instead.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // PricingDialogBody receives the MutableState object itself, not a snapshot of
                    // its value, wrapped under key 2085970121 by m1.n_2.d.
                    b0.q_2.a(null, null, m1.n_2.d(2085970121, PricingDialogBody(savedState, 0), composer), composer, 3072, 7)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val groupKey: Int
                    val textRes: Int
                    // True selects strip_ha_token_saved and false selects strip_ha_token_label,
                    // each with its own group key, so the two strings are held in different
                    // groups.
                    if (savedState.value as Boolean) {
                        groupKey = 37111651
                        textRes = R.string.strip_ha_token_saved
                    } else {
                        groupKey = 37114179
                        textRes = R.string.strip_ha_token_label
                    }
                    e6_2.b(
                        ComposeOutlines.groupedStringResource(composer, groupKey, textRes, composer, 0), null, 0L, 0L,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The icon is cached in the field w0.p_2.a, which is reached without an
                    // instance; it is built only while that field is null, and later calls reuse
                    // the stored vector.
                    var icon = w0.p_2.a
                    if (icon == null) {
                        // The icon is a 24 dp square with a 24 by 24 viewport, so one path unit
                        // maps to one dp.
                        val builder = ImageVector.Builder(
                            "Filled.PowerSettingsNew",
                            Dp(24.0f),
                            Dp(24.0f),
                            24.0f,
                            24.0f,
                            autoMirror = false
                        )
                        // These are the fill type, the solid black fill, the butt cap and the
                        // bevel join handed to addPath below.
                        val fillType = DefaultFillType
                        val color = SolidColor(Color.Black)
                        val cap = StrokeCap.Butt
                        val join = StrokeJoin.Bevel
                        val pathBuilder = PathBuilder()
                        // First subpath is the bar of the power sign, covering x 11 to 13 and y 3
                        // to 13. It is traced from (13,3) leftward, down the left edge, across the
                        // bottom and back up the right edge.
                        pathBuilder.moveTo(13.0f, 3.0f)
                        pathBuilder.horizontalLineToRelative(-2.0f)
                        pathBuilder.verticalLineToRelative(10.0f)
                        pathBuilder.horizontalLineToRelative(2.0f)
                        pathBuilder.lineTo(13.0f, 3.0f)
                        pathBuilder.close()
                        // Second subpath is an open ring centred on (12,12), with inner radius 7
                        // and outer radius 9. Its gap is at the top, between (7.58,6.58) and
                        // (16.41,6.59).
                        pathBuilder.moveTo(17.83f, 5.17f)
                        pathBuilder.lineToRelative(-1.42f, 1.42f)
                        pathBuilder.curveTo(17.99f, 7.86f, 19.0f, 9.81f, 19.0f, 12.0f)
                        pathBuilder.curveToRelative(0.0f, 3.87f, -3.13f, 7.0f, -7.0f, 7.0f)
                        pathBuilder.reflectiveCurveToRelative(-7.0f, -3.13f, -7.0f, -7.0f)
                        pathBuilder.curveToRelative(0.0f, -2.19f, 1.01f, -4.14f, 2.58f, -5.42f)
                        pathBuilder.lineTo(6.17f, 5.17f)
                        pathBuilder.curveTo(4.23f, 6.82f, 3.0f, 9.26f, 3.0f, 12.0f)
                        pathBuilder.curveToRelative(0.0f, 4.97f, 4.03f, 9.0f, 9.0f, 9.0f)
                        pathBuilder.reflectiveCurveToRelative(9.0f, -4.03f, 9.0f, -9.0f)
                        pathBuilder.curveToRelative(0.0f, -2.74f, -1.23f, -5.18f, -3.17f, -6.83f)
                        pathBuilder.close()
                        // The path is filled solid black with a null stroke brush, so the stroke
                        // width, cap, join and miter values have no visible effect.
                        icon = builder.addPath(
                            pathBuilder.nodes,
                            fillType,
                            "",
                            color,
                            1.0f,
                            null,
                            1.0f,
                            1.0f,
                            cap,
                            join,
                            1.0f
                        ).build()
                        w0.p_2.a = icon
                    }
                    val contentDescription = stringResource(R.string.recipes_cd_strip_power, composer, 0)
                    val tint: Long
                    if (savedState.value as Boolean) {
                        // The two tint branches use separate replace-group keys; true gives the
                        // scheme's primary color and false gives onSurfaceVariant.
                        composer.startReplaceGroup(-735169945)
                        tint = ColorSchemeColors.primary(e4_2.a(composer))
                    } else {
                        composer.startReplaceGroup(-735168688)
                        tint = ColorSchemeColors.onSurfaceVariant(e4_2.a(composer))
                    }
                    composer.endReplaceGroup()
                    // The cached vector, the localized description and the chosen tint are passed
                    // to w2_2.b.
                    w2_2.b(icon, contentDescription, null, tint, composer, 0, 4)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The handler is built only when the slot is empty, so later compositions
                    // reuse the first handler and the savedState it captured.
                    var onClick = composer.rememberedValue()
                    if (onClick == b1.o_2.a) {
                        onClick = d0.m_2(savedState, 17)
                        composer.updateRememberedValue(onClick)
                    }
                    @Suppress("UNCHECKED_CAST")
                    y0.e0_2.c(
                        onClick as Function0<Unit>, null, false, null, null, null, ComposableLambdas.buttonContent,
                        composer, 805306374, 510
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
