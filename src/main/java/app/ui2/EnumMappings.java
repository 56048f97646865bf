/*
 * Builds three lookup tables once, at class load, that turn an enum constant's ordinal into a
 * small case number for switch statements. Each table is sized by values().length. Listed
 * constants get 1, 2, 3 and so on in the order written, and any constant not listed keeps the
 * default 0. Every assignment sits in its own try block, so a constant absent at runtime raises a
 * NoSuchFieldError that is swallowed. That leaves only its slot at 0 instead of failing class
 * initialization.
 */
package app.ui2;

import com.cytelor.ambient.data.DeviceType;
import com.cytelor.ambient.data.ImageRotation;
import com.cytelor.ambient.data.StripPosition;

// Ordinal-to-case tables used by switches over these enums
public abstract class EnumMappings {
    /**
     * Read with DeviceType.ordinal(); the four listed device types map to 1 through 4.
     */
    public static final int[] $SwitchMap$com$symi$ambient$data$DeviceType;
    /**
     * Only two strip positions are listed, so any other StripPosition reads as 0.
     */
    public static final int[] $SwitchMap$com$symi$ambient$data$StripPosition;
    /**
     * Four rotations map to 1 through 4 in the order they are assigned below.
     */
    public static final int[] $SwitchMap$com$symi$ambient$data$ImageRotation;

    static {
        int[] deviceTypes = new int[DeviceType.values().length];
        try {
            deviceTypes[DeviceType.WLED.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            deviceTypes[DeviceType.HUE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            deviceTypes[DeviceType.YEELIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            deviceTypes[DeviceType.SIMULATED.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$symi$ambient$data$DeviceType = deviceTypes;
        int[] stripPositions = new int[StripPosition.values().length];
        try {
            stripPositions[StripPosition.TOP.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            stripPositions[StripPosition.BOTTOM.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$symi$ambient$data$StripPosition = stripPositions;
        int[] imageRotations = new int[ImageRotation.values().length];
        try {
            imageRotations[ImageRotation.IDENTITY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            imageRotations[ImageRotation.ROTATE_90_CW.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            imageRotations[ImageRotation.ROTATE_180.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            imageRotations[ImageRotation.ROTATE_90_CCW.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$com$symi$ambient$data$ImageRotation = imageRotations;
    }
}
