package deferred;

/** A named source of a long value, read through getValue; flag is what DeferredLongSource hands on. */
public abstract class LongSource {

    public final String name;
    public final boolean flag;

    public LongSource(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }

    public abstract long getValue();
}
