/*
 * Host example: does the Xposed framework's part under Robolectric. It reads assets/xposed_init,
 * creates the named class, calls handleLoadPackage for the module's own app, the player, the
 * widget, the island process and an unknown package, then calls the stand-in apps' methods (stubs/)
 * as those apps would for three songs and prints what came back.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.wenyu.bodian.HostMediaSession;
import cn.wenyu.bodian.method.DeskLyricController;

import com.tencent.qqmusic.openapisdk.core.OpenApiSDK;

import com.vivo.island.data.AtomIslandDisplayController;
import com.vivo.island.data.AtomIslandsBean;
import com.vivo.island.template.AtomMainIslandRightTemplate;
import com.vivo.island.view.CapsuleContentView;
import com.vivo.island.view.DynamicCapsuleContainer;
import com.vivo.musicwidgetmix.controller.c3;
import com.vivo.musicwidgetmix.controller.z2;
import com.vivo.musicwidgetmix.utils.s;
import com.vivo.musicwidgetmix.utils.v;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import io.github.cyraro.vtmusic.ui.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Hosts;

/**
 * Runs the whole scenario as one JUnit test under Robolectric. The context, assets, main looper
 * and media session service all come from Robolectric's application.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * The application context: its assets supply xposed_init, and its cache directory receives the
     * lyric files written for the first two songs.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The module entry point. run sets it before any call to load, and load dereferences it.
     */
    private IXposedHookLoadPackage module;

    @Test
    public void run() throws Throwable {
        String entryName;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init"), StandardCharsets.UTF_8))) {
            // The asset must hold at least one line. Only the first line is read, and surrounding
            // whitespace is trimmed from it before it is used as a class name.
            entryName = reader.readLine().trim();
        }
        // getDeclaredConstructor finds a no-argument constructor of any visibility, but
        // newInstance still needs access to it. The cast throws ClassCastException if the named
        // class does not implement IXposedHookLoadPackage.
        module = (IXposedHookLoadPackage) Class.forName(entryName).getDeclaredConstructor().newInstance();
        System.out.println("xposed_init: " + entryName);

        // The module's own app: status screen before and after the self-hook.
        System.out.println("MainActivity before: " + statusText());
        // Package and process names are the same here, as for an app's main process; the island
        // step further down passes a process name with a suffix instead.
        load("io.github.exampledev.vtmusic", "io.github.exampledev.vtmusic");
        System.out.println("MainActivity after:  " + statusText());

        // Player side: two songs, one cached as .qrc, one as .lrc.
        load("com.tencent.freemusic", "com.tencent.freemusic");
        File lyricDir = new File(context.getCacheDir(), "lyric");
        // The directory has to exist before Files.writeString can create a file in it. The mkdirs
        // result is ignored, so a directory that already exists is fine.
        lyricDir.mkdirs();
        // The file name comes from songId on the same title and artist that are passed to K below.
        // Its two lines are listed out of start order, 1000 before 0.
        Files.writeString(new File(lyricDir, songId("Song A", "Artist A") + ".qrc").toPath(),
                "<Lyric_1 LyricContent=\"[1000,500]Hello(1000,200) world(1200,300)\n[0,800]Intro(0,800)\"/>");
        // The second song is cached as LRC text with its timestamps also out of order: 00:03 comes
        // before 00:01.
        Files.writeString(new File(lyricDir, songId("Song B", "Artist B") + ".lrc").toPath(),
                "[00:03.00]Second line\n[00:01.00]First line\n");
        HostMediaSession.v(context);
        HostMediaSession.K("Song A", "Artist A", 180000L, "");
        HostMediaSession.G(true);
        new DeskLyricController().u(null, true);
        HostMediaSession.M(true, 0L, 0L, 1f);
        Hosts.settle(Duration.ofSeconds(2));
        // describe prints "none" if these extras are null.
        Bundle extras = HostMediaSession.a.extras;
        System.out.println("player extras, song A: " + describe(extras));

        // Widget side.
        load("com.vivo.musicwidgetmix", "com.vivo.musicwidgetmix");
        System.out.println("widget player list: " + v.b());
        // The controller is built from the token of HostMediaSession.a's media session, so it
        // points at the player's session.
        MediaController controller = new MediaController(context, HostMediaSession.a.getMediaSession().getSessionToken());
        // Makes the controller report the player's package as its owner.
        shadowOf(controller).setPackageName("com.tencent.freemusic");
        // The controller gets the player's metadata plus a small album art bitmap, together with
        // the player's current extras.
        copySession(controller, withArt(HostMediaSession.a.metadata));
        // Registers the controller with Robolectric's MediaSessionManager shadow.
        shadowOf((MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(controller);
        // Compares by reference, so this prints true only when v.d hands back this very controller
        // instance.
        System.out.println("widget session for player: " + (v.d(context, "com.tencent.freemusic") == controller));
        c3 widget = new c3(controller);
        System.out.println("widget playback flags: " + widget.u());
        widget.m();
        Hosts.settle(Duration.ofSeconds(2));
        System.out.println("widget song id " + widget.d + ", favorite " + widget.t + ", events " + xc.c.c().posted);
        Hosts.onCustomAction(controller, HostMediaSession.a.callback::onCustomAction);
        widget.L(false);
        Hosts.settle(Duration.ofSeconds(2));
        System.out.println("favorite toggled: " + widget.t + ", player favorite " + HostMediaSession.n + ", events " + xc.c.c().posted);

        // Second song: the player publishes, the widget hears the extras change.
        xc.c.c().posted.clear();
        HostMediaSession.K("Song B", "Artist B", 200000L, "");
        Hosts.settle(Duration.ofSeconds(2));
        // Copied again after K so that the controller now carries song B's metadata and extras.
        copySession(controller, withArt(HostMediaSession.a.metadata));
        extras = HostMediaSession.a.extras;
        System.out.println("player extras, song B: " + describe(extras));
        // Delivers the new extras by hand to each callback registered on the controller that is a
        // z2.b; any other callbacks are skipped.
        for (MediaController.Callback callback : shadowOf(controller).getCallbacks()) {
            if (callback instanceof z2.b) {
                callback.onExtrasChanged(extras);
            }
        }
        Hosts.settle(Duration.ofSeconds(2));
        System.out.println("widget song id " + widget.d + ", events " + xc.c.c().posted);

        // Third song: the player's lyric SDK knows it by a numeric id and has its lyric; no disk file.
        OpenApiSDK.getPlayerApi().setCurrentSongInfo(new OpenApiSDK.SongInfo(1001L, "mid1001", "Song C", "Artist C"));
        // The lyric is stored under the same id pair that setCurrentSongInfo used. Its first
        // argument is null and its second is LRC text with its lines out of time order.
        OpenApiSDK.getOpenApi().putLyric(1001L, "mid1001", new OpenApiSDK.Lyric(null, "[00:02.00]Later line\n[00:00.50]Opening line\n"));
        HostMediaSession.K("Song C", "Artist C", 210000L, "");
        Hosts.settle(Duration.ofSeconds(2));
        System.out.println("player extras, song C: " + describe(HostMediaSession.a.extras));

        // Album art and wave state of the widget's island content.
        x7.a content = new x7.a(context);
        content.k = "com.tencent.freemusic";
        content.y("FreeMusic", "com.tencent.freemusic");
        System.out.println("album art pushed for " + s.lastPackage + ": " + (s.lastMetadata != null));
        x7.t view = new x7.t(context);
        view.k = "com.tencent.freemusic";
        view.h = true;
        view.o(1, 0);
        System.out.println("wave state: " + view.e.getInt("island.superx.rightInfo.waveState"));

        // Island: a wave left on the main island while the player plays on the side island.
        load("com.vivo.systemuiplugin", "com.vivo.systemuiplugin:island");
        AtomIslandsBean main = new AtomIslandsBean("BUSINESS_CALL", "com.android.phone", "com.android.phone", 0);
        AtomIslandsBean side = new AtomIslandsBean("BUSINESS_WALKMAN", "com.vivo.musicwidgetmix", "com.tencent.freemusic", 0);
        DynamicCapsuleContainer container = new DynamicCapsuleContainer(context, new AtomIslandDisplayController(main, side, null));
        // Assumes the container's first child is a CapsuleContentView; any other type makes the
        // cast throw ClassCastException.
        CapsuleContentView right = (CapsuleContentView) container.getChildAt(0);
        side.generateRightIslandView(right, false);
        container.updateContentView(false);
        AtomMainIslandRightTemplate template = (AtomMainIslandRightTemplate) right.getChildAt(0);
        // A non-null parent means the template's music animation view is still attached to a view
        // tree.
        System.out.println("island wave left on main island: " + (template.mMusicAnimView.getParent() != null));

        // A package name that none of the earlier steps used; the run only checks that loading it
        // completes without throwing.
        load("com.example.other", "com.example.other");
        System.out.println("unknown package: loaded, nothing hooked");
    }

    /**
     * Builds the parameter object the way the framework would. The test's own class loader is
     * passed, so classes the module looks up through it resolve from the test classpath.
     */
    private void load(String packageName, String processName) throws Throwable {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.processName = processName;
        param.classLoader = HostExample.class.getClassLoader();
        module.handleLoadPackage(param);
    }

    private static String statusText() {
        // Each call builds a new activity and runs it through setup. So the before and after texts
        // reflect whatever state exists at the moment of each call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return ((TextView) activity.binding.text).getText().toString();
    }

    private static String songId(String title, String artist) {
        // Masking with 0xFFFFFFFFL turns the int hash into its unsigned value as a long. A hash of
        // -1 gives "fm_4294967295", and a hash of 5 gives "fm_5".
        return "fm_" + ((title + "|" + artist).hashCode() & 0xFFFFFFFFL);
    }

    private static MediaMetadata withArt(MediaMetadata metadata) {
        // The builder copies every field of the given metadata and adds a 4 by 4 ARGB bitmap as
        // album art. The argument itself is left unchanged.
        return new MediaMetadata.Builder(metadata)
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
                .build();
    }

    // Robolectric's MediaController does not follow the session, so the player's state is copied over.
    private static void copySession(MediaController controller, MediaMetadata metadata) {
        shadowOf(controller).setMetadata(metadata);
        // The extras come from HostMediaSession.a at the time of the call, not from the metadata
        // argument.
        shadowOf(controller).setExtras(HostMediaSession.a.extras);
    }

    private static String describe(Bundle extras) {
        if (extras == null) {
            return "none";
        }
        // Missing keys fall back to Bundle defaults: null strings, false, and 0. The lrc string
        // defaults to an empty string so that replace is safe to call, and newlines become " | "
        // to keep one line, e.g. "a\nb" prints as "a | b".
        return "song_id=" + extras.getString("ofm.song_id") + " title=" + extras.getString("ofm.title")
                + " favorite=" + extras.getBoolean("ofm.favorite") + " seq=" + extras.getLong("ofm.seq")
                + " lrc=" + extras.getString("ofm.lrc", "").replace("\n", " | ");
    }
}
