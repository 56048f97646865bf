/*
 * Renders one of three small status pieces, chosen by kind, that read or clear two shared message
 * states. Kind 0 shows errorState in the error color, or fallbackErrorState in the primary color
 * when errorState is null, and shows nothing when both are null. Kind 1 is a retry button, and any
 * other kind is an OK button.
 */
package app.license.ui

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ErrorTextContent(
    private val errorState: MutableState<String?>,
    private val fallbackErrorState: MutableState<String?>,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 ->
                if (errorState.value != null) {
                    Text(
                        text = errorState.value!!,
                        color = MaterialTheme.colorScheme.error,
                    )
                } else if (fallbackErrorState.value !=
                    null
                ) {
                    Text(
                        text = fallbackErrorState.value!!,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            // Clearing both states recomposes every reader of them, so any message shown by kind 0
            // disappears; the OK button clears only errorState.
            1 ->
                Button(
                    onClick = {
                        errorState.value = null
                        fallbackErrorState.value = null
                    },
                ) { Text("Попробовать снова") }
            else ->
                Button(
                    onClick = { errorState.value = null },
                ) { Text("OK") }
        }
    }
}
