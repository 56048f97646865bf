package threads;

/** SdkCompat's pick below API 34. */
public final class LegacyCompat implements Compat {
}
