package views;

import android.view.View;

import java.util.WeakHashMap;

/** Per-view animator bookkeeping shared by the comparators. */
public final class ViewCompatTags {
    public static final WeakHashMap<View, Object> viewMap = new WeakHashMap<>();
}
