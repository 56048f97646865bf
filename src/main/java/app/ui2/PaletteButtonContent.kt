package app.ui2

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R
import com.cytelor.ambient.data.WledPalette

/**
 * A palette button's label (kind 1: the add-effect dialog's, RecipeEffectsContentLambda; kind 0: the recipe
 * editor's, SceneEditorContent): the name of the palette whose id [paletteId] holds among [palettes] (a list
 * of WledPalette), else the default palette's name.
 */
class PaletteButtonContent(
    private val paletteId: MutableState<*>,
    private val palettes: MutableState<*>,
    @JvmField val kind: Int,
) : (Any?, Composer, Int) -> Unit {
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        (content as ComposableLambda).invoke(composer, changed)
    }

    private val content: @Composable () -> Unit = {
        val name = (palettes.value as List<*>).filterIsInstance<WledPalette>().firstOrNull { it.id == paletteId.value }?.name
        Text(name ?: stringResource(R.string.recipes_palette_default))
    }
}
