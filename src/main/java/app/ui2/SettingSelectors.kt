@file:JvmName("SettingSelectors")

package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.cytelor.ambient.data.ImageRotation
import com.cytelor.ambient.data.StartCorner
import com.cytelor.ambient.data.StripDirection
import com.cytelor.ambient.network.StripMode
import devicetype.StripList
import devicetype.TvSizeSpec

/*
 * The strip editor's selectors (StripSettingsContent4 and the WLED card lay them out), each a card of
 * [cornerRadius] dp corners.
 */

/** The TV size quick pick and the custom size (SectionCardContent's TV sizes); a size goes to [onSpec]. */
@Composable
fun numberSelector(realLedCount: Int?, onSpec: (TvSizeSpec) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) {
    val customSize = remember { mutableStateOf("") }
    EditorCard(cornerRadius) {
        SectionCardContent(padding, spacing, realLedCount, { inches: Double -> onSpec(StripList.forValue(inches)) }, customSize, 1).invoke(this)
    }
}

@Composable
fun stripModeSelector(mode: StripMode, onSelect: (StripMode) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) =
    optionCard(mode, onSelect, padding, spacing, cornerRadius)

@Composable
fun imageRotationSelector(rotation: ImageRotation, onSelect: (ImageRotation) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) =
    optionCard(rotation, onSelect, padding, spacing, cornerRadius)

@Composable
fun stripDirectionSelector(direction: StripDirection, onSelect: (StripDirection) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) =
    optionCard(direction, onSelect, padding, spacing, cornerRadius)

@Composable
fun startCornerSelector(corner: StartCorner, onSelect: (StartCorner) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) =
    optionCard(corner, onSelect, padding, spacing, cornerRadius)

/** The radio picker of StripOptionsContent for [selected]'s enum. */
@Suppress("UNCHECKED_CAST")
@Composable
private fun <T : Enum<T>> optionCard(selected: T, onSelect: (T) -> Unit, padding: Int, spacing: Int, cornerRadius: Int) =
    EditorCard(cornerRadius) { with(StripOptionsContent(padding, spacing, selected) { onSelect(it as T) }) { Content() } }
