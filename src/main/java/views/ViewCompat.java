package views;

import android.view.View;

/** View property reads used by the comparators. */
public final class ViewCompat {
    public static float getZ(View view) {
        return view.getZ();
    }
}
