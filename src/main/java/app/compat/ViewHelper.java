package app.compat;

import android.view.View;

import java.util.WeakHashMap;

/** Per-view animator bookkeeping shared by the list helpers. */
public final class ViewHelper {
    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();
}
