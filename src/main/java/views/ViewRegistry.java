package views;

import android.view.View;

import java.util.WeakHashMap;

/** Per-view animator bookkeeping shared by the swipe helpers. */
public final class ViewRegistry {
    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();
}
