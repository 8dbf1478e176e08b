/*
 * Plain stand-in of the music widget app's island view content (host app, not available here):
 * o(state, flags) keeps the requested island state.
 */
package x7;

import android.content.Context;

public class t extends a {
    public int state;

    public t(Context context) {
        super(context);
    }

    public void o(int state, int flags) {
        this.state = state;
    }
}
