package app.ui2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The settings top bar's title slot (MainScreenContent): the screen's name. */
object ArrowIcon {
    @JvmField val content: @Composable () -> Unit = { Text(stringResource(R.string.home_settings)) }
}
