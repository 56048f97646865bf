/*
 * Emits one StripListItem2 per strip into a lazy container, with the container type chosen by
 * variant: 0 treats the receiver as a LazyGridScope, and any other value treats it as a
 * LazyListScope. Both paths give each item the same click handler, view model, actions and shared
 * selection state.
 */
package app.ui2

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.cytelor.ambient.data.StripsViewModel

/**
 * The receiver is typed Any?, so variant must match the scope actually passed in; a mismatch makes
 * the cast throw ClassCastException.
 */
internal class StripsListContent(
    private val stripsState: State<List<StripUi2>>,
    private val onStripClick: Function1<StripUi2?, Unit>,
    private val viewModel: StripsViewModel,
    private val stripActions: StripActions2,
    private val selectedState: MutableState<String?>,
    private val variant: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (variant) {
            0 -> {
                val gridScope = p1 as LazyGridScope
                // The list is read from stripsState when the scope content is built, so each
                // rebuild uses the current snapshot.
                val listData = stripsState.value

                // Items are keyed by strip id, so ids must be unique within the list; a duplicate
                // id makes the lazy layout throw.
                gridScope.items(listData, key = { it.id }) { strip ->
                    StripListItem2(
                        item = strip,
                        onClick = onStripClick,
                        viewModel = viewModel,
                        actions = stripActions,
                        selectedState = selectedState
                    )
                }
            }
            else -> {
                val listScope = p1 as LazyListScope
                val listData = stripsState.value

                listScope.items(listData, key = { it.id }) { strip ->
                    StripListItem2(
                        item = strip,
                        onClick = onStripClick,
                        viewModel = viewModel,
                        actions = stripActions,
                        selectedState = selectedState
                    )
                }
            }
        }
    }
}
