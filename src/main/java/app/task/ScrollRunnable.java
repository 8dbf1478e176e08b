package app.task;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import app.ui.AutoScrollListener;
import app.ui.ScrollState;

/**
 * One frame of AutoScrollListener's scroll: restarts the ramp when asked (running), stops once the
 * ramp has ended or the list can't scroll, cancels the list's own touch on the first frame of a
 * press, then scrolls by speed times ramp value times elapsed time and posts itself again.
 */
public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final AutoScrollListener listener;

    public ScrollRunnable(int kind, AutoScrollListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        AutoScrollListener l = listener;
        if (!l.scrollingDown) {
            return;
        }
        ScrollState state = l.scrollState;
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (l.running) {
            l.running = false;
            state.startTime = now;
            state.lastTime = -1L;
            state.offset = now;
        }
        boolean rampEnded = state.lastTime >= 0 && now >= state.lastTime + state.elapsed;
        if (rampEnded || !l.canScroll()) {
            l.scrollingDown = false;
            return;
        }
        if (l.pressed) {
            l.pressed = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            l.listView.onTouchEvent(cancel);
            cancel.recycle();
        }
        float scale = state.computeValue(now) * (now - state.offset);
        state.offset = now;
        l.listView.scrollListBy((int) (state.deltaY * scale));
        l.listView.postOnAnimation(this);
    }
}
