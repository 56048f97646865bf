package platform;

import android.os.Build;

/** The SDK level recorded for this device. */
public final class BuildInfo {

    public static final Integer sdkInt = Build.VERSION.SDK_INT;

    private BuildInfo() {
    }
}
