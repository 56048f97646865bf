package app.textfield

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource

// MutableInteractionSource (the press interactions' sink, ErrorSink)
suspend fun MutableInteractionSource.handle(interaction: Interaction) = emit(interaction)
