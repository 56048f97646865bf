package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The labels of the home status card's buttons. */
object StripCardButtons {
    val actionContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_resume_sync)) }
    val toggleContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_stop)) }
    val emptyActionContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.action_start)) }

    @Composable
    fun CounterContent(isHighlighted: Boolean) {
        Text(stringResource(if (isHighlighted) R.string.action_resume_sync else R.string.action_start))
    }
}
