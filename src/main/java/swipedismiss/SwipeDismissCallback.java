/*
 * Drives a horizontal swipe-to-dismiss gesture for a view under a SwipeDismissBehavior, acting as
 * the drag callback the drag helper consults. Capture records the pointer and the view's starting
 * left edge. That origin then bounds horizontal clamping, sets the fade during movement and picks
 * the settle target on release. Vertical motion stays at the current top. On release the view
 * either slides one full width away or returns to the origin, and a SettleRunnable is posted when
 * the behavior's helper call accepts that target.
 */
package swipedismiss;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

import common.DragCallback;

import java.util.WeakHashMap;

import motion.SettleRunnable;

import views.ViewRegistry;

public final class SwipeDismissCallback extends DragCallback {
    /**
     * -1 means no pointer is held; onViewReleased resets it to -1, which lets tryCaptureView
     * accept any pointer again.
     */
    public int activePointerId = -1;
    /**
     * Set in onViewCaptured; every clamp, fade and settle computation is measured from this
     * origin.
     */
    public int originalCapturedViewLeft;
    public final SwipeDismissBehavior swipeDismissBehavior;

    public SwipeDismissCallback(SwipeDismissBehavior swipeBehavior) {
        super(0);
        this.swipeDismissBehavior = swipeBehavior;
    }

    /**
     * Keeps the left edge within one view width of the origin, on the side the direction allows.
     * Example: origin 100, width 300, direction 0 and a left-to-right layout give the range
     * 100..400, so a requested left of 50 returns 100. Any direction value other than 0 or 1
     * allows -200..400.
     */
    @Override
    public final int clampViewPositionHorizontal(View view, int left) {
        int min;
        int max;
        WeakHashMap weakHashMap = ViewRegistry.viewMap;
        // Layout direction 1 is right-to-left, which mirrors the allowed side for directions 0 and
        // 1.
        boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int direction = this.swipeDismissBehavior.d;
        if (direction == 0) {
            if (rtl) {
                min = this.originalCapturedViewLeft - view.getWidth();
                max = this.originalCapturedViewLeft;
            } else {
                min = this.originalCapturedViewLeft;
                max = view.getWidth() + min;
            }
        } else if (direction == 1) {
            if (rtl) {
                min = this.originalCapturedViewLeft;
                max = view.getWidth() + min;
            } else {
                min = this.originalCapturedViewLeft - view.getWidth();
                max = this.originalCapturedViewLeft;
            }
        } else {
            min = this.originalCapturedViewLeft - view.getWidth();
            max = view.getWidth() + this.originalCapturedViewLeft;
        }
        return Math.min(Math.max(min, left), max);
    }

    /**
     * Returning the current top keeps the view from moving vertically.
     */
    @Override
    public final int clampViewPositionVertical(View view, int top) {
        return view.getTop();
    }

    /**
     * Reports the full width as the range, the same span the clamp allows on each side.
     */
    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    /**
     * Records the pointer and the origin before anything else reads them.
     */
    @Override
    public final void onViewCaptured(View view, int activePointerId) {
        this.activePointerId = activePointerId;
        this.originalCapturedViewLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior behavior = this.swipeDismissBehavior;
            // Flag stays set only while the parent is asked not to intercept.
            behavior.c = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.c = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        this.swipeDismissBehavior.getClass();
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top) {
        float alphaStart = child.getWidth() * this.swipeDismissBehavior.e;
        float alphaEnd = child.getWidth() * this.swipeDismissBehavior.f;
        float distance = Math.abs(left - this.originalCapturedViewLeft);
        if (distance <= alphaStart) {
            child.setAlpha(1.0f);
            return;
        }
        if (distance >= alphaEnd) {
            child.setAlpha(0.0f);
        } else {
            float alpha = Math.max(0.0f, 1.0f - ((distance - alphaStart) / (alphaEnd - alphaStart)));
            child.setAlpha(Math.min(Math.max(alpha, 0.0f), 1.0f));
        }
    }

    /**
     * Chooses between dismissing and returning, then asks the behavior to settle the view at the
     * chosen left edge.
     */
    @Override
    public final void onViewReleased(View child, float xvel, float yvel) {
        boolean dismiss;
        int targetLeft;
        this.activePointerId = -1;
        int childWidth = child.getWidth();
        boolean dismissed = true;
        // A nonzero horizontal velocity decides by fling direction alone, and the drag distance is
        // ignored.
        if (xvel != 0.0f) {
            WeakHashMap weakHashMap = ViewRegistry.viewMap;
            boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // 0: start to end, 1: end to start, 2: either way.
            int direction = this.swipeDismissBehavior.d;
            if (direction == 2) {
                dismiss = true;
            } else if (direction == 0) {
                if (rtl) {
                    dismiss = xvel < 0.0f;
                } else {
                    dismiss = xvel > 0.0f;
                }
            } else if (direction != 1) {
                dismiss = false;
            } else {
                if (rtl) {
                    dismiss = xvel > 0.0f;
                } else {
                    dismiss = xvel < 0.0f;
                }
            }
        } else {
            // Without a fling, dismiss once dragged at least half the width.
            dismiss = Math.abs(child.getLeft() - this.originalCapturedViewLeft) >= Math.round(child.getWidth() * 0.5F);
        }
        // Example without a fling: width 300 needs round(150) = 150, so a drag of 160 dismisses
        // and a drag of 140 returns.
        if (dismiss) {
            // The view leaves toward a leftward fling, or toward the side it already sits on.
            // Example: origin 100, width 300, left 40 and no velocity give a target of -200.
            if (xvel < 0.0f || child.getLeft() < this.originalCapturedViewLeft) {
                targetLeft = this.originalCapturedViewLeft - childWidth;
            } else {
                targetLeft = this.originalCapturedViewLeft + childWidth;
            }
        } else {
            targetLeft = this.originalCapturedViewLeft;
            dismissed = false;
        }
        // Settling is scheduled only when the behavior's helper call returns true, and the
        // runnable is told whether this release dismissed.
        if (this.swipeDismissBehavior.a.o(targetLeft, child.getTop())) {
            SettleRunnable settleRunnable = new SettleRunnable(this.swipeDismissBehavior, child, dismissed);
            WeakHashMap weakHashMap2 = ViewRegistry.viewMap;
            child.postOnAnimation(settleRunnable);
        }
    }

    /**
     * Accepts a pointer only when none is held or it is the same one, and only if the behavior's r
     * check also passes for the child.
     */
    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        int capturedPointerId = this.activePointerId;
        return (capturedPointerId == -1 || capturedPointerId == pointerId) && this.swipeDismissBehavior.r(child);
    }
}
