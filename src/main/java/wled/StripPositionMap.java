/*
 * Maps each StripPosition ordinal to a switch case number, 1 for TV_BACK through 6 for
 * FULL_AVERAGE; constants not listed keep 0.
 */
package wled;

import com.cytelor.ambient.data.StripPosition;

public abstract class StripPositionMap {
   public static final int[] $SwitchMap$com$symi$ambient$data$StripPosition;

   static {
      // Sized from values(), so every ordinal has a slot even when the enum has more constants
      // than are listed here.
      int[] mapping = new int[StripPosition.values().length];
      // Each assignment sits in its own try block, so a constant missing from the enum leaves its
      // slot at 0 instead of failing class initialisation.
      try {
         mapping[StripPosition.TV_BACK.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[StripPosition.TOP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[StripPosition.BOTTOM.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[StripPosition.LEFT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[StripPosition.RIGHT.ordinal()] = 5;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[StripPosition.FULL_AVERAGE.ordinal()] = 6;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$com$symi$ambient$data$StripPosition = mapping;
   }
}
