package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The Home Assistant actions card's button labels (StripCardContent2): test the light, import lights. */
object StripCardSingletons {
    val toggleButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.strip_ha_test)) }
    val selectButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.strip_ha_import)) }
}
