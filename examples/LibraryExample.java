/*
 * Library example: calls each library piece that no program code calls once on made-up input, under
 * Robolectric, and prints the result.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.compat.ContentDetails;
import app.compat.ReceivedContent;
import app.pool.ObjectPool;
import app.state.IntSavedState;
import app.ui.AutoScrollListener;
import app.ui.ReceiveContentHelper;
import app.widget.CustomListView;

import bidi.BidiFormatter;

import cache.CacheEntry;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import items.IndexedItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lyric.ChainedComparator;
import lyric.MultiKeyComparator;
import lyric.TimedLine;

import recycler.ItemState;

import swipedismiss.SwipeDismissCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs every library call as one JUnit test under Robolectric, using the simulated application and
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Robolectric's application context, used to build every view in the run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void run() {
        // Bidi wrapping: text of the other direction gets embedding marks around it.
        System.out.println("LTR context, Hebrew: " + escape(BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap("\u05e9\u05dc\u05d5\u05dd")));
        System.out.println("RTL context, Latin:  " + escape(BidiFormatter.DEFAULT_RTL_INSTANCE.unicodeWrap("hello")));

        // Object pool: last in, first out; a second release of the same object is refused.
        ObjectPool pool = new ObjectPool(2);
        // Three entries are released into a pool built with 2. The check then expects acquire to
        // give back second, the later of the first two releases.
        CacheEntry first = new CacheEntry();
        CacheEntry second = new CacheEntry();
        pool.release(first);
        pool.release(second);
        pool.release(new CacheEntry());
        System.out.println("pool acquire gives the second: " + (pool.acquire() == second) + ", size " + pool.getSize());
        try {
            // first should still be in the pool after second was acquired. Only
            // IllegalStateException is caught, so if nothing is thrown, nothing is printed.
            pool.releaseChecked(first);
        } catch (IllegalStateException e) {
            System.out.println("pool double release: " + e.getMessage());
        }

        // Parcel creator: a saved state written and read back.
        IntSavedState state = new IntSavedState(View.BaseSavedState.EMPTY_STATE);
        state.value = 42;
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Reading starts at the current data position, which sits at the end after writing. It has
        // to be rewound to 0 before createFromParcel is called.
        parcel.setDataPosition(0);
        System.out.println("saved state read back: " + IntSavedState.CREATOR.createFromParcel(parcel).value);
        parcel.recycle();

        // Received content: a clip replaces the selected word.
        EditText editText = new EditText(context);
        editText.setText("Hello world");
        // In "Hello world", offsets 6 to 11 cover exactly "world" (w is at 6, and d at 10 is the
        // last char before the exclusive end).
        editText.setSelection(6, 11);
        ReceivedContent rest = ReceiveContentHelper.onReceiveContent(editText,
                new ReceivedContent(new ContentDetails(ClipData.newPlainText("label", "there"), 0, 0)));
        System.out.println("received content: \"" + editText.getText() + "\", rest " + rest);

        // Auto scroll: a press near the list's bottom edge scrolls it.
        CustomListView list = new CustomListView(context);
        // One hundred rows make the content much taller than the list, so it has room to scroll
        // down.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            rows.add("Row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        // The list has to be shown and laid out first; before layout getHeight is 0, which would
        // put y at -5.
        show(list);
        AutoScrollListener autoScroll = new AutoScrollListener(list);
        autoScroll.enabled = true;
        long now = SystemClock.uptimeMillis();
        // The press lands 5 pixels above the list's bottom edge.
        float y = list.getHeight() - 5f;
        autoScroll.onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0));
        // Advances the main looper's clock by 800 ms, running the frames the listener posted
        // during that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // The release carries an event time 800 ms after the press, matching the time that has
        // passed on the looper.
        autoScroll.onTouch(list, MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 10f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        System.out.println("auto scroll: first visible row " + list.getFirstVisiblePosition());

        // Swipe to dismiss: a drag past half the width dismisses, a shorter one settles back.
        System.out.println("swipe 160 of 300: " + swipe(160));
        System.out.println("swipe 100 of 300: " + swipe(100));

        // Comparators of every kind.
        List<Object> lines = new ArrayList<>(Arrays.asList(new TimedLine(500, 1, "b"), new TimedLine(200, 2, "a"), new TimedLine(500, 0, "c")));
        lines.sort(new ChainedComparator(0, new MultiKeyComparator(0)));
        System.out.println("timed lines: " + lines);
        ItemState near = itemState(true, 5, 10);
        ItemState fast = itemState(false, 9, 40);
        ItemState slow = itemState(false, 1, 40);
        List<Object> states = new ArrayList<>(Arrays.asList(slow, near, fast));
        states.sort(new MultiKeyComparator(1));
        System.out.println("item states immediate first, then faster: " + (states.get(0) == near) + " " + (states.get(1) == fast));
        IndexedItem third = indexed(3);
        IndexedItem firstItem = indexed(1);
        List<Object> items = new ArrayList<>(Arrays.asList(third, firstItem));
        items.sort(new MultiKeyComparator(2));
        System.out.println("indexed items by index: " + (items.get(0) == firstItem));
        View low = new View(context);
        View high = new View(context);
        // layout takes left, top, right and bottom. low gets top 50 and high gets top 10, so
        // sorting by top puts high first.
        low.layout(0, 50, 10, 60);
        high.layout(0, 10, 10, 20);
        // Only low gets a z value (4); high keeps the default, so sorting by highest z puts low
        // first.
        low.setZ(4f);
        List<Object> views = new ArrayList<>(Arrays.asList(low, high));
        views.sort(new MultiKeyComparator(3));
        System.out.println("views by top: " + (views.get(0) == high));
        // The list that was already sorted by top is sorted again; List.sort is stable, so any
        // ties keep the order from the earlier sort.
        views.sort(new MultiKeyComparator(4));
        System.out.println("views by z, highest first: " + (views.get(0) == low));
        MaterialButtonToggleGroup group = new MaterialButtonToggleGroup(context);
        MaterialButton checked = new MaterialButton(context);
        MaterialButton plain = new MaterialButton(context);
        // The checked field is set directly rather than through any setter.
        checked.checked = true;
        group.addView(checked);
        group.addView(plain);
        List<Object> buttons = new ArrayList<>(Arrays.asList(checked, plain));
        // Both buttons were added to the group above, and the group itself is passed to the
        // comparator.
        buttons.sort(new ChainedComparator(1, group));
        System.out.println("buttons, unchecked first: " + (buttons.get(0) == plain));
    }

    private String swipe(int distance) {
        FrameLayout parent = new FrameLayout(context);
        View card = new View(context);
        // A 300 by 100 card with a left margin of 100, so after layout card.getLeft() is 100.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 100);
        params.leftMargin = 100;
        parent.addView(card, params);
        show(parent);
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        List<String> dismissed = new ArrayList<>();
        // Each dismissal adds an entry to this list, which is printed at the end; an empty list
        // means the card settled back instead.
        behavior.listener = view -> dismissed.add("dismissed");
        behavior.a.capturedView = card;
        SwipeDismissCallback callback = new SwipeDismissCallback(behavior);
        // Returns early when the callback refuses the card, and nothing more is done.
        if (!callback.tryCaptureView(card, 0)) {
            return "not captured";
        }
        callback.onViewCaptured(card, 0);
        // clamp receives a target left of 100 plus distance, and the card moves by the difference
        // from its current left. For 160 the target is 260, so an unclamped card moves by 160.
        card.offsetLeftAndRight(callback.clampViewPositionHorizontal(card, 100 + distance) - card.getLeft());
        callback.onViewPositionChanged(card, card.getLeft(), card.getTop());
        // The alpha is read after the position change and before the release, so it reflects the
        // card while it is still being dragged.
        float alpha = card.getAlpha();
        // The card is released with zero velocity on both axes.
        callback.onViewReleased(card, 0f, 0f);
        // Gives the settle or dismiss animation one second of looper time so it can finish before
        // the card's left is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return "alpha while dragged " + alpha + ", settled at left " + card.getLeft() + " " + dismissed;
    }

    // Shows the view in an activity's window, so that what it posts on animation runs.
    private static void show(View view) {
        // setContentView attaches the view to the activity's window, and idle then runs the
        // pending layout and posted work.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ItemState itemState(boolean immediate, int velocity, int distance) {
        ItemState state = new ItemState();
        state.immediate = immediate;
        state.velocity = velocity;
        state.distance = distance;
        return state;
    }

    private static IndexedItem indexed(int index) {
        IndexedItem item = new IndexedItem();
        item.index = index;
        return item;
    }

    private static String escape(CharSequence text) {
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(c -> out.append(c < 0x80 ? String.valueOf((char) c) : String.format("\\u%04x", c)));
        return out.toString();
    }
}
