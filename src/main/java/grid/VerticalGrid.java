package grid;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.grid.GridCells;
import androidx.compose.foundation.lazy.grid.LazyGridDslKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;

/**
 * Compose foundation's {@code LazyVerticalGrid}, as the decompiled strips screen calls it: reverseLayout (never
 * set) is gone from the list, the boolean left is userScrollEnabled's placeholder, and every argument passed
 * as null keeps its default, as the compiled call's default mask said (the prefetch cache window too).
 */
public final class VerticalGrid {

    private VerticalGrid() {
    }

    public static void render(GridCells columns, Modifier modifier, LazyGridState state, PaddingValues contentPadding,
            Arrangement.Vertical verticalArrangement, Arrangement.Horizontal horizontalArrangement, FlingBehavior flingBehavior,
            boolean userScrollEnabled, OverscrollEffect overscrollEffect, Function1 content, Composer composer, int changed) {
        int defaults = (1 << 4) | (1 << 8) | (1 << 10) | (state == null ? 1 << 2 : 0) | (contentPadding == null ? 1 << 3 : 0)
                | (flingBehavior == null ? 1 << 7 : 0) | (overscrollEffect == null ? 1 << 9 : 0);
        LazyGridDslKt.LazyVerticalGrid(columns, modifier, state, contentPadding, false, verticalArrangement, horizontalArrangement,
                flingBehavior, true, overscrollEffect, null, content, composer, changed, 0, defaults);
    }
}
