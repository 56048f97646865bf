package y0

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Material3's TopAppBar as the decompiled callers name it: `b` takes the expanded height in dp, and the
 * navigation icon and actions as the composable lambdas that Java callers hold.
 */
@OptIn(ExperimentalMaterial3Api::class)
object r_2 {
    @JvmStatic
    @Composable
    fun b(
        title: @Composable () -> Unit,
        modifier: Modifier = Modifier,
        navigationIcon: ComposableLambda,
        actions: ComposableLambda,
        expandedHeight: Float = TopAppBarDefaults.TopAppBarExpandedHeight.value,
        windowInsets: WindowInsets? = null,
        colors: TopAppBarColors,
    ) {
        TopAppBar(
            title, modifier, { navigationIcon.invoke(currentComposer, 0) }, { actions.invoke(this, currentComposer, 0) },
            expandedHeight.dp, windowInsets ?: TopAppBarDefaults.windowInsets, colors,
        )
    }
}
