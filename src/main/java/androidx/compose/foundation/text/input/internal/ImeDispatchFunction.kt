/*
 * Packs four unrelated one-argument actions into one function class, with invoke choosing among
 * them by startIndex. Value 0 forwards to an edit-command helper, and 1 prunes stale read
 * observations of a recompose scope. Value 2 scrolls a text field to its cursor and places the
 * content, and any other value places content at a clamped scroll offset. receiver, payload and
 * number are untyped and cast per branch, so each startIndex must be paired with matching argument
 * types or a ClassCastException follows.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.runtime.Composition
import androidx.compose.ui.layout.Placeable
import collection.ObjectIntTable
import editing.EditCommandReceiver
import gestures.Orientation
import layoutmodifiers.PlacementBlock
import recompose.CompositionRecord
import recompose.DerivedStateObject
import recompose.ObservingScope
import scopemap.ScopeMaps
import app.ui.OffsetState
import app.textfield.CursorRectCalculator
import app.textfield.LayoutRequest
import app.textfield.TextLayoutInfo

class ImeDispatchFunction(
    @JvmField val receiver: Any?,
    @JvmField val number: Int,
    @JvmField val payload: Any?,
    @JvmField val startIndex: Int
) : (Any?) -> Any? {

    /**
     * Takes the same fields with payload before number, so both constructors build identical
     * instances from the same values.
     */
    constructor(
        receiver: Any?,
        payload: Any?,
        number: Int,
        startIndex: Int,
    ) : this(receiver, number, payload, startIndex)

    override fun invoke(p1: Any?): Any? {
        when (startIndex) {
            0 -> return ImeEditCommand_androidKt.c(receiver as String, payload as List<Nothing>?, number, p1 as EditCommandReceiver)
            1 -> {
                val scope = receiver as ObservingScope
                val set = payload as ObjectIntTable
                val composition = p1 as Composition?
                val currentToken = number
                // Pruning runs only while the scope still holds this token and this tracked table,
                // and only for a CompositionRecord; otherwise the call returns Unit without
                // changes.
                if (scope.currentToken == currentToken && set == scope.trackedInstances && composition is CompositionRecord) {
                    val array = set.metadata

                    // Walk the occupied slots of the hash table and drop every entry
                    // that was not read with the current token.
                    val index1 = array.size - 2
                    // index1 is the last metadata word visited, so an array of fewer than two
                    // words leaves nothing to walk.
                    if (index1 >= 0) {
                        var i = 0

                        while (true) {
                            var slot = array[i]
                            if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Each metadata word covers eight one-byte slots. slotCancel is 8
                                // while i < index1 and 7 on the last word: with size 3, index1 is
                                // 1, so word 0 visits 8 bytes and word 1 visits 7.
                                val slotCancel = 8 - (i - index1).inv().ushr(31)

                                for (slotNumber in 0 until slotCancel) {
                                    // A byte below 128 marks an occupied slot, whose index is i *
                                    // 8 + slotNumber; for example, word 1, byte 3 is slot 11.
                                    if ((slot and 0xffL) < 128L) {
                                        val slotIndex = (i shl 3) + slotNumber
                                        val indexedObject = set.keys[slotIndex]
                                        val value = set.values[slotIndex]
                                        // A token that differs from the current one means the
                                        // object was not read in this pass. The scope's
                                        // observation of it is then removed. A derived state also
                                        // loses its derivedStates entry unless observations.b
                                        // returns true, and it is passed to trackedDependencies
                                        // when that is non-null.
                                        if (value != currentToken) {
                                            val observations = composition.observations
                                            ScopeMaps.removeValue(observations, indexedObject, scope)

                                            if (indexedObject is DerivedStateObject) {
                                                if (!observations.b(indexedObject)) {
                                                    ScopeMaps.removeKey(composition.derivedStates, indexedObject)
                                                }
                                                scope.trackedDependencies?.k(indexedObject)
                                            }
                                        }

                                        if (value != currentToken) {
                                            // The slot is removed only after its key and value
                                            // have been read and its observations cleared.
                                            set.removeAt(slotIndex)
                                        }
                                    }
                                    slot = slot shr 8
                                }
                                if (slotCancel != 8) {
                                    // The walk ends after the shorter last word. The i == index1
                                    // check below ends it when the mask test skips that word.
                                    break
                                }
                            }
                            if (i == index1) {
                                break
                            }
                            i++
                        }
                    }
                }
                return Unit
            }
            2 -> {
                val layoutRequest = receiver as LayoutRequest
                val placeable = payload as Placeable
                val scope = p1 as Placeable.PlacementScope
                val cursorOffset = layoutRequest.cursorOffset
                val scrollController_ = layoutRequest.scrollController
                val transformedText = layoutRequest.transformedText
                val textLayoutInfo = layoutRequest.textLayoutProvider.invoke() as TextLayoutInfo?

                val rect = CursorRectCalculator.calculate(
                    scope,
                    cursorOffset,
                    transformedText,
                    textLayoutInfo?.layoutResult,
                    false,
                    placeable.width
                )
                val orientation = Orientation.Vertical
                val height = placeable.height
                scrollController_.scroll(
                    orientation,
                    rect,
                    number,
                    height
                )

                // Shift the content by the current scroll offset.
                with(scope) {
                    // y is the negated, rounded scroll value, and x stays 0: a value of 12.6
                    // places the content at y = -13.
                    placeable.placeRelative(
                        0,
                        Math.round(-scrollController_.animatable.value())
                    )
                }
                return Unit
            }
            else -> {
                val offsetState = receiver as OffsetState
                val placeable = payload as Placeable
                val scope = p1 as Placeable.PlacementScope
                // The offset is clamped into 0..number and then negated: -5 becomes 0, and 40 with
                // number 30 becomes 30.
                var offset = offsetState.scroll.offset.intValue()
                if (offset < 0) {
                    offset = 0
                }
                val limit = number
                val coerceAtMostRemaining = if (offset > limit) limit else offset
                val negOffset = -coerceAtMostRemaining
                val reverse = offsetState.reverse
                // When reverse is false, the negated offset goes to PlacementBlock's first offset
                // argument and 0 to the second. When reverse is true they swap, so offset 30 gives
                // (-30, 0) or (0, -30).
                val reverseOffset = if (reverse) 0 else negOffset
                val orientationOffset = if (reverse) negOffset else 0

                scope.withMotionFrameOfReferencePlacement(
                    PlacementBlock(placeable, reverseOffset, orientationOffset, 2)
                )
                return Unit
            }
        }
    }
}
