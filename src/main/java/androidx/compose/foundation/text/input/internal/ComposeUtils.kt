/*
 * Standalone helpers for text input code: fixed-order string concatenation and StringBuilder
 * chains, Log wrappers that build their message first, parameter and cast checks that throw,
 * protobuf size and hash arithmetic, placement offset math, a snapshot read kept out of
 * observation, and a weight modifier builder. The helpers keep no state between calls. The
 * builder-returning variants let a caller keep appending, as checkParameterFlag does with
 * builderFourStrings.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.foundation.text.input.internal

import android.os.Bundle
import androidx.compose.ui.Modifier
import androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.core.view.n_2
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import errors.ErrorReporter
import failures.IllegalState
import companion.CachedEntry
import kotlin.jvm.internal.Intrinsics
import lambdas.ContentLambda
import layoutmodifiers.WeightElement
import app.pricing.ComposeNodeState
import app.pricing.ContentEntry
import app.pricing.ContentHolder
import app.pricing.NodeValue
import snapshot.SnapshotFrames

fun getAggregateChildKindSet(layoutNode: LayoutNode): Int {
    return layoutNode.nodes.head.aggregateChildKindSet
}

/**
 * Inserts at index 1 of holder.slot rather than at the end, adding a ContentEntry whose first
 * field is null and whose lambda wraps entry.
 */
fun addContent(holder: ContentHolder, entry: ContentLambda) {
    val slot = holder.slot
    val mapping = androidx.navigation.internal.a_2(12)
    val platform = androidx.compose.ui.text.platform.a_2(entry, 1)
    val lambda = ContentLambda(-857469575, platform, true)
    slot.insert(1, ContentEntry(
        null,
        mapping,
        lambda))
}

fun placeWithOffset(
    placementScope: Placeable.PlacementScope,
    placeable: Placeable,
    other: Placeable,
    position: Long,
): Long {
    // The frame-of-reference step applies to placeable, but the returned offset comes from other:
    // position (10, 20) with an apparentToRealOffset of (3, -4) gives (13, 16), packed into a
    // Long.
    placementScope.handleMotionFrameOfReferencePlacement(placeable)
    return (IntOffset(position) + other.apparentToRealOffset).packedValue
}

/**
 * The output order differs from the argument order, because the string comes first:
 * concatIntString(5, "x") gives "x5".
 */
fun concatIntString(i: Int, str: String): String {
    return StringBuilder(str).append(i).toString()
}

fun computeSize(i: Int, i1: Int, i2: Int, i3: Int): Int {
    // Adds the varint byte count of i to the three addends: 300 encodes in 2 bytes, so
    // computeSize(300, 1, 1, 1) returns 5.
    return CodedOutputStream.computeUInt32SizeNoTag(i) + i1 + i2 + i3
}

fun concatIntStringString(
    i: Int,
    str: String,
    str2: String?,
): String {
    // A null str2 is appended as the text "null", and concatIntStringString(7, "a", "b") gives
    // "a7b".
    return StringBuilder(str).append(i).append(str2).toString()
}

fun concatStringIntChar(
    str: String,
    i: Int,
    c: Char,
): String {
    return StringBuilder()
        .append(str).append(i).append(c).toString()
}

/**
 * Null operands become "null", so concatStrings(null, "x") is "nullx".
 */
fun concatStrings(s1: String?, s2: String?) = s1 + s2

fun createChecked(message: String): IllegalState {
    throwIllegalStateExceptionForNullCheck(message)
    return IllegalState()
}

fun joinStrings(s1: String, s2: String?): String {
    return StringBuilder().append(s1).append(s2).toString()
}

fun joinThreeStrings(s1: String, s2: String?, s3: String?): String {
    return StringBuilder().append(s1).append(s2).append(s3).toString()
}

/**
 * Unlike the concat helpers, these return the open builder, so callers can append more before
 * calling toString.
 */
fun builderIntStrings(i1: Int, s1: String, s2: String?): StringBuilder {
    return StringBuilder(s1).append(i1).append(s2)
}

fun builderStringIntStringIntString(s1: String, i1: Int, s2: String?, i2: Int, s3: String?): StringBuilder {
    return StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3)
}

fun builderThreeStrings(s1: String, s2: String?, s3: String?): StringBuilder {
    return StringBuilder(s1).append(s2).append(s3)
}

fun builderStringsIntString(s1: String, s2: String?, s3: String?, i1: Int, s4: String?): StringBuilder {
    return StringBuilder().append(s1).append(s2).append(s3).append(i1).append(s4)
}

fun builderFourStrings(s1: String, s2: String?, s3: String?, s4: String?, s5: String?): StringBuilder {
    return StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5)
}

