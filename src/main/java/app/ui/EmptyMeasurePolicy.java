/*
 * Implements a measure policy that takes the smallest size the constraints allow, shared through
 * one static instance. measure does not measure the children list and returns a layout of the
 * minimum width and height with no alignment lines and a MappingLambda(7) placement block. The
 * four intrinsic queries pass this policy and their arguments on to functions in
 * androidx.compose.ui.layout.
 */
package app.ui;

import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import app.ambient.compose.MappingLambda;

import java.util.List;

 public final class EmptyMeasurePolicy extends JavaMeasurePolicy {
    public static final EmptyMeasurePolicy instance = new EmptyMeasurePolicy();

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope modifierOffsets, List list, int modifier) {
        return androidx.compose.ui.layout.g_2.a(this, modifierOffsets, list, modifier);
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope modifierOffsets, List list, int modifier) {
        return androidx.compose.ui.layout.g_2.b(this, modifierOffsets, list, modifier);
    }

    // Takes the minimum size the constraints allow.
    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope layout, List list, long constraints) {
        // Example: constraints of minimum 0x0 and maximum 300x200 give a 0x0 layout, while exact
        // 100x50 constraints give 100x50.
        return layout.layout(JavaMeasurePolicy.minWidth(constraints), JavaMeasurePolicy.minHeight(constraints), kotlin.collections.MapsKt.emptyMap(),
                (kotlin.jvm.functions.Function1) new MappingLambda(7));
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope modifierOffsets, List list, int modifier) {
        return androidx.compose.ui.layout.g_2.c(this, modifierOffsets, list, modifier);
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope modifierOffsets, List list, int modifier) {
        return androidx.compose.ui.layout.g_2.d(this, modifierOffsets, list, modifier);
    }
}
