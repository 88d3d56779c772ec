/*
 * Decides whether a pixel size fits an aspect ratio, either exactly or within 16-pixel alignment
 * for sizes whose area reaches a limit, and orders ratios by how well they cover a target ratio.
 * isAspectRatioSupported uses SizeUtil.UPPER_BOUND as the limit. isAlignedAspectRatio picks which
 * dimension is a multiple of 16, and isWithinAlignedRange tests whether the other dimension,
 * scaled by the ratio, lands within one 16-pixel step of it. AspectRatioComparator draws each
 * ratio as a rectangle fitted into the fallback ratio's box and compares those rectangles with the
 * target's.
 */
package image.util;

import android.graphics.RectF;
import android.util.Rational;
import android.util.Size;

import sizes.SizeUtil;

import checks.Preconditions;

import java.util.Comparator;

public abstract class AspectRatioUtil {
    public static final Rational RATIO_4_3= new Rational(4, 3);
    public static final Rational RATIO_3_4= new Rational(3, 4);
    public static final Rational RATIO_16_9= new Rational(16, 9);
    public static final Rational RATIO_9_16= new Rational(9, 16);
    public static boolean isAspectRatioSupported(Size size, Rational aspectRatio) {
        return isAspectRatioSupportedUpTo(size,aspectRatio,SizeUtil.UPPER_BOUND);
    }
    public static boolean isAspectRatioSupportedUpTo(Size size, Rational aspectRatio, Size sizeLimit) {
        // A null ratio never matches, and an exact match such as 1920x1080 against 16:9 succeeds
        // whatever the limit.
        if (aspectRatio == null) return false;
        Rational sizeRational = new Rational(size.getWidth(), size.getHeight());
        if(aspectRatio.equals(sizeRational)) {
            return true;
        } else if(SizeUtil.getArea(size) >=SizeUtil.getArea(sizeLimit)){
            return isAlignedAspectRatio(size,aspectRatio);
        }
        else return false;
    }
    private static boolean isAlignedAspectRatio( Size size,Rational aspectRatio) {
        int width = size.getWidth();
        int height = size.getHeight();
        // Used when the height is the aligned side, so that width times the inverse ratio is
        // compared with the height.
        Rational inverseAspectRatio = new Rational(aspectRatio.getDenominator(), aspectRatio.getNumerator());
        if (width % 16 == 0 && height % 16 == 0) {
            // For example 1920x1088 against 16:9 is not an exact match; (1088 - 16) * 16 / 9 ≈
            // 1905.8, which lies between 1904 and 1936, so it passes.
            return isWithinAlignedRange(Math.max(0, height - 16),width,aspectRatio) || isWithinAlignedRange( Math.max(0, width - 16),height,inverseAspectRatio);
        }
        if (width % 16 == 0) {
            return isWithinAlignedRange( height,width,aspectRatio);
        }
        if (height % 16 == 0) {
            return isWithinAlignedRange( width,height, inverseAspectRatio);
        }
        // When neither side is a multiple of 16, there is no aligned side to compare against, so
        // the answer is false.
        return false;
    }
    // sizeAlign must be a multiple of 16; checks that the scaled size lies within one 16px step of it
    private static boolean isWithinAlignedRange( int sizeMain, int sizeAlign,Rational aspectRatio) {
        Preconditions.checkArgument(sizeAlign % 16 == 0);
        // Scales sizeMain by the ratio; the open interval (sizeAlign - 16, sizeAlign + 16) is the
        // accepted band, with its lower end clamped at 0.
        final double calculatedAR = (double) (sizeMain * aspectRatio.getNumerator()) / aspectRatio.getDenominator();
        return calculatedAR > Math.max(0, sizeAlign - 16) && calculatedAR < sizeAlign + 16;
    }
    public static final class AspectRatioComparator implements Comparator {
        private final Rational targetRatio;
        private final Rational fallbackRatio;
        private final RectF targetRect;
        public AspectRatioComparator(Rational targetRatio, Rational defaultRatio) {
            this.targetRatio = targetRatio;
            // Default uses 4:3 if no default ratio is set.
            this.fallbackRatio = (defaultRatio == null) ? new Rational(4, 3) : defaultRatio;
            this.targetRect = toRect(this.targetRatio);
        }
        /**
         * Orders ratios so that those whose rectangle covers the target's come first, the smallest
         * such rectangle first; if neither covers it, the larger overlap wins. With a 4:3 fallback
         * and a 16:9 target (4x2.25), 4:3 (4x3) sorts before 1:1 (3x3), because 3 is less than the
         * target width of 4.
         */
        public int compareRatios(Rational lhs, Rational rhs) {
            // Shortcut if the ratios are the same
            if (lhs.equals(rhs)) {
                return 0;
            }
            RectF rect1 = toRect(lhs);
            RectF rect2 = toRect(rhs);
            boolean lhsContainsTarget = contains(rect1, targetRect);
            boolean rhsContainsTarget = contains(rect2, targetRect);
            if (lhsContainsTarget && rhsContainsTarget) {
                // When both cover the target, the smaller area gives a negative sign, so the
                // tighter fit sorts first.
                return (int) Math.signum(area(rect1) - area(rect2));
            } else if (lhsContainsTarget) {
                return -1;
            } else if (rhsContainsTarget) {
                return 1;
            }
            // If neither contains targetRatio, compare of intersection rect
            return -(int) Math.signum(overlapArea(rect1, targetRect) - overlapArea(rect2, targetRect));
        }
        /**
         * Fits the ratio into the fallback box: a wider ratio keeps the fallback's width and
         * shrinks the height, and a narrower one keeps its height and shrinks the width. With 4:3,
         * 16:9 gives 4x2.25 and 1:1 gives 3x3.
         */
        private RectF toRect(Rational rational) {
            if (rational.floatValue() == fallbackRatio.floatValue()) {
                return new RectF(0, 0, fallbackRatio.getNumerator(), fallbackRatio.getDenominator());
            } else if (rational.floatValue() > fallbackRatio.floatValue()) {
                // 16/9(rational) >4/3(default)
                float w = fallbackRatio.getNumerator();
                float h = fallbackRatio.getNumerator() * (float) rational.getDenominator() / rational.getNumerator();
                return new RectF(0, 0, w, h);
            } else {
                // 4/3(rational) < 5/4(default)
                float w = fallbackRatio.getDenominator() * (float) rational.getNumerator() / rational.getDenominator();
                float h = (float) fallbackRatio.getDenominator();
                return new RectF(0, 0, w, h);
            }
        }
        private float area(RectF rect) {
            return rect.width() * rect.height();
        }
        private boolean contains(RectF rect1, RectF rect2) {
            // Comparing only widths and heights is enough because every rectangle starts at the
            // origin.
            return rect1.width() >= rect2.width() && rect1.height() >= rect2.height();
        }
        private float overlapArea(RectF rect1, RectF rect2) {
            // The smaller width times the smaller height is the intersection area, again because
            // both rectangles share the origin.
            float w = (rect1.width() < rect2.width()) ? rect1.width() : rect2.width();
            float h = (rect1.height() < rect2.height()) ? rect1.height() : rect2.height();
            return w * h;
        }
        @Override
        public int compare(Object o1, Object o2) {
            return compareRatios((Rational) o1, (Rational) o2);
        }
    }
}
