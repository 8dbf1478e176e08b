/*
 * Plain stand-in of the music widget app's island content (host app, not available here): g is
 * the Context, k the shown package, h whether the wave shows, e the island extras; y(name,
 * packageName) switches the content to a package.
 */
package x7;

import android.content.Context;
import android.os.Bundle;

public class a {
    public Context g;
    public String k;
    public boolean h;
    public Bundle e;

    public a(Context context) {
        g = context;
    }

    public void y(String name, String packageName) {
        k = packageName;
    }
}
