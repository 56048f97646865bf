package threads;

import android.os.Build;

import compat.ModernCompat;
import platform.BuildInfo;

/**
 * Holds the {@link Compat} implementation for this device: {@link LegacyCompat} when the recorded SDK level is
 * below API 34, otherwise {@link ModernCompat}.
 */
public abstract class SdkCompat {

	public static final Compat compat;

	static {

		// A null sdkInt selects ModernCompat, as does any level at or above API 34.
		compat = (BuildInfo.sdkInt != null && BuildInfo.sdkInt < Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
				? new LegacyCompat()
				: new ModernCompat();
	}

	public SdkCompat() {
	}

	public SdkCompat(final int unused) {
	}
}
