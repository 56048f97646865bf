/*
 * Reacts to a new layout position of a text field by storing the coordinates on the controller.
 * While the field is focused, it also refreshes toolbar and handle visibility and sends the
 * updated layout geometry to the active input session. It implements the function type
 * (LayoutCoordinates) -> Unit, so an instance can be passed wherever a layout callback is
 * expected. Each call uses the value, offset mapping and focus flag fixed at construction, so it
 * works from a snapshot of that state.
 */
package app.session

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.platform.WindowInfo
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import app.textfield.HandleState
import app.textfield.TextFieldController
import app.textfield.TextFieldSync
import app.textselect.BoundsUtils
import app.textselect.SelectionUtils
import app.textselect.TextFieldState
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.shizuku.ShizukuManager

class TextFieldSelectionSync(
    private val state: TextFieldController,
    private val isFocused: Boolean,
    private val windowInfo: WindowInfo,
    private val textLayoutState: TextFieldState,
    private val value: TextFieldValue,
    private val offsetMapping: OffsetMapping
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Despite its name this holds the controller's showCursorHandle state, which is written
        // below as cursor-handle visibility.
        val oldLayoutCoordinates = state.showCursorHandle
        state.layoutCoordinates = coordinates
        // The layout result's innerCoordinates are refreshed as well, because the input-session
        // update below reads them from there.
        state.layoutResult?.innerCoordinates = coordinates
        if (isFocused) {
            if (state.handleState == HandleState.Selection) {
                // The toolbar shows only when the controller asks for it and the window has focus;
                // losing window focus hides it.
                if (state.showToolbar.value && windowInfo.isWindowFocused) {
                    textLayoutState.showToolbar()
                } else {
                    textLayoutState.hideToolbar()
                }

                // Update handle visibility
                val newHandleState =
                    SelectionUtils.isHandleVisible(textLayoutState, true)
                state.showStartHandle.value = newHandleState
                val newSelectionHandleState =
                    SelectionUtils.isHandleVisible(textLayoutState, false)
                state.showEndHandle.value = newSelectionHandleState
                // In selection mode the cursor handle shows only for a collapsed selection, for
                // example start 3 and end 3.
                oldLayoutCoordinates.value = value.selection.collapsed
            } else if (state.handleState == HandleState.Cursor) {
                oldLayoutCoordinates.value = SelectionUtils.isHandleVisible(textLayoutState, true)
            }
            TextFieldSync.syncFocusedRect(state, value, offsetMapping)
            state.layoutResult?.let { result ->
                val set = state.inputSession
                if (
                    set != null &&
                    state.hasFocus
                ) {
                    val inner = result.innerCoordinates
                    // Root transforms and bounds are taken only from coordinates that are still
                    // attached; otherwise the update is skipped.
                    if (inner != null && inner.isAttached) {
                        val decoration = result.decorationCoordinates
                        if (decoration != null) {
                            // Sends the text layout, a transform from inner to root coordinates,
                            // the visible bounds and the decoration box in inner coordinates.
                            set.updateTextLayoutResult(
                                value,
                                offsetMapping,
                                result.textLayoutResult,
                                { matrix -> inner.findRootCoordinates().transformFrom(inner, matrix) },
                                BoundsUtils.visibleBounds(inner),
                                inner.localBoundingBoxOf(decoration, false)
                            )
                        }
                    }
                }
            }
        }
    }
}
