/*
 * Drives SwipeDismissCallback by hand on a card in a laid-out activity, doing a drag helper's
 * part. Each drag clamps the new left, moves the card, reports the position and releases the card.
 * It then idles the main looper for a second so the settle steps can run. The listener collects
 * dismissed views, so each test checks the final left and that list.
 */
package swipedismiss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeDismissCallbackTest {

    private final List<View> dismissed = new ArrayList<>();
    private View card;
    private SwipeDismissBehavior behavior;
    private SwipeDismissCallback callback;

    // A card 300 wide whose left edge starts at 100.
    @Before
    public void showCard() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        card = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 100);
        params.leftMargin = 100;
        parent.addView(card, params);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
        // Idling runs layout so that the card sits at left 100 before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        behavior = new SwipeDismissBehavior();
        behavior.listener = dismissed::add;
        // Settler.o returns false when no view is captured, so without this the release would not
        // settle the card.
        behavior.a.capturedView = card;
        callback = new SwipeDismissCallback(behavior);
        callback.onViewCaptured(card, 0);
    }

    private void dragAndRelease(int dx, float xvel) {
        // Moves by the clamped offset rather than by dx, so the callback's direction limits apply
        // as they would under a real drag.
        card.offsetLeftAndRight(callback.clampViewPositionHorizontal(card, card.getLeft() + dx) - card.getLeft());
        callback.onViewPositionChanged(card, card.getLeft(), card.getTop());
        callback.onViewReleased(card, xvel, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dragPastHalfTheWidthDismisses() {
        dragAndRelease(160, 0f);
        // 160 passes half of the 300 width, so the card settles a full width away at 100 + 300 =
        // 400 and is reported as dismissed.
        assertEquals(400, card.getLeft());
        assertEquals(List.of(card), dismissed);
    }

    @Test
    public void shorterDragSettlesBackAndFadesByDistance() {
        // An offset of 105 lies halfway between the fade start 0.1 × 300 = 30 and the end 0.6 ×
        // 300 = 180: (105 − 30) / 150 = 0.5, so alpha is 0.5.
        card.offsetLeftAndRight(105);
        callback.onViewPositionChanged(card, card.getLeft(), card.getTop());
        assertEquals(0.5f, card.getAlpha(), 0.001f);
        card.offsetLeftAndRight(-105);
        // 140 is under half the width, so the card settles back to 100 and nothing is dismissed.
        dragAndRelease(140, 0f);
        assertEquals(100, card.getLeft());
        assertEquals(List.of(), dismissed);
    }

    @Test
    public void flingAgainstTheAllowedDirectionReturns() {
        // Direction 0 allows only start to end, so a leftward position of 50 clamps to the start
        // at 100.
        behavior.d = 0;
        assertEquals(100, callback.clampViewPositionHorizontal(card, 50));
        // A 200 drag passes half the width, but the leftward fling of -1000 still sends the card
        // back to 100 without dismissing it.
        dragAndRelease(200, -1000f);
        assertEquals(100, card.getLeft());
        assertEquals(List.of(), dismissed);
    }
}
