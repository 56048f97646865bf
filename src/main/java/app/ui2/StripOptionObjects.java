/*
 * Four preallocated StripState instances exposed as constants. This class adds no fields or
 * methods beyond what StripState provides.
 */
package app.ui2;

public final class StripOptionObjects extends StripState {
    public static final StripOptionObjects first = new StripOptionObjects();
    public static final StripOptionObjects second = new StripOptionObjects();
    public static final StripOptionObjects third = new StripOptionObjects();
    public static final StripOptionObjects fourth = new StripOptionObjects();
}
