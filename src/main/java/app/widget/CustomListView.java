package app.widget;

import android.content.Context;
import android.widget.ListView;

/** The list that AutoScrollListener scrolls. */
public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }
}
