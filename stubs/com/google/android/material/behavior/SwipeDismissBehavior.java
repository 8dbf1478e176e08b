/*
 * Stand-in for Material Components' SwipeDismissBehavior, which no registry here serves: the
 * swipe direction, fade range and settle helper that the module's swipe callback reads.
 */
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    public interface OnDismissListener {
        void onDismiss(View view);
    }

    /** Settles the captured view toward a target, half the remaining distance per frame. */
    public static final class Settler {
        public View capturedView;
        private int finalLeft;
        private int finalTop;

        /** Starts settling; false when there is no view or it already sits at the target. */
        public boolean o(int left, int top) {
            finalLeft = left;
            finalTop = top;
            return capturedView != null && (capturedView.getLeft() != left || capturedView.getTop() != top);
        }

        /** Moves one step; true while the target is not reached. */
        public boolean continueSettling() {
            int dx = finalLeft - capturedView.getLeft();
            int dy = finalTop - capturedView.getTop();
            capturedView.offsetLeftAndRight(Math.abs(dx) > 1 ? dx / 2 : dx);
            capturedView.offsetTopAndBottom(Math.abs(dy) > 1 ? dy / 2 : dy);
            return capturedView.getLeft() != finalLeft || capturedView.getTop() != finalTop;
        }
    }

    public final Settler a = new Settler();
    /** True while the parent is asked not to intercept touches. */
    public boolean c;
    /** 0: start to end, 1: end to start, 2: either way. */
    public int d = 2;
    /** Fade starts and ends at these fractions of the view's width. */
    public float e = 0.1f;
    public float f = 0.6f;
    public OnDismissListener listener;

    /** Whether a view may be swiped away. */
    public boolean r(View view) {
        return true;
    }
}
