/*
 * Keeps the page transformer itself instead of handing it to ViewPager. After every scroll step it
 * gives each non-decor child a position measured from its left edge to the scroll offset, in units
 * of the padded content width.
 */
package com.quadevel.androidcommons.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that applies its {@link ViewPager.PageTransformer} with a position computed from the child's
 * left edge relative to the scroll position, excluding the horizontal padding of the pager.
 */
public class FixedTransformerViewPager extends ViewPager {
    /**
     * Set only through setPageTransformer; while null, transformPages does nothing.
     */
    ViewPager.PageTransformer pageTransformer;

    protected FixedTransformerViewPager() {
        super(null, null);
    }

    public FixedTransformerViewPager(Context context) {
        super(context);
    }

    public FixedTransformerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        // Not passed to super, so reverseDrawingOrder is ignored and the base ViewPager never
        // holds this transformer.
        this.pageTransformer = transformer;
    }

    protected void transformPages(int position, float offset, int offsetPixels) {
        final int pagerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (this.pageTransformer != null) {
            final int scrollX = getScrollX();
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp.isDecor) {
                    continue;
                }
                // With 20 left padding, a content width of 400 and scrollX 0, a child at left 420
                // gives (420 - 20 - 0) / 400 = 1, one page to the right.
                final float transformPos = (float) (child.getLeft() - getPaddingLeft() - scrollX) / (pagerWidth);
                pageTransformer.transformPage(child, transformPos);
            }
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // The position and offset arguments go unused, because transformPages works from the
        // children's layout and the scroll offset.
        transformPages(position, offset, offsetPixels);
    }
}
