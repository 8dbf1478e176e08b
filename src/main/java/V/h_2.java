/*
 * The delayed task that LyricTask kind 1 posts with the application context. Its work, writing an
 * app profile, has no counterpart in this module, so it only keeps what it was given.
 */
package V;

import android.content.Context;

public final class h_2 implements Runnable {
    private final Context context;
    private final int kind;

    public h_2(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
