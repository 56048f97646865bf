/*
 * An immutable holder for six strip layout values, with equality, hashing and text form over all
 * of them. Two specs with the same numbers and grid flag compare equal and hash alike, which makes
 * the class usable as a map key or a change-check value.
 */
package app.ui2;

public final class StripsLayoutSpec {
    public final int contentPadding;
    public final int cardCornerRadius;
    public final int cardInnerPadding;
    public final int itemSpacing;
    public final boolean useGrid;
    public final int gridColumns;

    public StripsLayoutSpec(int contentPadding, int cardCornerRadius, int cardInnerPadding, int itemSpacing, boolean useGrid, int gridColumns) {
        this.contentPadding = contentPadding;
        this.cardCornerRadius = cardCornerRadius;
        this.cardInnerPadding = cardInnerPadding;
        this.itemSpacing = itemSpacing;
        this.useGrid = useGrid;
        this.gridColumns = gridColumns;
    }

    @Override
    public final boolean equals(Object other) {
        // An identical reference returns true first. Otherwise the result is true only for another
        // StripsLayoutSpec matching on every field, and false for null or other types.
        if (this != other) {
            if (other instanceof StripsLayoutSpec) {
                StripsLayoutSpec that = (StripsLayoutSpec) other;
                if (this.contentPadding == that.contentPadding && this.cardCornerRadius == that.cardCornerRadius && this.cardInnerPadding == that.cardInnerPadding && this.itemSpacing == that.itemSpacing && this.useGrid == that.useGrid && this.gridColumns == that.gridColumns) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier hash that uses 1231 for true and 1237 for false, like Boolean.hashCode.
        // All-zero fields with useGrid false give 1237 * 31 = 38347.
        return ((((this.contentPadding * 31 + this.cardCornerRadius) * 31 + this.cardInnerPadding) * 31 + this.itemSpacing) * 31 + (this.useGrid ? 1231 : 1237)) * 31 + this.gridColumns;
    }

    @Override
    public final String toString() {
        // The labelled fragments and the first four values go through r_2.p and r_2.y in field
        // order. useGrid and gridColumns are appended afterwards, ending with a closing
        // parenthesis.
        StringBuilder builder = androidx.compose.foundation.text.input.internal.r_2.p("StripsLayoutSpec(contentPadding=", this.contentPadding, ", cardCornerRadius=", this.cardCornerRadius, ", cardInnerPadding=");
        androidx.compose.foundation.text.input.internal.r_2.y(builder, this.cardInnerPadding, ", itemSpacing=", this.itemSpacing, ", useGrid=");
        return builder.append(this.useGrid).append(", gridColumns=").append(this.gridColumns).append(")").toString();
    }
}
