/*
 * Deferred failure for polymorphic serializers: invoking it never returns a value, because both
 * branches throw IllegalArgumentException. Branch 0 reports a route-pattern failure, and any other
 * c reports an argument-generation failure.
 */
package androidx.navigation.serialization;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.descriptors.ContextAwareKt;

import kotlinx.serialization.KSerializer;

public final class a_2 implements Function0 {
    public final int c;
    public final KSerializer d;

    public a_2(KSerializer serializer, int i) {
        this.c = i;
        this.d = serializer;
    }

    @Override
    public final Object invoke() {
        switch (this.c) {
            case 0:
                // The class name is the simple name of the KClass captured by the serializer's
                // descriptor. When none is captured, the concatenation prints "null" in its place,
                // as in "...polymorphic class null. Routes...".
                throw new IllegalArgumentException("Cannot generate route pattern from polymorphic class " + (ContextAwareKt.getCapturedKClass(d.getDescriptor()) == null ? null : ContextAwareKt.getCapturedKClass(d.getDescriptor()).getSimpleName()) + ". Routes can only be generated from concrete classes or objects.");
            default:
                throw new IllegalArgumentException("Cannot generate NavArguments for polymorphic serializer " + d + ". Arguments can only be generated from concrete classes or objects.");
        }
    }
}
