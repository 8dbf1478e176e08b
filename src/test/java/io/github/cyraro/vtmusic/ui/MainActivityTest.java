/*
 * Starts MainActivity before and after the module is loaded into the app's own package. It checks
 * that the status text changes from a string resource to an active message that carries the
 * version.
 */
package io.github.cyraro.vtmusic.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Hosts;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The only test that loads the module's own app, so the first check sees no self-hook.
    @Test
    public void showsInactiveUntilTheSelfHookThenActiveWithVersion() throws Throwable {
        MainActivity before = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(before.getString(2131689642), ((TextView) before.binding.text).getText().toString());

        // Hosts.load runs the hook only once for each package and process pair in the sandbox.
        Hosts.load("io.github.exampledev.vtmusic", "io.github.exampledev.vtmusic");

        // A second activity is built so that its text is set after the load.
        MainActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Module active, version 1.0.2", ((TextView) after.binding.text).getText().toString());
    }
}
