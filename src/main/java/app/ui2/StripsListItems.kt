package app.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripsViewModel

/*
 * The strips screen's grid and list items as StripsListContent names them: its strips are the stored strips,
 * its actions the screen's layout spec, and each item is StripListItemContent's (kind 0 in the grid, 1 in the
 * list).
 */

typealias StripUi2 = LedStrip
typealias StripActions2 = StripsLayoutSpec

/** StripsListContent as StripsScreenLambda builds it, with the screen's states as it holds them. */
@Suppress("UNCHECKED_CAST")
internal fun StripsListContent(
    stripsState: State<*>, onStripClick: Function1<*, *>, viewModel: StripsViewModel, stripActions: StripsLayoutSpec,
    selectedState: MutableState<*>, variant: Int,
): StripsListContent = StripsListContent(
    stripsState as State<List<StripUi2>>, onStripClick as Function1<StripUi2?, Unit>, viewModel, stripActions,
    selectedState as MutableState<String?>, variant,
)

/** One strip of the strips grid. */
@Composable
fun LazyGridItemScope.StripListItem2(
    item: LedStrip, onClick: Function1<LedStrip?, Unit>, viewModel: StripsViewModel, actions: StripsLayoutSpec, selectedState: MutableState<*>,
) {
    StripListItemContent(listOf(item), onClick, viewModel, actions, selectedState, 0).invoke(this, 0, currentComposer, 0)
}

/** One strip of the strips list. */
@Composable
fun LazyItemScope.StripListItem2(
    item: LedStrip, onClick: Function1<LedStrip?, Unit>, viewModel: StripsViewModel, actions: StripsLayoutSpec, selectedState: MutableState<*>,
) {
    StripListItemContent(listOf(item), onClick, viewModel, actions, selectedState, 1).invoke(this, 0, currentComposer, 0)
}
