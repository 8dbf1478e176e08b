/*
 * Base activity of the module's app: it keeps a registry of saved-state providers, whose states
 * it writes into the saved instance state, and tells its context-available listeners when the
 * activity is created.
 */
package compat;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

import state.StateRegistry;

public class CompatActivity extends Activity {
    public final SavedStateController savedStateController = new SavedStateController();
    private final ArrayList<ContextAvailableListener> contextAvailableListeners = new ArrayList<>();

    public final void addContextAvailableListener(ContextAvailableListener listener) {
        contextAvailableListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Listeners run before the activity's own creation, with the context attached.
        for (ContextAvailableListener listener : contextAvailableListeners) {
            listener.onContextAvailable(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedStateController.registry.saveState(outState);
    }

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }
}
