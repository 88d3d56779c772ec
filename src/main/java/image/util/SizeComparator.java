/*
 * Orders sizes by pixel area, from smallest to largest, or the other way round when reverse is
 * set.
 */
package image.util;

import android.util.Size;

import java.util.Comparator;

public final class SizeComparator implements Comparator{
    private boolean mReverse;
    public SizeComparator() {
        this(false);
    }
    public SizeComparator(boolean reverse) {
        mReverse = reverse;
    }
    public int compareSizes(Size size, Size other) {
        // The area is computed as a long so that the product of width and height cannot overflow
        // an int.
        long lhsArea = (long) size.getWidth() * size.getHeight();
        long rhsArea = (long) other.getWidth() * other.getHeight();
        int result = Long.signum(lhsArea - rhsArea);
        // For example 1920x1080 against 1280x720 gives 1, or -1 when reversed, so the larger size
        // comes first.
        return (mReverse) ? (result * -1) : result;
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareSizes((Size) o1, (Size) o2);
    }
}
