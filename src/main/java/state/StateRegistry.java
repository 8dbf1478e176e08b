/*
 * Saved-state providers by key; each provider's state is written under its key.
 */
package state;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StateRegistry {
    /**
     * The LinkedHashMap keeps registration order, so saveState writes bundles in that order;
     * registering an existing key replaces its provider but keeps its place.
     */
    private final LinkedHashMap<String, ActivityStateProvider> providers = new LinkedHashMap<>();

    public void registerProvider(String key, ActivityStateProvider provider) {
        providers.put(key, provider);
    }

    public void saveState(Bundle outState) {
        for (Map.Entry<String, ActivityStateProvider> entry : providers.entrySet()) {
            // If outState already holds this key, putBundle overwrites it.
            outState.putBundle(entry.getKey(), entry.getValue().saveState());
        }
    }
}
