/*
 * Immutable description of one output bus: index, start, length, pin, type, colour order and an
 * rgbwm value. getColorMode turns the numeric type into a channel label, while equals, hashCode
 * and toString cover all seven fields.
 */
package wled;

import androidx.compose.foundation.text.input.internal.r_2;

public final class WledBus {
   public final int start;
   public final int length;
   public final int pin;
   public final int type;
   public final int rgbwm;
   public final int colorOrder;
   public final int index;

   /**
    * Parameters come in the order index, start, length, pin, type, colorOrder, rgbwm, which
    * differs from the field order, so callers must pass colorOrder before rgbwm.
    */
   public WledBus(int index, int start, int length, int pin, int type, int colorOrder, int rgbwm) {
      this.index = index;
      this.start = start;
      this.length = length;
      this.pin = pin;
      this.type = type;
      this.colorOrder = colorOrder;
      this.rgbwm = rgbwm;
   }

   // Maps the WLED bus type number to the colour channels it drives.
   public final String getColorMode() {
      int busType = this.type;
      // Checks run in order: 0 gives UNKNOWN, and 34 or 45 return RGBCW before the white list is
      // tried.
      if (busType == 0) {
         return "UNKNOWN";
      } else if (busType == 34 || busType == 45) {
         return "RGBCW";
      } else if (busType != 21 && busType != 18 && busType != 19 && busType != 41 && busType != 42) {
         switch (busType) {
            case 28:
            case 32:
               return "RGBCW";
            case 29:
            case 30:
            case 31:
               return "RGBW";
            default:
               return "RGB";
         }
      } else {
         return "WHITE";
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof WledBus)) {
         return false;
      } else {
         WledBus bus = (WledBus)other;
         if (this.index != bus.index) {
            return false;
         } else if (this.start != bus.start) {
            return false;
         } else if (this.length != bus.length) {
            return false;
         } else if (this.pin != bus.pin) {
            return false;
         } else if (this.type != bus.type) {
            return false;
         } else if (this.colorOrder != bus.colorOrder) {
            return false;
         } else {
            return this.rgbwm == bus.rgbwm;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Standard multiplier-31 fold, starting from index and following the same field order that
      // equals checks.
      return (((((this.index * 31 + this.start) * 31 + this.length) * 31 + this.pin) * 31 + this.type) * 31 + this.colorOrder) * 31 + this.rgbwm;
   }

   @Override
   public final String toString() {
      StringBuilder builder = r_2.p("WledBus(index=", this.index, ", start=", this.start, ", length=");
      r_2.y(builder, this.length, ", pin=", this.pin, ", type=");
      r_2.y(builder, this.type, ", colorOrder=", this.colorOrder, ", rgbwm=");
      return r_2.l(builder, this.rgbwm, ")");
   }
}
