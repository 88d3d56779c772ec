/*
 * Base for container widgets that hold child widgets and size them through the parent's measurer
 * before subclasses place them. Padding is stored per side plus start and end, and
 * resolvePaddingDirection maps start and end onto resolved left and right for the given text
 * direction. One Measure object is reused for every child measurement, so each call overwrites the
 * inputs and outputs of the previous one. updateConstraints only marks children as being in a
 * virtual layout, and layoutChildren does the actual placement.
 */
package app.constraint;

import app.measure.BasicMeasure;

import java.util.HashSet;

public abstract class ConstraintContainer extends HelperWidget {
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;
    /**
     * Left and right padding after direction is applied. The left, right and start setters write
     * it directly, and resolvePaddingDirection may overwrite it.
     */
    private int resolvedPaddingLeft = 0;
    private int resolvedPaddingRight = 0;
    private boolean needsSolverUpdate = false;
    private int minWidth = 0;
    private int minHeight = 0;
    /**
     * Shared scratch object: it is filled with behaviours and limits before each measurer call and
     * read back afterwards, so two measurements must not interleave.
     */
    protected BasicMeasure.Measure measure = new BasicMeasure.Measure();
    /**
     * Cached on first use by measureChild from the parent; measureChildren looks the measurer up
     * again and does not use this field.
     */
    BasicMeasure.Measurer measurer = null;

    public int getResolvedPaddingLeft() {
        return resolvedPaddingLeft;
    }

    public int getResolvedPaddingRight() {
        return resolvedPaddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    @Override
    public void updateConstraints(ContentPresenter container) {
        invalidateChildren();
    }

    /**
     * Subclasses position their children inside the given box.
     */
    public abstract void layoutChildren(int left, int top, int right, int bottom);

    /**
     * Measures a single child with the given behaviours and limits, using the parent's measurer.
     */
    protected void measureChild(ConstraintWidget hc, ConstraintWidget.DimensionBehaviour horizontalBehavior, int horLimit, ConstraintWidget.DimensionBehaviour verticalBehavior, int verLimit) {
        // The measurer is fetched from the parent only once and then reused, so the parent must be
        // a ContentPresenter the first time this runs.
        if (measurer == null && getParent() != null) {
            measurer = ((ContentPresenter) getParent()).getMeasurer();
        }
        measure.horizontalBehavior = horizontalBehavior;
        measure.verticalBehavior = verticalBehavior;
        measure.horizontalDimension = horLimit;
        measure.verticalDimension = verLimit;
        measurer.measure(hc, measure);

        // Results are written back into the child, including the baseline flag and distance, so
        // the child's size matches the measurer's answer for these limits.
        hc.setWidth(measure.measuredWidth);
        hc.setHeight(measure.measuredHeight);

        hc.setHasBaseline(measure.measuredHasBaseline);
        hc.setBaselineDistance(measure.measuredBaseline);
    }

    /**
     * Measures all children except guidelines, treating match-constraint dimensions as wrap-content.
     * @return false if the parent provides no measurer
     */
    protected boolean measureChildren() {
        // Looked up locally on every call. Returning false lets callers skip measuring when there
        // is no parent or the parent supplies no measurer.
        BasicMeasure.Measurer measurer = null;
        if (parent != null) {
            measurer = ((ContentPresenter) parent).getMeasurer();
        }
        if (measurer == null) {
            return false;
        }
        for (int i = 0; i < widgetsCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (widget == null) {
                continue;
            }
            if (widget instanceof Guideline) {
                continue;
            }
            ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.getDimensionBehaviour(0);
            ConstraintWidget.DimensionBehaviour verticalBehavior = widget.getDimensionBehaviour(1);
            // Children whose width and height are both match-constraint with default 1 are skipped
            // and keep their current size.
            if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.matchConstraintDefaultWidth == 1
                    && verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                    && widget.matchConstraintDefaultHeight == 1) {
                continue;
            }
            // Remaining match-constraint sides are measured as wrap-content, with the child's
            // current width and height passed as limits. For example, a 0 by 40 child that is
            // match-constraint horizontally is measured with wrap-content width and limits 0 and
            // 40.
            if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                horizontalBehavior = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            }
            if (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                verticalBehavior = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
            }
            measure.horizontalBehavior = horizontalBehavior;
            measure.verticalBehavior = verticalBehavior;
            measure.horizontalDimension = widget.getWidth();
            measure.verticalDimension = widget.getHeight();
            measurer.measure(widget, measure);
            widget.setWidth(measure.measuredWidth);
            widget.setHeight(measure.measuredHeight);
            // Unlike measureChild, this loop updates only the baseline distance, not the
            // has-baseline flag.
            widget.setBaselineDistance(measure.measuredBaseline);
        }

        return true;
    }

    public boolean isNeedsSolverUpdate() {
        return needsSolverUpdate;
    }

    protected void setNeedsSolverUpdate(boolean needsSolverUpdate) {
        this.needsSolverUpdate = needsSolverUpdate;
    }

    public void resolvePaddingDirection(boolean isRtl) {
        // Resolution happens only when start or end padding is positive; otherwise the values set
        // through setPaddingLeft and setPaddingRight stay. Example: start 8 and end 4 in RTL give
        // resolved left 4 and right 8.
        if (paddingStart > 0 || paddingEnd > 0) {
            if (isRtl) {
                resolvedPaddingLeft = paddingEnd;
                resolvedPaddingRight = paddingStart;
            } else {
                resolvedPaddingLeft = paddingStart;
                resolvedPaddingRight = paddingEnd;
            }
        }
    }

    public void invalidateChildren() {
        // Flags every non-null child as inside a virtual layout; updateConstraints calls this on
        // each constraint update.
        for(int i = 0; i < widgetsCount; ++i) {
            ConstraintWidget ch = widgets[i];
            if (ch != null) {
                ch.setInVirtualLayout(true);
            }
        }
    }

    public boolean containsAnyChild(HashSet<ConstraintWidget> set) {
        boolean r = false;

        // Stops at the first child found in the set, so with no children the result is false.
        for(int i = 0; i < widgetsCount; ++i) {
            ConstraintWidget ch = widgets[i];
            if (set.contains(ch)) {
                r = true;
                break;
            }
        }

        return r;
    }

    public void setMinSize(int minWidth, int minHeight) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    /**
     * Sets every side, including start and end, but not the resolved values, which change only
     * through the individual setters or resolvePaddingDirection.
     */
    public void setPadding(int padding) {
        paddingLeft = padding;
        paddingTop = padding;
        paddingRight = padding;
        paddingBottom = padding;
        paddingStart = padding;
        paddingEnd = padding;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingEnd(int paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public void setPaddingLeft(int paddingLeft) {
        resolvedPaddingLeft = paddingLeft;
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        resolvedPaddingRight = paddingRight;
        this.paddingRight = paddingRight;
    }

    public void setPaddingStart(int paddingStart) {
        // Start padding is copied to both resolved sides until resolvePaddingDirection assigns end
        // and start separately.
        resolvedPaddingLeft = paddingStart;
        resolvedPaddingRight = paddingStart;
        this.paddingStart = paddingStart;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
