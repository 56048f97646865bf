package compat;

import threads.Compat;

/** SdkCompat's pick at API 34 and above. */
public final class ModernCompat implements Compat {
}
