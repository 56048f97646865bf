/*
 * Bundles the inputs of a text measurement, which are layout direction, style, density and font
 * resolver, and resolves the style's defaults for that direction once in the constructor. The two
 * line heights are mutable and start as NaN, so arithmetic on them before they are set gives NaN.
 * A static field can hold one shared instance.
 */
package app.text2;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.TextStyleKt;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public final class TextLayoutInput {
    public static TextLayoutInput cache;

    public final LayoutDirection layoutDirection;
    public final TextStyle style;
    public final Density density;
    public final FontFamily.Resolver fontFamilyResolver;
    public final TextStyle resolvedStyle;

    public float singleLineHeight;
    public float doubleLineHeight;

    public TextLayoutInput(LayoutDirection layoutDirection, TextStyle textStyle, Density density, FontFamily.Resolver resolver) {
        this.layoutDirection = layoutDirection;
        this.style = textStyle;
        this.density = density;
        this.fontFamilyResolver = resolver;
        this.resolvedStyle = TextStyleKt.resolveDefaults(textStyle, layoutDirection);
        this.singleLineHeight = Float.NaN;
        this.doubleLineHeight = Float.NaN;
    }
}
