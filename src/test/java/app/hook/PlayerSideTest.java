/*
 * Robolectric tests of the player side. Setup loads the host, creates a lyric folder in the cache
 * directory, resets HostMediaSession statics and calls v. Each test then drives HostMediaSession,
 * LyricManager or the SDK stubs and reads the resulting ofm.* values from the extras bundle behind
 * HostMediaSession.a. Lyrics come from two places: cached .qrc and .lrc files named by songId, and
 * the song info and lyrics registered with OpenApiSDK.
 */
package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import cn.wenyu.bodian.HostMediaSession;
import cn.wenyu.bodian.method.DeskLyricController;

import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Hosts;

@RunWith(RobolectricTestRunner.class)
public class PlayerSideTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File lyricDir;

    @Before
    public void startPlayer() throws Throwable {
        Hosts.load("com.tencent.freemusic", "com.tencent.freemusic");
        lyricDir = new File(context.getCacheDir(), "lyric");
        lyricDir.mkdirs();
        // These statics are set to empty and false before v is called, so a test does not see
        // values left by an earlier one.
        HostMediaSession.e = "";
        HostMediaSession.f = "";
        HostMediaSession.n = false;
        HostMediaSession.v(context);
        Hosts.settle(Duration.ofSeconds(1));
    }

    @After
    public void stopHostSong() {
        // Clears the SDK's current song so the next test starts with none; only the two SDK tests
        // set one.
        OpenApiSDK.getPlayerApi().setCurrentSongInfo(null);
    }

    private static String songId(String title, String artist) {
        // The hashCode is masked to its unsigned 32-bit value so the id never has a minus sign; a
        // hash of -1 gives fm_4294967295. The cache file names use this same id.
        return "fm_" + ((title + "|" + artist).hashCode() & 0xFFFFFFFFL);
    }

    private static Bundle extras() {
        return HostMediaSession.a.extras;
    }

    @Test
    public void newSongGetsItsCachedQrcLyricPublishedWithTheNextSeq() throws Exception {
        // The QRC lines are written out of time order; the expected LRC puts 1000 ms as [00:01.00]
        // before 2000 ms as [00:02.00], so this checks both conversion and sorting.
        Files.writeString(new File(lyricDir, songId("Qrc Song", "Singer") + ".qrc").toPath(),
                "<Lyric_1 LyricContent=\"[2000,500]Two(2000,500)\n[1000,500]One(1000,500)\"/>");
        // The sequence is read before the change, so the check only needs it to have grown.
        long seqBefore = LyricManager.sequence.get();
        HostMediaSession.K("Qrc Song", "Singer", 1000L, "");
        Hosts.settle(Duration.ofSeconds(1));

        Bundle extras = extras();
        assertEquals(songId("Qrc Song", "Singer"), extras.getString("ofm.song_id"));
        assertEquals("Qrc Song", extras.getString("ofm.title"));
        assertEquals("[00:01.00]One\n[00:02.00]Two", extras.getString("ofm.lrc"));
        assertTrue(extras.getLong("ofm.seq") > seqBefore);
    }

    @Test
    public void emptyQrcFallsBackToTheLrcFile() throws Exception {
        // A .qrc with no timed lines yields nothing, so the expected lyric is the text of the .lrc
        // with the same id.
        Files.writeString(new File(lyricDir, songId("Both", "Singer") + ".qrc").toPath(), "no timed lines");
        Files.writeString(new File(lyricDir, songId("Both", "Singer") + ".lrc").toPath(), "[00:03.00]From lrc");
        HostMediaSession.K("Both", "Singer", 1000L, "");
        Hosts.settle(Duration.ofSeconds(1));
        assertEquals("[00:03.00]From lrc", extras().getString("ofm.lrc"));
    }

    @Test
    public void lyricCachedAfterTheFirstMissIsPublishedByTheDiskRetry() throws Exception {
        HostMediaSession.K("Late", "Singer", 1000L, "");
        // The lrc extra is first checked with no time passed and no file on disk; the file written
        // afterwards is expected to show up only after two more seconds, through a later disk
        // check.
        Hosts.settle(Duration.ZERO);
        assertEquals("", extras().getString("ofm.lrc"));

        Files.writeString(new File(lyricDir, songId("Late", "Singer") + ".lrc").toPath(), "[00:01.00]Late line");
        Hosts.settle(Duration.ofSeconds(2));
        assertEquals("[00:01.00]Late line", extras().getString("ofm.lrc"));
    }

    @Test
    public void deskLyricFavoriteOfAnotherSongIsIgnored() throws Exception {
        HostMediaSession.K("Liked", "Singer", 1000L, "");
        HostMediaSession.G(true);
        assertTrue(extras().getBoolean("ofm.favorite"));

        // A desk-lyric call carrying an id other than the current song's must leave the favorite
        // flag true; only the matching id clears it.
        new DeskLyricController().u("another_song", false);
        assertTrue(extras().getBoolean("ofm.favorite"));

        new DeskLyricController().u(songId("Liked", "Singer"), false);
        assertEquals(false, extras().getBoolean("ofm.favorite"));
    }

    @Test
    public void unchangedStateIsPublishedAgainOnlyForSessionInit() throws Exception {
        HostMediaSession.K("Same", "Singer", 1000L, "");
        Hosts.settle(Duration.ofSeconds(2));
        long seq = LyricManager.sequence.get();

        // With nothing changed, the favorite_update reason leaves the sequence untouched, while
        // session_init publishes again with the next number.
        LyricManager.publishExtras("favorite_update");
        assertEquals(seq, LyricManager.sequence.get());

        LyricManager.publishExtras("session_init");
        assertEquals(seq + 1, extras().getLong("ofm.seq"));
    }

    @Test
    public void unresolvedSongIsRetriedUntilTheThirdAttempt() throws Exception {
        // When started at attempt 1, a value put into HostMediaSession.e after the call appears as
        // the title. When started at attempt 2, the later value Never does not replace Found Late.
        LyricManager.reloadLyric("from_zero", 1);
        HostMediaSession.e = "Found Late";
        Hosts.settle(Duration.ofSeconds(1));
        assertEquals("Found Late", extras().getString("ofm.title"));

        HostMediaSession.e = "";
        LyricManager.reloadLyric("last_attempt", 2);
        HostMediaSession.e = "Never";
        Hosts.settle(Duration.ofSeconds(1));
        assertEquals("Found Late", extras().getString("ofm.title"));
    }

    @Test
    public void hostSongGetsItsNumericIdAndTheSdkLyric() throws Exception {
        // The SDK song's numeric id 4242 becomes the song_id, and its LRC text, stored out of
        // order, is expected back sorted.
        OpenApiSDK.getPlayerApi().setCurrentSongInfo(new OpenApiSDK.SongInfo(4242L, "mid4242", "Api Song", "Api Singer"));
        OpenApiSDK.getOpenApi().putLyric(4242L, "mid4242", new OpenApiSDK.Lyric(null, "[00:02.00]Two\n[00:01.00]One"));
        HostMediaSession.K("Api Song", "Api Singer", 1000L, "");
        Hosts.settle(Duration.ofSeconds(1));

        assertEquals("4242", extras().getString("ofm.song_id"));
        assertEquals("[00:01.00]One\n[00:02.00]Two", extras().getString("ofm.lrc"));
    }

    @Test
    public void sdkQrcTextIsUsedWhenItsLrcTextIsEmpty() throws Exception {
        // The numeric id is 0 and the lyric is stored under 4343 and the mid, so the expected
        // song_id is the mid string; the QRC text is converted because the LRC text is empty.
        OpenApiSDK.getPlayerApi().setCurrentSongInfo(new OpenApiSDK.SongInfo(0L, "midOnly", "Mid Song", "Singer"));
        OpenApiSDK.getOpenApi().putLyric(4343L, "midOnly", new OpenApiSDK.Lyric("<Lyric_1 LyricContent=\"[1000,500]Qrc(1000,500)\"/>", ""));
        HostMediaSession.K("Mid Song", "Singer", 1000L, "");
        Hosts.settle(Duration.ofSeconds(1));

        assertEquals("midOnly", extras().getString("ofm.song_id"));
        assertEquals("[00:01.00]Qrc", extras().getString("ofm.lrc"));
    }
}
