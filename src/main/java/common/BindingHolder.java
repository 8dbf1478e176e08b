/*
 * The status screen's view binding: its root ScrollView and the TextView that shows the status.
 */
package common;

import android.widget.ScrollView;
import android.widget.TextView;

public final class BindingHolder {
    public final ScrollView root;
    public final TextView text;

    public BindingHolder(ScrollView root, TextView text) {
        this.root = root;
        this.text = text;
    }
}
