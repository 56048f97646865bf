package y0;

/** Material3 checkbox's sizes as the callers' R8 build named them: {@code c}, the box's corner radius in dp. */
public final class r0_2 {

    public static final float c = 2f;

    private r0_2() {
    }
}
