package shutdown;

import android.content.Intent;

import java.util.Set;

import collections.SetBuilders;

/**
 * Intent action strings used to classify power / wake broadcasts.
 */
public abstract class PowerEventActions {

    /**
     * Vendor broadcast actions signalling power-off or standby.
     */
    public static final Set<String> powerOffActions = SetBuilders.setOf(new String[]{
            "ZTE_POWER_STANDBY",
            "ZTE_POWER_OFF",
            "com.zte.cecstandby",
            "haoshi.com.myadver.ShutDown",
            "android.hdmi.cec.suspend"
    });
	
	/**
	 * Broadcast actions signalling that the user or the display is active again.
     */
    public static final Set<String> wakeActions = SetBuilders.setOf(new String[]{
            Intent.ACTION_USER_PRESENT,
            "android.intent.action.HDMI_PLUGGED"
    });
}
