package androidx.navigation.serialization;

import kotlin.jvm.functions.Function0;

import serial.TypeSerializer;

/**
 * Deferred call on the captured TypeSerializer: c == 0 runs one RouteSerializerKt helper and any
 * other value the other.
 */
public final class a_2 implements Function0 {
    public final int c;
    public final TypeSerializer d;

    public a_2(TypeSerializer serializer, int i) {
        this.c = i;
        this.d = serializer;
    }

    @Override
    public final Object invoke() {
        switch (this.c) {
            case 0:
                return RouteSerializerKt.e(this.d);
            default:
                return RouteSerializerKt.b(this.d);
        }
    }
}
