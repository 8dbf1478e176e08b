/*
 * Feeds package-load events to FreeMusicEntry through Hosts and checks which host classes it asks
 * for. A RecordingLoader logs each requested class name and can hide some. From that log the tests
 * see which packages are skipped and whether one missing class stops the remaining hooks.
 */
package io.github.cyraro.vtmusic.xposed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vivo.musicwidgetmix.utils.v;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FreeMusicEntryTest {

    @Test
    public void nullUnknownAndOtherPluginProcessesInstallNothing() throws Throwable {
        Hosts.RecordingLoader loader = new Hosts.RecordingLoader();
        // Null names, an unrelated package and the plugin package under its main process name must
        // not ask for any class, so the log stays empty.
        Hosts.load(null, null, loader);
        Hosts.load("com.example.other", "com.example.other", loader);
        Hosts.load("com.vivo.systemuiplugin", "com.vivo.systemuiplugin", loader);
        assertEquals("[]", loader.requested.toString());
    }

    @Test
    public void failingWidgetGroupLeavesTheOtherGroupsInstalled() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // Hiding this one class makes its lookup throw ClassNotFoundException. The view class must
        // still be requested and the player list must still be hooked.
        Hosts.RecordingLoader loader = new Hosts.RecordingLoader("com.vivo.musicwidgetmix.controller.c3");
        Hosts.load("com.vivo.musicwidgetmix", "com.vivo.musicwidgetmix", loader);
        assertTrue(loader.requested.contains("x7.t"));
        // After the hook, v.b() must list these four player packages in this order.
        assertEquals("[com.android.bbkmusic, com.tencent.qqmusic, com.tencent.freemusic, com.netease.cloudmusic]",
                v.b().toString());
        x7.t view = new x7.t(context);
        view.k = "com.tencent.freemusic";
        view.h = true;
        // With k and h set on the view, o(1, 0) must store 1 under the wave-state key of its
        // bundle e.
        view.o(1, 0);
        assertEquals(1, view.e.getInt("island.superx.rightInfo.waveState"));
    }
}
