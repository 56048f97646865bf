/*
 * Maps each DeviceType ordinal to a switch case number from 1 to 4 (WLED, HUE, YEELIGHT,
 * SIMULATED); ordinals of unlisted constants stay 0.
 */
package wled;

import com.cytelor.ambient.data.DeviceType;

public abstract class DeviceTypeMap {
   public static final int[] $SwitchMap$com$symi$ambient$data$DeviceType;

   static {
      int[] mapping = new int[DeviceType.values().length];
      // NoSuchFieldError is swallowed so an enum lacking one of these constants still loads,
      // leaving that slot at 0.
      try {
         mapping[DeviceType.WLED.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[DeviceType.HUE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[DeviceType.YEELIGHT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[DeviceType.SIMULATED.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$symi$ambient$data$DeviceType = mapping;
   }
}
