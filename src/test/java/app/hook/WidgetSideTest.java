/*
 * Robolectric tests of the widget side. Setup loads the widget host, lists two sessions with the
 * player's package and clears the posted-event log and s.lastPackage. The publish helper puts
 * metadata and an extras bundle with the ofm.* keys on a controller's shadow, and extrasChanged
 * delivers that bundle to z2.b callbacks. Tests check the package list from v.b, which controller
 * v.d returns, c3 fields and posted events, album-art pushes through x7.a.y, and the waveState
 * extra of x7.t, for the player and for another package.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Bundle;

import com.vivo.musicwidgetmix.controller.c3;
import com.vivo.musicwidgetmix.controller.z2;
import com.vivo.musicwidgetmix.utils.s;
import com.vivo.musicwidgetmix.utils.v;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaSessionManager;

import support.Hosts;

@RunWith(RobolectricTestRunner.class)
public class WidgetSideTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MediaController player;

    @Before
    public void startWidget() throws Throwable {
        Hosts.load("com.vivo.musicwidgetmix", "com.vivo.musicwidgetmix");
        // A second session of the player without state is listed first; the widget must skip it.
        ShadowMediaSessionManager sessions = shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE));
        sessions.addController(controller("com.tencent.freemusic"));
        player = controller("com.tencent.freemusic");
        sessions.addController(player);
        // The event log and the last package are cleared so each test's assertions see only its
        // own output.
        xc.c.c().posted.clear();
        s.lastPackage = null;
    }

    private MediaController controller(String packageName) {
        // Each controller wraps the token of a new MediaSession, and its package name is forced
        // through the shadow.
        MediaController controller = new MediaController(context, new MediaSession(context, "QQFreeMusicSession").getSessionToken());
        shadowOf(controller).setPackageName(packageName);
        return controller;
    }

    // What the player's session shows: metadata plus the module's extras.
    private Bundle publish(MediaController controller, String metaTitle, String songId, String title, boolean favorite, String lrc, long seq) {
        // Only the shadow's values change and no callback fires; tests that need a change
        // delivered call extrasChanged afterwards.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, metaTitle)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer")
                .build());
        Bundle extras = new Bundle();
        extras.putString("ofm.song_id", songId);
        extras.putString("ofm.title", title);
        extras.putBoolean("ofm.favorite", favorite);
        extras.putString("ofm.lrc", lrc);
        extras.putLong("ofm.seq", seq);
        shadowOf(controller).setExtras(extras);
        return extras;
    }

    private static void extrasChanged(MediaController controller, Bundle extras) {
        // Only callbacks of type z2.b receive the bundle; any other registered callback is
        // skipped.
        for (MediaController.Callback callback : shadowOf(controller).getCallbacks()) {
            if (callback instanceof z2.b) {
                callback.onExtrasChanged(extras);
            }
        }
    }

    private static String posted() {
        return xc.c.c().posted.toString();
    }

    @Test
    public void playerIsListedAndChosenAndItsExtrasBecomeWidgetEvents() throws Exception {
        // The player's package is expected third in the list, between the two entries around it.
        assertEquals("[com.android.bbkmusic, com.tencent.qqmusic, com.tencent.freemusic, com.netease.cloudmusic]", v.b().toString());
        publish(player, "Song", "id1", "Song", true, "[00:01.00]Line", 1);
        // The second, stateful controller is expected here, not the stateless one added first.
        assertSame(player, v.d(context, "com.tencent.freemusic"));
        c3 widget = new c3(player);
        assertEquals(0x48, widget.u());
        widget.m();
        Hosts.settle(Duration.ofSeconds(1));

        assertEquals("id1", widget.d);
        assertTrue(widget.t);
        // Two LrcUpdateEvents are expected, each with 14 chars: "[00:01.00]" is 10 and "Line" is
        // 4.
        assertEquals("[SongInfoChangeEvent, FavoriteStateChangeEvent, LrcUpdateEvent(songId=id1, lrc=14 chars), "
                + "LrcUpdateEvent(songId=id1, lrc=14 chars)]", posted());
    }

    @Test
    public void olderSeqIsDroppedAndNewerSongIsPosted() throws Exception {
        c3 widget = new c3(player);
        extrasChanged(player, publish(player, "One", "id1", "One", false, "[00:01.00]A", 5));
        Hosts.settle(Duration.ofSeconds(1));
        xc.c.c().posted.clear();

        // Seq 4 is below the 5 already seen, so the id stays id1 and nothing is posted; seq 6 then
        // goes through and posts song info and an 11-char lyric for id2.
        extrasChanged(player, publish(player, "Two", "id2", "Two", false, "[00:01.00]B", 4));
        Hosts.settle(Duration.ofSeconds(1));
        assertEquals("id1", widget.d);
        assertEquals("[]", posted());

        extrasChanged(player, publish(player, "Two", "id2", "Two", false, "[00:01.00]B", 6));
        Hosts.settle(Duration.ofSeconds(1));
        assertEquals("id2", widget.d);
        assertEquals("[SongInfoChangeEvent, LrcUpdateEvent(songId=id2, lrc=11 chars)]", posted());
    }

    @Test
    public void extrasOfAnotherTitleLeaveTheMetadataId() throws Exception {
        c3 widget = new c3(player);
        publish(player, "Metadata Title", "id1", "Extras Title", true, "[00:01.00]A", 1);
        widget.b0();
        Hosts.settle(Duration.ofSeconds(1));
        // The extras title differs from the metadata title, so the id is the fm_ hash of "Metadata
        // Title|Singer", favorite stays false and nothing is posted.
        assertEquals("fm_" + (("Metadata Title|Singer").hashCode() & 0xFFFFFFFFL), widget.d);
        assertEquals(false, widget.t);
        assertEquals("[]", posted());
    }

    @Test
    public void otherPlayersSessionIsLeftAlone() throws Exception {
        MediaController other = controller("com.netease.cloudmusic");
        publish(other, "Song", "id1", "Song", true, "[00:01.00]A", 1);
        c3 widget = new c3(other);
        List<String> sent = new ArrayList<>();
        Hosts.onCustomAction(other, (action, args) -> sent.add(action));
        // For another package's session, u() is expected to be 1, against 0x48 for the player's
        // own session, and e0, L and m send no custom action and post nothing.
        widget.e0(1);
        assertEquals(1, widget.u());
        widget.L(true);
        widget.m();
        Hosts.settle(Duration.ofSeconds(1));
        assertNull(widget.d);
        assertEquals(List.of(), sent);
        assertEquals("[]", posted());
    }

    @Test
    public void favoriteToggleIsSentToThePlayerAndPosted() throws Exception {
        c3 widget = new c3(player);
        List<String> sent = new ArrayList<>();
        Hosts.onCustomAction(player, (action, args) -> sent.add(action));
        widget.e0(1);
        assertEquals(0x49, widget.a);
        widget.L(true);
        Hosts.settle(Duration.ofSeconds(1));
        // The toggle is expected as exactly one custom action, named with the favorite action
        // string, followed by one FavoriteStateChangeEvent.
        assertEquals(List.of("cn.wenyu.bodian.media.favorite"), sent);
        assertTrue(widget.t);
        assertEquals("[FavoriteStateChangeEvent]", posted());
    }

    @Test
    public void albumArtIsPushedOnlyWhenTheMetadataHasArt() {
        x7.a content = new x7.a(context);
        publish(player, "Song", "id1", "Song", false, "", 1);
        // Metadata without an album-art bitmap leaves lastPackage null; once a bitmap is present,
        // only the call with the player's package sets it.
        content.y("FreeMusic", "com.tencent.freemusic");
        assertNull(s.lastPackage);

        shadowOf(player).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
                .build());
        content.y("Other", "com.netease.cloudmusic");
        assertNull(s.lastPackage);
        content.y("FreeMusic", "com.tencent.freemusic");
        assertEquals("com.tencent.freemusic", s.lastPackage);
    }

    @Test
    public void waveStateFollowsPlayStateOnlyForThePlayer() {
        x7.t view = new x7.t(context);
        // With k holding the player's package, the waveState read from e is expected to be 0 and
        // then 1 as h goes from false to true; for another package, e stays null.
        view.k = "com.tencent.freemusic";
        view.h = false;
        view.o(0, 0);
        assertEquals(0, view.e.getInt("island.superx.rightInfo.waveState"));
        view.h = true;
        view.o(1, 0);
        assertEquals(1, view.e.getInt("island.superx.rightInfo.waveState"));

        x7.t other = new x7.t(context);
        other.k = "com.netease.cloudmusic";
        other.h = true;
        other.o(1, 0);
        assertNull(other.e);
    }
}
