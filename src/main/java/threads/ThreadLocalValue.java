package threads;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import util.ConfigDurations;

/**
 * {@link ThreadLocal} whose per-thread value is chosen by {@link #kind}:
 * <ul>
 *     <li>{@code 0} — a {@link Random}</li>
 *     <li>any other value — an HTTP date {@link java.text.SimpleDateFormat}</li>
 * </ul>
 */
public final class ThreadLocalValue<T> extends ThreadLocal<T> {

    public final int kind;

    public ThreadLocalValue(final int kind) {

        this.kind = kind;
    }

    /**
     * Creates a fresh value for this thread on first use.
     */
    @Override
    public T initialValue() {

        // The casts are unchecked. T must match kind (Random for 0, SimpleDateFormat otherwise),
        // or a ClassCastException appears where the value is used.
        return switch (this.kind) {
            case 0 -> (T) new Random();

            default -> {
                final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Non-lenient parsing rejects out-of-range fields such as day 32 instead of
                // rolling them into the next month.
                httpDateFormat.setLenient(false);
				// Dates are written and read in GMT, not the local zone.
                httpDateFormat.setTimeZone(ConfigDurations.GMT);
                yield (T) httpDateFormat;
            }
        };
    }
}
