/*
 * Loads the module into the plugin's island process. It then checks what happens to a side
 * island's music wave when the main island shows another business. waveAfterUpdate builds a call
 * island as main and a player island as side, lets the side island draw its right view, refreshes
 * the container and reports whether the wave view is still attached.
 */
package island;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;

import com.vivo.island.data.AtomIslandDisplayController;
import com.vivo.island.data.AtomIslandsBean;
import com.vivo.island.template.AtomMainIslandRightTemplate;
import com.vivo.island.view.CapsuleContentView;
import com.vivo.island.view.DynamicCapsuleContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Hosts;

@RunWith(RobolectricTestRunner.class)
public class IslandTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void loadIsland() throws Throwable {
        // Loaded under the island process name. Hosts skips repeat loads of the same pair, so the
        // hooks are installed once across the tests.
        Hosts.load("com.vivo.systemuiplugin", "com.vivo.systemuiplugin:island");
    }

    // The main island shows another business while a wave from the side island is still in its view.
    private View waveAfterUpdate(String sideLandingPackage) {
        AtomIslandsBean main = new AtomIslandsBean("BUSINESS_CALL", "com.android.phone", "com.android.phone", 0);
        AtomIslandsBean side = new AtomIslandsBean("BUSINESS_WALKMAN", "com.vivo.musicwidgetmix", sideLandingPackage, 0);
        DynamicCapsuleContainer container = new DynamicCapsuleContainer(context, new AtomIslandDisplayController(main, side, null));
        // The container's first child is the right capsule view that the side island draws into.
        CapsuleContentView right = (CapsuleContentView) container.getChildAt(0);
        side.generateRightIslandView(right, false);
        container.updateContentView(false);
        // Gives null when the update detached the wave view from its parent, otherwise the right
        // view.
        return ((AtomMainIslandRightTemplate) right.getChildAt(0)).mMusicAnimView.getParent() == null ? null : right;
    }

    @Test
    public void leftoverPlayerWaveOnTheMainIslandIsCleared() {
        // With this landing package the leftover wave must be detached by the update.
        assertNull(waveAfterUpdate("com.tencent.freemusic"));
    }

    @Test
    public void waveOfAnotherPlayerIsLeft() {
        // With a different landing package the wave must stay attached.
        assertNotNull(waveAfterUpdate("com.netease.cloudmusic"));
    }
}
