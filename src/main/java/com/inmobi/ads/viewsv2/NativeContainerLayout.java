/*
 * A FrameLayout that accepts only ContainerLayoutParams and converts any other params a child
 * brings. Each element's size and its left and top margins, set by NativeViewFactory, then decide
 * where it sits.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays its children out at their left and top margins: the positions of the elements they show.
 */
public class NativeContainerLayout extends FrameLayout {

    public NativeContainerLayout(Context context) {
        super(context);
    }

    /** A child's size and its position as left and top margins, in pixels. */
    public static class ContainerLayoutParams extends FrameLayout.LayoutParams {
        public ContainerLayoutParams(int width, int height) {
            super(width, height);
        }

        public ContainerLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Returning false for other params makes the ViewGroup convert them through
        // generateLayoutParams when the child is added.
        return params instanceof ContainerLayoutParams;
    }

    @Override
    protected ContainerLayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new ContainerLayoutParams(params);
    }

    @Override
    protected ContainerLayoutParams generateDefaultLayoutParams() {
        // A child added without params wraps its content at zero margins, in the top-left corner.
        return new ContainerLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
