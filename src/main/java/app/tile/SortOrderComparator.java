/*
 * A Comparator whose rule is chosen by the kind given at construction. Kind 0 orders maps by their
 * lowercased label. Kind 1 orders by a Path field with nulls first. Any other kind uses the
 * elements' natural order.
 */
package app.tile;

import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import okio.Path;

public final class SortOrderComparator implements Comparator {
    public final int kind;

    public SortOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0:
                // Case-insensitive ordering by the "label" entry of each map
                String rightLabel = null;
                Object leftValue = ((Map) left).get("label");
                String leftLabel = leftValue instanceof String ? (String) leftValue : null;
                // A missing or non-String label becomes the empty string, so it sorts before any
                // non-empty label. For example, null against "Beta" compares "" to "beta", which
                // gives a negative result.
                String lowerCase = "";
                if (leftLabel != null) {
                    // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
                    leftLabel = leftLabel.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(leftLabel, "toLowerCase(...)");
                } else {
                    leftLabel = lowerCase;
                }
                Object rightValue = ((Map) right).get("label");
                if (rightValue instanceof String) {
                    rightLabel = (String) rightValue;
                }
                if (rightLabel != null) {
                    lowerCase = rightLabel.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                }
                // The identity shortcut mostly fires when both sides fell back to the same
                // empty-string literal.
                return leftLabel == lowerCase ? 0 : leftLabel.compareTo(lowerCase);
            case 1:
                Path first = ((Q3.e_2) left).a;
                Path second = ((Q3.e_2) right).a;
                // Null paths sort first. null against a path gives -1, a path against null gives
                // 1, and the same reference on both sides gives 0.
                return first == second ? 0 : first == null ? -1 : second == null ? 1 : first.compareTo(second);
            default:
                // The elements must be mutually Comparable, or the cast or compareTo throws
                // ClassCastException.
                return ((Comparable) left).compareTo(right);
        }
    }
}
