/*
 * Immutable bundle of layout values, made of four int measures and a two-pane flag. It has
 * value-based equals, hashCode and toString, so two specs with the same numbers compare equal and
 * hash alike.
 */
package app.ui2;

public final class EditLayoutSpec {
    public final int contentPadding;
    public final int cardCornerRadius;
    public final int cardInnerPadding;
    public final int itemSpacing;
    public final boolean useTwoPane;

    public EditLayoutSpec(int contentPadding, int cardCornerRadius, int cardInnerPadding, int itemSpacing, boolean useTwoPane) {
        this.contentPadding = contentPadding;
        this.cardCornerRadius = cardCornerRadius;
        this.cardInnerPadding = cardInnerPadding;
        this.itemSpacing = itemSpacing;
        this.useTwoPane = useTwoPane;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once. Otherwise the other object must be an EditLayoutSpec with
        // all five fields equal.
        if (this != obj) {
            if (!(obj instanceof EditLayoutSpec)) {
                return false;
            }
            EditLayoutSpec other = (EditLayoutSpec) obj;
            return this.contentPadding == other.contentPadding && this.cardCornerRadius == other.cardCornerRadius && this.cardInnerPadding == other.cardInnerPadding && this.itemSpacing == other.itemSpacing && this.useTwoPane == other.useTwoPane;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() { return (((((((contentPadding * 31) + cardCornerRadius) * 31) + cardInnerPadding) * 31) + itemSpacing) * 31) + (useTwoPane ? 1231 : 1237); }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder("EditLayoutSpec(contentPadding=");
        builder.append(this.contentPadding);
        builder.append(", cardCornerRadius=");
        builder.append(this.cardCornerRadius);
        builder.append(", cardInnerPadding=");
        builder.append(this.cardInnerPadding);
        builder.append(", itemSpacing=");
        builder.append(this.itemSpacing);
        builder.append(", useTwoPane=");
        builder.append(this.useTwoPane);
        builder.append(')');
        return builder.toString();
    }
}
