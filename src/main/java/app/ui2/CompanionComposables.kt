package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.cytelor.ambient.R

/** Fixed labels of the companion (Shizuku) settings card. */
object CompanionComposables {
    /** The install button's label while the companion still has to be installed. */
    val installButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.companion_confirm_install), fontWeight = FontWeight.SemiBold)
    }
}
