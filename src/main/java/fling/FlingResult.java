/*
 * Holds a distance and slope pair, such as FlingCurve.computeFling returns, and compares it by
 * value so equal results match in equality checks and hash-based collections.
 */
package fling;

/**
 * Immutable result container for the fling curve.
 */
public final class FlingResult {

    /**
     * Fraction of total distance travelled at this time (0–1).
     */
    public final float distanceCoefficient;

    /**
     * Slope of the distance curve at the sampled position.
     */
    public final float velocityCoefficient;

    public FlingResult(final float distanceCoefficient, final float velocityCoefficient) {

        this.distanceCoefficient = distanceCoefficient;
        this.velocityCoefficient = velocityCoefficient;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }
        if (!(o instanceof FlingResult)) {
            return false;
        }
        final FlingResult other = (FlingResult) o;
        // Float.compare, unlike ==, treats NaN as equal to itself and 0.0 as different from -0.0,
        // which matches the floatToIntBits values that hashCode uses.
        if (Float.compare(distanceCoefficient, other.distanceCoefficient) != 0) {
            return false;
        }
        return Float.compare(velocityCoefficient, other.velocityCoefficient) == 0;
    }

    @Override
    public int hashCode() {

        // Weighting the first field by 31 gives swapped pairs such as (a, b) and (b, a) different
        // hashes in most cases.
        return Float.floatToIntBits(distanceCoefficient) * 31 + Float.floatToIntBits(velocityCoefficient);
    }

    @Override
    public String toString() {

        return "FlingResult(distanceCoefficient=" + distanceCoefficient
                + ", velocityCoefficient=" + velocityCoefficient + ')';
    }
}
