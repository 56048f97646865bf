package effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.ambient.compose.SwitchLambda
import androidx.lifecycle.LifecycleOwner
import com.cytelor.ambient.data.StripsViewModel

/**
 * The disposable effects of the screens under the name StripsUi gives them: SwitchLambda's kinds. 19 (the
 * strips list): while the screen's lifecycle owner is resumed again, the strips are read again from the
 * preferences (the editor and the service write them), and the observer goes when the effect is disposed.
 */
class IndexedCallback(
    private val kind: Int,
    private val owner: LifecycleOwner,
    private val viewModel: StripsViewModel,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        SwitchLambda(kind, owner, viewModel).invoke(scope) as DisposableEffectResult
}
