package motion;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** Moves a released view on each frame until it settles, then reports a dismissal to the behavior's listener. */
public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismissed;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismissed) {
        this.behavior = behavior;
        this.view = view;
        this.dismissed = dismissed;
    }

    @Override
    public void run() {
        if (behavior.a.continueSettling()) {
            view.postOnAnimation(this);
        } else if (dismissed && behavior.listener != null) {
            behavior.listener.onDismiss(view);
        }
    }
}
