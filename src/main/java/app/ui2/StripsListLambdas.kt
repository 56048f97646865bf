package app.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The strips card's static composable lambda: the add button's icon. */
object StripsListLambdas {
    private val addIconContent: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.action_add_strip))
    }

    @JvmField val addIcon: ComposableLambda = composableLambdaInstance(-1318521042, false, addIconContent)
}
