/*
 * Told by CompatActivity when its context is available; it applies the activity's title as the
 * window title before any view is shown.
 */
package compat;

import android.app.Activity;
import android.content.Context;

public final class ContextAvailableListener {
    private final Activity activity;

    public ContextAvailableListener(Activity activity) {
        this.activity = activity;
    }

    public void onContextAvailable(Context context) {
        activity.getWindow().setTitle(activity.getTitle());
    }
}
