/*
 * Places children in a grid of three columns, filled left to right and row by row, and skips any
 * child that is GONE. onMeasure gives every child the same exact cell width and adds up the
 * tallest height of each row. onLayout repeats the same walk to place the children. Both loops
 * must skip the same children and wrap after the same count, or the placed rows will not match the
 * measured height.
 */
package com.lanriren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal-width cells; a row is as tall as its tallest child.
 */
public class AutoGridLayout extends ViewGroup {
    private static final int COLUMNS = 3;

    public AutoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer division drops the remainder: 301 px with no padding gives 100 px cells and leaves 1
     * px unused at the right. Padding wider than the view gives a negative result.
     */
    private int cellWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Clamped to 0, because padding larger than the width would give a negative cell.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth(width)), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Width is forced to the cell. Height follows the child's layout params against the
            // parent's height spec, with no padding taken off.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at its third visible child and adds its tallest height; heights 40, 60
            // and 50 add 60.
            if (++column == COLUMNS) {
                height += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
        // Adds the last, partly filled row. When the visible count is a multiple of three,
        // rowHeight is already 0 here.
        height += rowHeight;
        // resolveSize keeps the summed height within an AT_MOST limit, or takes the size given by
        // an EXACTLY spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells come from the final width, so they match the measured cells only when the view got
        // the width it measured.
        int cell = cellWidth(r - l);
        int top = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + column * cell;
            // Children keep their measured size, so a child shorter than its row sits at the top
            // of the row.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++column == COLUMNS) {
                top += rowHeight;
                rowHeight = 0;
                column = 0;
            }
        }
    }
}
