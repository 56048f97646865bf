package d0

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Compose foundation's `LazyListScope`, as the callers' R8 build named it. */
typealias j_2 = androidx.compose.foundation.lazy.LazyListScope

/** Compose foundation's `LazyColumn`, as the callers' R8 build compiled it: lazy.VerticalList's form. */
object d_2 {
    @JvmStatic fun a(
        modifier: Modifier, state: LazyListState?, contentPadding: PaddingValues?, verticalArrangement: Arrangement.Vertical?,
        horizontalAlignment: Alignment.Horizontal?, flingBehavior: FlingBehavior?, userScrollEnabled: Boolean,
        overscrollEffect: OverscrollEffect?, content: Function1<*, *>, composer: Composer, changed: Int,
    ) = lazy.VerticalList.render(modifier, state, contentPadding, verticalArrangement, horizontalAlignment, flingBehavior,
        userScrollEnabled, overscrollEffect, content, composer, changed)
}
