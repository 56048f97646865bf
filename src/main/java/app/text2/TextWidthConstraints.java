/*
 * Computes constraints for laying out text from the incoming constraints, the wrap and overflow
 * settings and the text's intrinsic width. The result has zero minimum width and height, the
 * input's maximum height, and a width chosen as below.
 */
package app.text2;

import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Constraints;

import app.textfield.DensityConverter;

import math.MathUtils;
import app.ui.JavaMeasurePolicy;

public abstract class TextWidthConstraints {
    // The width stays unbounded unless the text wraps or ellipsizes within a bounded width.
    public static final long fitTextWidth(long constraints, boolean softWrap, int overflow, float intrinsicWidth) {
        Constraints.Companion companion = Constraints.Companion;
        int maxWidth;
        if (softWrap || TextWidthConstraints.isEllipsisOverflow(overflow)) {
            if (JavaMeasurePolicy.hasBoundedWidth(constraints)) {
                maxWidth = JavaMeasurePolicy.maxWidth(constraints);
            } else {
                maxWidth = Integer.MAX_VALUE;
            }
        } else {
            maxWidth = Integer.MAX_VALUE;
        }
        // When the minimum width differs from the chosen maximum, the intrinsic width is converted
        // by DensityConverter.toInt and clamped into that range. Example: minimum 0, maximum 200
        // and intrinsic 250.4 give 200. When the two are equal, that value is used as it is.
        return JavaMeasurePolicy.fitPrioritizingWidth(0, JavaMeasurePolicy.minWidth(constraints) != maxWidth ? MathUtils.clamp(DensityConverter.toInt(intrinsicWidth), JavaMeasurePolicy.minWidth(constraints), maxWidth) : maxWidth, 0, JavaMeasurePolicy.maxHeight(constraints));
    }

    public static final boolean isEllipsisOverflow(int overflow) {
        TextOverflow.Companion companion = TextOverflow.Companion;
        // End, start and middle ellipsis count; any other overflow value returns false.
        if (overflow != TextOverflows.ellipsis) {
            if (overflow != TextOverflows.startEllipsis &&
                    overflow != TextOverflows.middleEllipsis) {
                return false;
            }
        }
        return true;
    }
}
