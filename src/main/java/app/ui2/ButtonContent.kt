/*
 * Supplies button and row content for composable slots: one invoke dispatches on kind, and most
 * kinds draw a label, sometimes with a leading icon or a spacer, from string resources or fixed
 * text. Kind 28 draws a padded, full-width card tinted with a strip's color. Any kind outside 0 to
 * 28 instead acts as a measure block that widens its child by the horizontal padding on each side.
 * The composable kinds take the Composer and change flags in p2 and p3, while the measure kind
 * takes the scope, measurable and constraints in p1, p2 and p3. The opt-in lets the file call
 * Compose runtime APIs marked internal.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset
import com.cytelor.ambient.R
import content.CardContent
import icons.AddIcon
import icons.ConfirmIcon
import icons.IconSave
import icons.OpenWebIcon
import layout.BoxLayout
import layout.FillModifier
import layout.PaddingModifiers
import material.AppIcon
import material.AppText
import material.AppTypography
import material.LocalTypography
import app.ui.ItemPainter
import rail.LayoutDefaults
import strip.StripDefaults
import strip.StripState

// Button labels, list spacers, the strip card and a padded layout, selected by [kind].
class ButtonContent(val kind: Int) : CardContent {

    /**
     * Casts its three untyped arguments according to kind, so each caller must pass the shapes
     * that kind expects; a wrong type fails with ClassCastException at the cast. Kinds 0 to 27
     * ignore p1 and return Unit after emitting into the composer. Kind 28 reads p1 as a
     * StripState. Every other kind returns the MeasureResult built by layout, not Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (kind) {
            0 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                // Masks the flags with 0x11 and compares the result with 16. For changed = 16 the
                // masked value is 16, so the first argument is false and shouldExecute may allow a
                // skip. For changed = 17 the masked value is 17, so the argument is true. The low
                // bit is passed on as the second argument.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val vector = AddIcon.get()
                    // The 18.dp size applies to both directions. Unlike kinds 13 and 25, no spacer
                    // follows; the gap to the label comes from the 8.dp padding on the label's own
                    // modifier.
                    AppIcon.Icon(vector, null, FillModifier.size(Modifier, 18.dp), 0L, composer, 432, 8)
                    AppText(stringResource(R.string.recipes_add_effect, composer, 0),
                        PaddingModifiers.padding(Modifier, 8.dp, 0.dp, 0.dp, 0.dp, 14), 0L, 0L, null, 0L,
                        null, 0L, 0, false, 0, 0, null, composer, 48, 0, 262140)
                } else {
                    // When shouldExecute returns false, the body is not run and the composer keeps
                    // what this group emitted on the previous pass. Every branch below follows the
                    // same run-or-skip pattern.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // A plain label with no modifier, weight or style override.
                    AppText(stringResource(R.string.recipes_reset_defaults, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Emits only empty space, 16.dp in size, and no text or icon.
                    PaddingModifiers.spacer(composer, FillModifier.size(Modifier, 16.dp))
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Uses the same text as kind 26, but kind 26 draws it SemiBold while this one
                    // uses the default weight.
                    AppText(stringResource(R.string.action_confirm_delete, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Kinds 4, 6 and 27 emit identical cancel labels. A change to one of them has
                    // to be repeated in the others if they should stay alike.
                    AppText(stringResource(R.string.action_cancel, composer, 0), null, 0L,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Plain-weight save label. Kinds 22 and 23 show the same text in SemiBold.
                    AppText(stringResource(R.string.action_save, composer, 0), null, 0L,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText(stringResource(R.string.action_cancel, composer, 0), null, 0L,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Plain label for the privacy entry, with no modifier.
                    AppText(stringResource(R.string.settings_about_privacy, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val text = stringResource(R.string.settings_save_button, composer, 0)
                    val semiBold = FontWeight.SemiBold
                    // Kind 8 is the only kind that pads its label on all sides (8.dp) with no icon
                    // next to it. It also sets SemiBold weight.
                    AppText(text, PaddingModifiers.paddingAll(Modifier, 8.dp), 0L, 0L, semiBold, 0L, null,
                        0L, 0, false, 0, 0, null, composer, 1572912, 0, 262076)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Kinds 9 to 12 pass literal text instead of a resource lookup, so these
                    // labels stay the same whatever the device locale.
                    AppText("申请远程协助", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 6, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText("结束协助", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText("同意并开始", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 6, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText("取消", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0,
                        262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Unlike kinds 0 and 25, the icon here gets only a width of 18.dp. A 6.dp
                    // spacer then separates it from the SemiBold save label.
                    val vector = ConfirmIcon.get()
                    AppIcon.Icon(vector, null, FillModifier.width(Modifier, 18.dp), 0L, composer, 432, 8)
                    PaddingModifiers.spacer(composer, FillModifier.width(Modifier, 6.dp))
                    AppText(stringResource(R.string.action_save, composer, 0), null, 0L,
                        0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        1572864, 0, 262078)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The label style is read from LocalTypography at this point in composition.
                    // The cast fails if the provided value is not an AppTypography. Kind 15 uses
                    // the same style for its purchase label.
                    AppText(stringResource(R.string.license_btn_activate, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(LocalTypography) as AppTypography).labelStyle,
                        composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText(stringResource(R.string.license_btn_purchase, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        (composer.consume(LocalTypography) as AppTypography).labelStyle,
                        composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // SemiBold label with no icon or modifier.
                    AppText(stringResource(R.string.companion_open, composer, 0), null, 0L,
                        0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        1572864, 0, 262078)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The 4.dp padding on the icon's modifier, not a spacer, keeps it apart from
                    // the label. Kind 18 uses 6.dp and a SemiBold label instead.
                    AppIcon.Icon(IconSave.get(), null,
                        PaddingModifiers.padding(Modifier, 0.dp, 0.dp, 4.dp, 0.dp, 11), 0L,
                        composer, 432, 8)
                    AppText(stringResource(R.string.action_save, composer, 0), null, 0L,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppIcon.Icon(IconSave.get(), null,
                        PaddingModifiers.padding(Modifier, 0.dp, 0.dp, 6.dp, 0.dp, 11), 0L,
                        composer, 432, 8)
                    AppText(stringResource(R.string.action_save, composer, 0), null, 0L,
                        0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        1572864, 0, 262078)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Same icon layout as kind 17, with the web icon and the open-web text.
                    AppIcon.Icon(OpenWebIcon.get(), null,
                        PaddingModifiers.padding(Modifier, 0.dp, 0.dp, 4.dp, 0.dp, 11), 0L,
                        composer, 432, 8)
                    AppText(stringResource(R.string.action_open_web, composer, 0), null,
                        0L, 0L, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 0, 24576, 245758)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Plain label with no modifier.
                    AppText(stringResource(R.string.action_apply_count, composer, 0), null,
                        0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText(stringResource(R.string.tv_size_custom_apply, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            22 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText(stringResource(R.string.action_save, composer, 0), null, 0L,
                        0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        1572864, 0, 262078)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            23 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText(stringResource(R.string.action_save, composer, 0), null, 0L,
                        0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null, composer,
                        1572864, 0, 262078)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            24 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Plain label for refreshing the strip's lights.
                    AppText(stringResource(R.string.strip_refresh_lights, composer, 0),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            25 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val vector = AddIcon.get()
                    // Kind 25 pairs an 18.dp icon with a 6.dp spacer before the add-strip label.
                    // Kind 0 gets its gap from label padding instead.
                    AppIcon.Icon(vector, null, FillModifier.size(Modifier, 18.dp), 0L, composer, 432, 8)
                    PaddingModifiers.spacer(composer, FillModifier.width(Modifier, 6.dp))
                    AppText(stringResource(R.string.action_add_strip, composer, 0), null,
                        0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            26 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // SemiBold counterpart of kind 3's confirm-delete label.
                    AppText(stringResource(R.string.action_confirm_delete, composer, 0),
                        null, 0L, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 1572864, 0, 262078)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            27 -> {
                val composer = p2 as Composer
                val changed = p3 as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    AppText(stringResource(R.string.action_cancel, composer, 0), null, 0L,
                        0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            28 -> {
                // Only kind 28 reads p1. It must be the StripState whose color tints the card.
                val st = p1 as StripState
                val composer = p2 as Composer
                var changed = p3 as Int
                // Record whether the strip state changed unless the caller already knows.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(st)) 4 else 2)
                }
                // The mask 0x13 keeps bits 1, 2 and 16 but drops the 4 bit. Traced cases: changed
                // = 4 gives 0 and changed = 2 gives 2, so both run the body. Only when the masked
                // value is exactly 18 (bits 16 and 2 set, low bit clear) does the first argument
                // become false, so a skip is possible.
                if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // Builds the card modifier in three steps: symmetric padding of 0.dp and
                    // StripDefaults.verticalPadding, then full available width, then
                    // StripDefaults.height.
                    val card = FillModifier.height(
                        PaddingModifiers.paddingSymmetric(Modifier, 0.dp, StripDefaults.verticalPadding, 1)
                            .then(FillModifier.fillMaxWidth),
                        StripDefaults.height)
                    // ItemPainter.paint receives the strip color together with that modifier, and
                    // its result becomes the box's modifier. A recomposition with a new color
                    // therefore repaints the card.
                    BoxLayout.box(ItemPainter.paint(st.color, card), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Measures with the constraints widened by the padding on both sides and
                // reports the measured width minus that padding.
                val scope = p1 as MeasureScope
                val measurable = p2 as Measurable
                val constraints = p3 as Constraints
                // Rounds once and reuses the same pixel count for the widening, the reported width
                // and the placement offset, so the three always agree.
                val roundToPx = scope.roundToPx(LayoutDefaults.horizontalPadding)
                val doubled = roundToPx * 2
                // Worked case: if the padding rounds to 16 px and the constraints allow 0 to 300
                // px wide, offset(32, 0) lets the child be 32 to 332 px wide. Offset adds to both
                // minimum and maximum width, and an unbounded maximum stays unbounded.
                val placeable = measurable.measure(constraints.offset(doubled, 0))
                // Height passes through unchanged because the vertical offset is 0.
                val height = placeable.height
                // Continuing the case: a child measured at 332 px is reported as 300 px wide.
                // Placed at -16 px, it spans -16 to 316 px and spills 16 px past each side into
                // the parent's padding.
                return scope.layout(placeable.width - doubled, height) {
                    // The child is placed roundToPx pixels out past the start edge. placeRelative
                    // mirrors that offset in right-to-left layouts.
                    placeable.placeRelative(-roundToPx, 0)
                }
            }
        }
    }
}
