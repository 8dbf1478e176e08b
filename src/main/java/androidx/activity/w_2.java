/*
 * View lookup used by the status screen's binding.
 */
package androidx.activity;

import android.view.View;

public final class w_2 {
    private w_2() {
    }

    // The view with the given id in the tree under root, or null when there is none.
    public static View j(View root, int id) {
        return root.findViewById(id);
    }
}
