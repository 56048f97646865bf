package app.text2;

import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Constraints;

import app.textfield.DensityConverter;

import math.MathUtils;

public abstract class TextWidthConstraints {
    // The width stays unbounded unless the text wraps or ellipsizes within a bounded width.
    public static final long fitTextWidth(long constraints, boolean softWrap, int overflow, float intrinsicWidth) {
        Constraints.Companion companion = Constraints.Companion;
        int maxWidth;
        if (softWrap || TextWidthConstraints.isEllipsisOverflow(overflow)) {
            if (Constraints.getHasBoundedWidth_impl(constraints)) {
                maxWidth = Constraints.getMaxWidth_impl(constraints);
            } else {
                maxWidth = Integer.MAX_VALUE;
            }
        } else {
            maxWidth = Integer.MAX_VALUE;
        }
        // When min and max width differ, the intrinsic width is converted to int and clamped into
        // [minWidth, maxWidth]. For example, 120 with min 0 and max 100 gives 100. Min height is
        // always 0.
        return companion.fitPrioritizingWidth_Zbe2FdA(0, Constraints.getMinWidth_impl(constraints) != maxWidth ? MathUtils.clamp(DensityConverter.toInt(intrinsicWidth), Constraints.getMinWidth_impl(constraints), maxWidth) : maxWidth, 0, Constraints.getMaxHeight_impl(constraints));
    }

    /**
     * True for end, start and middle ellipsis, and false for every other overflow mode.
     */
    public static final boolean isEllipsisOverflow(int overflow) {
        TextOverflow.Companion companion = TextOverflow.Companion;
        if (!TextOverflow.equals_impl0(overflow, companion.getEllipsis_gIe3tQ8())) {
            if (!TextOverflow.equals_impl0(overflow, companion.getStartEllipsis_gIe3tQ8()) &&
                    !TextOverflow.equals_impl0(overflow, companion.getMiddleEllipsis_gIe3tQ8())) {
                return false;
            }
        }
        return true;
    }
}
