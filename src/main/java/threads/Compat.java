package threads;

/** The device-dependent helpers that SdkCompat picks one implementation of; the files name no member. */
public interface Compat {
}
