package common;

import android.view.View;

/** What a drag helper asks while a view is dragged: whether to capture it, where it may go and what follows its release. */
public abstract class DragCallback {
    public final int kind;

    public DragCallback(int kind) {
        this.kind = kind;
    }

    public abstract boolean tryCaptureView(View child, int pointerId);

    public abstract void onViewCaptured(View view, int activePointerId);

    public abstract void onViewDragStateChanged(int state);

    public abstract void onViewPositionChanged(View child, int left, int top);

    public abstract void onViewReleased(View child, float xvel, float yvel);

    public abstract int getViewHorizontalDragRange(View view);

    public abstract int clampViewPositionHorizontal(View view, int left);

    public abstract int clampViewPositionVertical(View view, int top);
}
