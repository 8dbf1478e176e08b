package items;

/** An item ordered by its index. */
public class IndexedItem {
    public int index;
}
