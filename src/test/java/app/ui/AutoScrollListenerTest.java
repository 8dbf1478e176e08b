/*
 * Robolectric tests of AutoScrollListener on a CustomListView of 100 rows shown in an activity.
 * pressFor sends a down event at a y position, lets the main looper run for the hold time, sends
 * an up event, idles one more second and returns the first visible position. A press near the
 * bottom edge must scroll, while a press in the middle, a disabled listener or a press at the top
 * must not.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import app.widget.CustomListView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollListenerTest {

    private CustomListView list;
    private AutoScrollListener listener;

    @Before
    public void showList() {
        Context context = RuntimeEnvironment.getApplication();
        list = new CustomListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, Collections.nCopies(100, "Row")));
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        // Idling the main looper lets the list lay out, giving it the height the tests use for y
        // positions.
        shadowOf(Looper.getMainLooper()).idle();
        listener = new AutoScrollListener(list);
        listener.enabled = true;
    }

    private int pressFor(float y, long millis) {
        long now = SystemClock.uptimeMillis();
        listener.onTouch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The up event reuses the down time so both belong to one gesture; the extra second lets
        // any scrolling still under way finish before the position is read.
        listener.onTouch(list, MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 10f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getFirstVisiblePosition();
    }

    @Test
    public void pressNearTheBottomEdgeScrollsDown() {
        // A press 5 pixels above the bottom edge, held for 600 ms, must move the first visible row
        // past 0.
        assertTrue(pressFor(list.getHeight() - 5f, 600) > 0);
    }

    @Test
    public void pressInTheMiddleOrWhileDisabledDoesNotScroll() {
        assertEquals(0, pressFor(list.getHeight() / 2f, 600));
        listener.enabled = false;
        // The same bottom press with enabled set to false must leave the list at row 0.
        assertEquals(0, pressFor(list.getHeight() - 5f, 600));
    }

    @Test
    public void nothingScrollsUpAtTheTop() {
        assertEquals(0, pressFor(5f, 600));
        // The first child's top is checked too, so an upward scroll that only partly moves row 0
        // would also fail.
        assertEquals(0, list.getChildAt(0).getTop());
    }
}