/**
 * The append helpers change the caller's builder and return its whole contents, including any text
 * it already held.
 */
fun appendIntString(builder: StringBuilder, i1: Int, s1: String?): String {
    builder.append(i1)
    builder.append(s1)
    return builder.toString()
}

fun appendStringChar(builder: StringBuilder, s1: String?, c1: Char): String {
    builder.append(s1)
    builder.append(c1)
    return builder.toString()
}

fun appendStrings(builder: StringBuilder, s1: String?, s2: String?): String {
    builder.append(s1)
    builder.append(s2)
    return builder.toString()
}

/**
 * Returns nothing, so the result is read from builder afterwards.
 */
fun appendIntStringIntString(builder: StringBuilder, i1: Int, s1: String?, i2: Int, s2: String?) {
    builder.append(i1)
    builder.append(s1)
    builder.append(i2)
    builder.append(s2)
}

/**
 * Throws the standard null-parameter exception, naming the method that called into
 * [Intrinsics], when [flag] is zero.
 */
fun checkParameterFlag(flag: Int, parameterName: String?) {
    if (flag == 0) {
        val stackTrace = Thread.currentThread().stackTrace
        val name = Intrinsics::class.java.name
        var index = 0
        // Skips frames up to the first Intrinsics frame and then past every consecutive one, so
        // element is the method that called into Intrinsics.
        while (stackTrace[index].className != name) {
            index++
        }
        while (stackTrace[index].className == name) {
            index++
        }
        val element = stackTrace[index]
        // Yields text such as "Parameter specified as non-null is null: method
        // com.example.Foo.bar, parameter name".
        val message = builderFourStrings("Parameter specified as non-null is null: method ", element.className, ".",
            element.methodName, ", parameter ").append(parameterName).toString()
        val e = NullPointerException(message)
        Intrinsics.j(e, Intrinsics::class.java.name)
        throw e
    }
}

/**
 * Any non-null value throws ClassCastException, and null returns without effect.
 */
fun failCastIfPresent(value: Any?) {
    if (value != null) {
        throw ClassCastException()
    }
}

fun logWarning(s1: String, s2: String?, tag: String?) {
    android.util.Log.w(tag, StringBuilder().append(s1).append(s2).toString())
}

fun logInfo(s1: String, s2: String?, s3: String?, tag: String?) {
    android.util.Log.i(tag, StringBuilder().append(s1).append(s2).append(s3).toString())
}

fun logWarningWithDetails(s1: String, s2: String?, s3: String?, s4: String?, tag: String?) {
    android.util.Log.w(tag, StringBuilder().append(s1).append(s2).append(s3).append(s4).toString())
}

fun containsCheckedKey(
    bundle: Bundle?,
    bundleName: String?,
    value: String?,
    valueName: String?,
    key: String?,
): Boolean {
    // value takes part only in this check. If this returns while bundle is null, bundle!! still
    // throws NullPointerException.
    Intrinsics.f(bundle, bundleName)
    Intrinsics.f(value, valueName)
    return bundle!!.containsKey(key)
}

fun hashStyle(style: TextStyle, addend: Int, factor: Int): Int {
    // Int arithmetic wraps on overflow: a hash of 10 with addend 3 and factor 31 gives 403.
    return (style.hashCode() + addend) * factor
}

/** Reads the current node value without recording the read in the active snapshot. */
fun n_2.obtainCachedEntry(
    slotId: Int
): CachedEntry {
    val data = this.b as ComposeNodeState
    val snapshot = SnapshotFrames.current()
    val observer = snapshot?.readObserver()
    // The read runs with observation off for the current snapshot, and the finally block restores
    // the previous state and observer even if the read or cast throws.
    val previous = SnapshotFrames.enterNonObservable(snapshot)
    val value = try {
        data.valueState.value as NodeValue
    } finally {
        SnapshotFrames.restoreNonObservable(snapshot, previous, observer)
    }
    // The cache lookup uses slotId together with the value's items and data.owner, and the factory
    // is built from slotId and value.
    return data.entryCache.getOrCreate(slotId, value.items, data.owner, androidx.navigation.internal.a_2(slotId, value))
}

fun weight(companion: Modifier.Companion, f2: Float): Modifier {
    // The negated comparison also catches NaN, so zero, negative values and NaN all reach
    // ErrorReporter.report.
    if (!(f2 > 0.0)) {
        ErrorReporter.report("invalid weight; must be greater than zero")
    }
    // Positive infinity is the only value above Float.MAX_VALUE, so it is clamped, and finite
    // weights pass through unchanged.
    return companion.then(WeightElement(if (f2 > Float.MAX_VALUE) Float.MAX_VALUE else f2, true))
}
