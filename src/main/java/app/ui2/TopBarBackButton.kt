package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.license.ui.tvFocusHighlight
import com.cytelor.ambient.R
import material.AppSwitchButton

/**
 * The settings top bar's back arrow (MainScreenContent's navigation icon), drawn as
 * ScreenComposables kind 4 draws it; that lambda group stays out of the build.
 */
class TopBarBackButton(private val onBack: () -> Unit) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        AppSwitchButton(onBack, tvFocusHighlight(Modifier, 0.0f, 15), false, null, null, arrow, composer, 1572864, 60)
    }

    private companion object {
        val arrow: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.top_bar_back)) }
    }
}
