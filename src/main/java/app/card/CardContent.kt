package app.card

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/** The body of a card: drawn inside the card's column. */
interface CardContent {
    @Composable
    fun invoke(cardScope: ColumnScope)
}
