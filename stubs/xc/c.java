/*
 * Plain stand-in of the music widget app's event dispatcher (host app, not available here): c()
 * gives the one dispatcher and m(Object) records each posted event in order.
 */
package xc;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private static final c INSTANCE = new c();
    public final List<Object> posted = new ArrayList<>();

    public static c c() {
        return INSTANCE;
    }

    public void m(Object event) {
        posted.add(event);
    }
}
