/*
 * Immutable pair of float coordinates that compares and hashes by value.
 */
package wled;

public final class XYPoint {

   public final float x;
   public final float y;

   public XYPoint(float x, float y) {
      this.x = x;
      this.y = y;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof XYPoint)) {
         return false;
      } else {
         XYPoint point = (XYPoint)other;
         // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
         // matches floatToIntBits in hashCode.
         return Float.compare(this.x, point.x) == 0 && Float.compare(this.y, point.y) == 0;
      }
   }

   @Override
   public final int hashCode() {
      // x is weighted by 31, so swapping x and y usually changes the hash.
      return Float.floatToIntBits(this.y) + Float.floatToIntBits(this.x) * 31;
   }

   @Override
   public final String toString() {
      return "XYPoint(x=" + this.x + ", y=" + this.y + ")";
   }
}
