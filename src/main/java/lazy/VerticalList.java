package lazy;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;

/**
 * Compose foundation's {@code LazyColumn}, as the decompiled strips screen calls it: reverseLayout (never set)
 * is gone from the list, the boolean left is userScrollEnabled's placeholder, and every argument passed as
 * null keeps its default, as the compiled call's default mask said (the prefetch cache window too).
 */
public final class VerticalList {

    private VerticalList() {
    }

    public static void render(Modifier modifier, LazyListState state, PaddingValues contentPadding,
            Arrangement.Vertical verticalArrangement, Alignment.Horizontal horizontalAlignment, FlingBehavior flingBehavior,
            boolean userScrollEnabled, OverscrollEffect overscrollEffect, Function1 content, Composer composer, int changed) {
        int defaults = (1 << 3) | (1 << 7) | (1 << 9) | (state == null ? 1 << 1 : 0) | (contentPadding == null ? 1 << 2 : 0)
                | (verticalArrangement == null ? 1 << 4 : 0) | (horizontalAlignment == null ? 1 << 5 : 0)
                | (flingBehavior == null ? 1 << 6 : 0) | (overscrollEffect == null ? 1 << 8 : 0);
        LazyDslKt.LazyColumn(modifier, state, contentPadding, false, verticalArrangement, horizontalAlignment, flingBehavior,
                true, overscrollEffect, null, content, composer, changed, 0, defaults);
    }
}
