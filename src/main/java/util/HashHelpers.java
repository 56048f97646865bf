package util;

/** The hashing step of a generated hashCode: adds the field's hash to the running value, then multiplies. */
public final class HashHelpers {
   private HashHelpers() {
   }

   public static int hashStep(Object field, int hash, int multiplier) {
      return (hash + field.hashCode()) * multiplier;
   }
}
