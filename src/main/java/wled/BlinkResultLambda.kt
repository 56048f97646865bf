/*
 * Callable that snapshots five shared Ref holders into a BlinkResult and hands it to onResult.
 */
package wled

import kotlin.jvm.internal.Ref

class BlinkResultLambda(
    private val onResult: (BlinkResult) -> Unit,
    private val ledCountRef: Ref.IntRef,
    private val successRef: Ref.BooleanRef,
    private val chipLabelRef: Ref.ObjectRef<String>,
    private val channelFamilyRef: Ref.ObjectRef<String>,
    private val ledTypeRef: Ref.IntRef
) {
    /**
     * The holders are read when invoke runs, not when the object is built, so later writes to them
     * show up; each call delivers a new result.
     */
    operator fun invoke() {
        val r = BlinkResult(
            ledCount = ledCountRef.element,
            success = successRef.element,
            chipLabel = chipLabelRef.element,
            channelFamily = channelFamilyRef.element,
            ledType = ledTypeRef.element
        )
        onResult(r)
    }
}
