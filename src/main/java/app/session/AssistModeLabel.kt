package app.session

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda

/**
 * The remote-assist banner's mode button label: while the helper may only look it offers to allow
 * control, else to go back to read only. (The decompiled lambda group that also holds it,
 * androidx/navigation/serialization/b_2 kind 3, stays out of the build.)
 */
class AssistModeLabel(private val readOnly: State<Boolean>) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(scope, composer, changed)
    }

    private val content: @Composable Any.() -> Unit = {
        Text(if (readOnly.value) "\u5141\u8bb8\u64cd\u4f5c" else "\u6539\u4e3a\u53ea\u8bfb")
    }
}
