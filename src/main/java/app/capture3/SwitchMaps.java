/*
 * Static lookup tables that map enum ordinals to small consecutive case numbers for switch
 * statements over the device-related enums and CaptureMode. Each entry is written inside its own
 * NoSuchFieldError guard, so a missing enum constant leaves that slot at 0 and does not fail class
 * initialisation. The public field exposes the DeviceType table.
 */
package app.capture3;

import devicetype.DeviceInfo;

import com.cytelor.ambient.data.DeviceType;

public abstract class SwitchMaps {
    /**
     * It holds the DeviceType table: HUE maps to 1, YEELIGHT to 2, SIMULATED to 3 and WLED to 4,
     * and any other constant maps to 0.
     */
    public static final int[] $SwitchMap$app$device$DisplayType;

    static {
        // The arrays are sized by each enum's values().length, so there is one slot per constant.
        int[] displayTypes = new int[DeviceInfo.values().length];
        try {
            displayTypes[1] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            DeviceInfo tv = DeviceInfo.TV;
            displayTypes[0] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            DeviceInfo tv = DeviceInfo.TV;
            displayTypes[2] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        int[] deviceTypes = new int[DeviceType.values().length];
        try {
            deviceTypes[DeviceType.HUE.ordinal()] = 1;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            deviceTypes[DeviceType.YEELIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            deviceTypes[DeviceType.SIMULATED.ordinal()] = 3;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            deviceTypes[DeviceType.WLED.ordinal()] = 4;
        } catch (NoSuchFieldError unused7) {
        }
        $SwitchMap$app$device$DisplayType = deviceTypes;
        // The CaptureMode slots at ordinals 3, 4, 0, 2 and 1 receive the case numbers 1 through 5,
        // in that order.
        int[] captureMethods = new int[CaptureMode.values().length];
        try {
            captureMethods[3] = 1;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            CaptureMode method = CaptureMode.MEDIA_PROJECTION;
            captureMethods[4] = 2;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            CaptureMode method = CaptureMode.MEDIA_PROJECTION;
            captureMethods[0] = 3;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            CaptureMode method = CaptureMode.MEDIA_PROJECTION;
            captureMethods[2] = 4;
        } catch (NoSuchFieldError unused11) {
        }
        try {
            CaptureMode method = CaptureMode.MEDIA_PROJECTION;
            captureMethods[1] = 5;
        } catch (NoSuchFieldError unused12) {
        }
    }
}
