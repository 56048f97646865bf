package b1;

import androidx.compose.runtime.Composer;

/** Compose runtime's {@code Composer.Empty} (the value of a slot nothing was remembered in), as the callers' R8 build named it. */
public final class o_2 {

    public static final Object a = Composer.Companion.getEmpty();

    private o_2() {
    }
}
