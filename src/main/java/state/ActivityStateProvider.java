/*
 * Saves the activity's own state: its title.
 */
package state;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityStateProvider {
    private final Activity activity;

    public ActivityStateProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new Bundle on every call holding only the activity's current title under "title";
     * StateRegistry stores it under the provider's key.
     */
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putCharSequence("title", activity.getTitle());
        return state;
    }
}
