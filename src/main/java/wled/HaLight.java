/*
 * Immutable value describing one light: entity id, name, state, colour modes, colour and
 * colour-temperature support flags, and a kelvin range. equals and hashCode cover all eight
 * fields, and toString lists them in declaration order.
 */
package wled;

import androidx.compose.foundation.text.input.internal.r_2;

import java.util.ArrayList;

import util.HashHelpers;

public final class HaLight {
   public final String entityId;
   public final String name;
   public final String state;
   /**
    * Compared with ArrayList.equals, so both element order and element equality matter.
    */
   public final ArrayList colorModes;
   public final boolean supportsColor;
   public final boolean supportsColorTemp;
   public final int minKelvin;
   public final int maxKelvin;

   /**
    * Stores the arguments as given: no null checks, no copy of colorModes, and no check that
    * minKelvin is at most maxKelvin.
    */
   public HaLight(String entityId, String name, String state, ArrayList colorModes, boolean supportsColor, boolean supportsColorTemp, int minKelvin, int maxKelvin) {
      this.entityId = entityId;
      this.name = name;
      this.state = state;
      this.colorModes = colorModes;
      this.supportsColor = supportsColor;
      this.supportsColorTemp = supportsColorTemp;
      this.minKelvin = minKelvin;
      this.maxKelvin = maxKelvin;
   }

   /** Colour temperature (CCT) support, as the light list reads it. */
   public final boolean getSupportsCct() {
      return this.supportsColorTemp;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof HaLight) {
            HaLight light = (HaLight)other;
            // entityId, name, state and colorModes of this instance are dereferenced directly, so
            // a null in any of them throws NullPointerException; the fields of the other light may
            // be null.
            return this.entityId.equals(light.entityId) && this.name.equals(light.name) && this.state.equals(light.state) && this.colorModes.equals(light.colorModes) && this.supportsColor == light.supportsColor && this.supportsColorTemp == light.supportsColorTemp && this.minKelvin == light.minKelvin && this.maxKelvin == light.maxKelvin;
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields with multiplier 31 in declaration order; hashStep receives each string,
      // the running hash and 31.
      int hash = this.entityId.hashCode() * 31;
      int nameHash = HashHelpers.hashStep(this.name, hash, 31);
      int stateHash = HashHelpers.hashStep(this.state, nameHash, 31);
      // Booleans add 1231 for true and 1237 for false, the values Boolean.hashCode uses, so equal
      // lights always hash alike.
      return ((((this.colorModes.hashCode() + stateHash) * 31 + (this.supportsColor ? 1231 : 1237)) * 31 + (this.supportsColorTemp ? 1231 : 1237)) * 31 + this.minKelvin) * 31 + this.maxKelvin;
   }

   @Override
   public final String toString() {
      StringBuilder builder = r_2.s("HaLight(entityId=", this.entityId, ", name=", this.name, ", state=");
      builder.append(this.state);
      builder.append(", colorModes=");
      builder.append(this.colorModes);
      builder.append(", supportsColor=");
      builder.append(this.supportsColor);
      builder.append(", supportsColorTemp=");
      builder.append(this.supportsColorTemp);
      builder.append(", minKelvin=");
      builder.append(this.minKelvin);
      builder.append(", maxKelvin=");
      builder.append(this.maxKelvin);
      builder.append(")");
      return builder.toString();
   }
}
