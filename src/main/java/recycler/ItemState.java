package recycler;

import androidx.recyclerview.widget.RecyclerView;

/** A pending prefetch: its list (null once detached), whether it is immediate, the list's velocity and the item's distance. */
public final class ItemState {
    public RecyclerView recyclerView;
    public boolean immediate;
    public int velocity;
    public int distance;
}
