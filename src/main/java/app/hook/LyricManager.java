/*
 * Keeps the lyric state of the host's current song in static fields shared by the main thread, the
 * single ioExecutor thread and the OpenApi callback. loadLyric is the entry point: it resolves the
 * song through resolveSong, updates currentSongId and currentTitle, publishes right away and, when
 * no lyric is cached and no load is pending, queues LyricTask kind 0. That task, LyricCacheTask
 * and LyricCallbackHandler fill lyricCache and call publishExtras again on the main thread.
 * hostLoader, playerClass and openApiClass must be set first; while they are null, the methods
 * return early or report nothing found.
 */
package app.hook;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import lyric.LyricsParser;

/** Lyric state of the current song: resolves the playing song, loads its lyric from the
    host's disk cache or the OpenApi, keeps an in-memory cache and publishes song id, title,
    favorite flag and lyric as extras on the host's media session. */
public final class LyricManager {
    /**
     * Nothing in this class assigns these three; every reader copies the volatile value to a local
     * once and checks it for null.
     */
    public static volatile ClassLoader hostLoader;
    public static volatile Class playerClass;
    public static volatile Class openApiClass;
    /**
     * Refreshed from the player's static n on each loadLyric; kept as it was when that read fails.
     */
    public static volatile boolean favorite;
    public static volatile long lastTimestamp;
    /**
     * Publishing, retries and rechecks are posted here so that publishExtras runs on the main
     * looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so disk reads from LyricTask and LyricCacheTask kind 2 never run at the
     * same time.
     */
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor(new LyricThreadFactory());
    /**
     * Incremented only when a bundle is actually sent, so each published bundle carries a larger
     * ofm.seq than the one before.
     */
    public static final AtomicLong sequence = new AtomicLong(0L);
    /**
     * Holds at most 64 converted lyrics keyed by song id; LruCache is synchronized, as it is
     * written from the IO thread and the callback and read on the main thread.
     */
    public static final LruCache<String, String> lyricCache = new LruCache<>(64);
    /**
     * Song ids with a load in flight; add() returning false is what stops loadLyric from queuing a
     * second load for the same id.
     */
    public static final Set<String> pendingIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Starts empty, so publishExtras skips the cache lookup and sends an empty lyric until a song
     * resolves.
     */
    public static volatile String currentSongId = "";
    public static volatile String currentTitle = "";
    public static volatile String lastStateKey = "";

    /**
     * A host without DeskLyricController is skipped silently; any failure while hooking u(String,
     * boolean) is only logged.
     */
    public static void hookDeskLyric(ClassLoader classloader) {
        try {
            Class deskLyricControllerClass = XposedHelpers.findClassIfExists("cn.wenyu.bodian.method.DeskLyricController", classloader);
            if (deskLyricControllerClass == null) return;

            XposedHelpers.findAndHookMethod(
                deskLyricControllerClass, "u", String.class, boolean.class, new FreeMusicHook(0)
            );
        } catch (Throwable t) {
            XposedBridge.log("VTMUSIC/FreeMusic: DeskLyricController.u hook skipped: " + t);
        }
    }

    /**
     * Sends the current song state as extras on the object in the player's static field a,
     * skipping a send when nothing changed. Example: songId 123, title Song, favorite true and no
     * cached lyric give the key 123|Song|true|0|0.
     */
    public static void publishExtras(String reason) {
        Class mt = playerClass;
        if (mt == null) return;
        Object f;
        try {
            f = XposedHelpers.getStaticObjectField(mt, "a");
        } catch (Throwable t) {
            f = null;
        }

        if (f == null) return;

        String songId = currentSongId;
        String title = currentTitle;
        boolean fav = favorite;
        String lyric = "";
        if (songId.length() > 0) {
            String existing = lyricCache.get(songId);
            if (existing != null) {
                lyric = existing;
            }
        }
        // The lyric enters the key as its length and hash, not as full text, which keeps the
        // stored key short.
        String stateKey = songId + "|" + title + "|" + fav + "|" + lyric.length() + "|" + lyric.hashCode();
        boolean unchanged = Intrinsics.areEqual(stateKey, lastStateKey);

        // Skip unchanged state, except for an explicit session init.
        if (unchanged && !Intrinsics.areEqual(reason, "session_init")) {
            return;
        }

        // Stored before the send, so a send that fails in both ways is not retried for the same
        // state.
        lastStateKey = stateKey;

        long localSeq = sequence.incrementAndGet();

        Bundle extras = new Bundle();
        extras.putString("ofm.song_id", songId);
        extras.putString("ofm.title", title);
        extras.putBoolean("ofm.favorite", fav);
        extras.putString("ofm.lrc", lyric);
        extras.putLong("ofm.seq", localSeq);

        try {
            XposedHelpers.callMethod(f, "setExtras", new Object[]{extras});
            XposedBridge.log("VTMUSIC/FreeMusic: published extras(" + reason + ") songId=" + songId + " fav=" + fav + " lrcLen=" + lyric.length() + " seq=" + localSeq);
        } catch (Throwable error) {
            // Fall back to the platform media session of the host.
            Throwable sessionError = null;
            try {
                Object sessionObject = XposedHelpers.callMethod(f, "getMediaSession");
                MediaSession session = sessionObject instanceof MediaSession ? (MediaSession) sessionObject : null;
                if (session != null) {
                    session.setExtras(extras);
                }
            } catch (Throwable t) {
                sessionError = t;
            }

            // Logged only when the fallback also threw; a successful fallback stays silent.
            if (sessionError != null) {
                XposedBridge.log("VTMUSIC/FreeMusic: setExtras failed: " + error + " / " + sessionError);
            }
        }
    }

    /**
     * Returns the converted lyric from the host's cacheDir/lyric folder, or an empty string when
     * the player class, its static Context b, the folder or any usable file is missing.
     */
    public static String readCachedLyric(String songId) {
        Class mt = playerClass;
        if (mt == null) {
            return "";
        }
        Context ctx;
        try {
            Object value = XposedHelpers.getStaticObjectField(mt, "b");
            ctx = value instanceof Context ? (Context) value : null;
        } catch (Throwable t) {
            ctx = null;
        }
        if (ctx == null) {
            return "";
        }

        File dir = new File(ctx.getCacheDir(), "lyric");

        if (!dir.isDirectory()) return "";

        // The .qrc candidate is tried before the .lrc one.
        File[] candidates = new File[] {
                new File(dir, Intrinsics.stringPlus(songId, ".qrc")),
                new File(dir, Intrinsics.stringPlus(songId, ".lrc"))
        };

        for (File f : candidates) {
            // Files that are absent or unreadable are skipped rather than treated as errors.
            if (!f.isFile() || !f.canRead()) continue;

            String text;
            try {
                text = FilesKt.readText(f, Charsets.UTF_8);
            } catch (Throwable t) {
                text = null;
            }

            if (text == null) {
                text = "";
            }

            String lrc = LyricsParser.convertToLrc(text);
            int len = lrc.length();

            // The first candidate whose conversion is non-empty wins; an empty .qrc result falls
            // through to the .lrc file.
            if (len > 0) {
                return lrc;
            }
        }

        return "";
    }

    /**
     * Returns true only when the host's f call was made without throwing; the lyric itself reaches
     * lyricCache later through the LyricCallbackHandler.
     */
    public static boolean requestOpenApiLyric(ResolvedSong song) {
        ClassLoader classLoader = hostLoader;

        if (classLoader == null) {
            return false;
        }

        Class cls = openApiClass;

        if (cls == null) {
            return false;
        }

        // A request needs either a numeric id or a songMid that is not blank.
        if (song.numericSongId == null) {
            if (song.songMid == null || StringsKt.isBlank(song.songMid)) {
                return false;
            }
        }

        boolean requested = false;
        try {
            Object api = XposedHelpers.callStaticMethod(cls, "getOpenApi");
            if (api == null) {
                return false;
            }
            Class fn = XposedHelpers.findClass("kotlin.jvm.functions.Function1", classLoader);
            Object unit;
            // When kotlin.Unit cannot be found, the callback returns null to the host instead.
            try {
                Class unitClass = XposedHelpers.findClass("kotlin.Unit", classLoader);
                unit = XposedHelpers.getStaticObjectField(unitClass, "INSTANCE");
            } catch (Throwable t) {
                unit = null;
            }
            LyricCallbackHandler handler = new LyricCallbackHandler(unit, song.songId);
            // The proxy is created in the host's class loader so it implements the host's own
            // Function1 type.
            Object callback = Proxy.newProxyInstance(classLoader, new Class[]{ fn }, handler);
            // Parameter types are given explicitly because numericSongId or songMid may be null,
            // and the method could not be matched from a null argument.
            XposedHelpers.callMethod(api, "f", new Class[]{Long.class, String.class, fn}, new Object[]{song.numericSongId, song.songMid, callback});
            requested = true;
        } catch (Throwable t) {
            XposedBridge.log("VTMUSIC/FreeMusic: OpenApi lyric request failed for " + song.songId + ": " + t);
        }

        return requested;
    }

    /**
     * Prefers the host's current song info: a positive numeric id first, then a songMid, and last
     * an id derived from the fallback title and artist. Returns null only when all three fail.
     */
    public static ResolvedSong resolveSong(String fallbackTitle, String fallbackArtist) {
        Class apiClass = openApiClass;

        if (apiClass != null) {
            Object info;
            try {
                Object api = XposedHelpers.callStaticMethod(apiClass, "getPlayerApi");
                info = XposedHelpers.callMethod(api, "getCurrentSongInfo");
            } catch (Throwable t) {
                info = null;
            }

            if (info != null) {
                long songIdLong;
                try {
                    Object value = XposedHelpers.callMethod(info, "getSongId");
                    // A missing, non-numeric or failing id becomes 0, which skips the numeric
                    // branch.
                    songIdLong = value instanceof Number ? ((Number) value).longValue() : 0L;
                } catch (Throwable t) {
                    songIdLong = 0L;
                }
                String songMid;
                try {
                    Object value = XposedHelpers.callMethod(info, "getSongMid");
                    songMid = value instanceof String ? (String) value : null;
                } catch (Throwable t) {
                    songMid = null;
                }
                String songName;
                try {
                    Object value = XposedHelpers.callMethod(info, "getSongName");
                    songName = value instanceof String ? (String) value : null;
                } catch (Throwable t) {
                    songName = null;
                }
                String title = songName;

                if (title == null) {
                    title = "";
                }

                String singerName;
                try {
                    Object value = XposedHelpers.callMethod(info, "getSingerName");
                    singerName = value instanceof String ? (String) value : null;
                } catch (Throwable t) {
                    singerName = null;
                }
                String artist = singerName != null ? singerName : "";

                if (songIdLong > 0L) {
                    // Title and artist from the host are replaced by the fallbacks when they are
                    // blank.
                    String finalTitle = StringsKt.isBlank(title) ? fallbackTitle : title;
                    String finalArtist = StringsKt.isBlank(artist) ? fallbackArtist : artist;

                    return new ResolvedSong(String.valueOf(songIdLong), songIdLong, songMid, finalTitle, finalArtist);
                }

                if (songMid != null && !StringsKt.isBlank(songMid)) {
                    String finalTitle = StringsKt.isBlank(title) ? fallbackTitle : title;
                    String finalArtist = StringsKt.isBlank(artist) ? fallbackArtist : artist;

                    // Without a numeric id, the songMid also serves as the song id.
                    return new ResolvedSong(songMid, null, songMid, finalTitle, finalArtist);
                }
            }
        }

        // No song info from the host: derive a stable id from title and artist.
        if (!StringsKt.isBlank(fallbackTitle)) {
            // Masking turns the int hash into an unsigned value, so the id never has a minus sign:
            // a hash of -1 gives fm_4294967295.
            String fallbackId = "fm_" + String.valueOf((fallbackTitle + "|" + fallbackArtist).hashCode() & 0xFFFFFFFFL);
            return new ResolvedSong(fallbackId, null, null, fallbackTitle, fallbackArtist);
        }

        return null;
    }

    /**
     * Resolves the current song, publishes its state and starts a lyric load when none is cached
     * or pending. attempt counts retries: from 0 there can be retries at 1 and 2, from 1 only at
     * 2.
     */
    public static void loadLyric(String reason, String title, String artist, int attempt) {
        Class mt = playerClass;
        if (mt == null) return;
        boolean newFav;
        try {
            newFav = XposedHelpers.getStaticBooleanField(mt, "n");
        } catch (Throwable t) {
            newFav = favorite;
        }
        favorite = newFav;

        // Captured before currentSongId is overwritten, to tell a song change from a repeat call.
        String previousSongId = currentSongId;

        String resolvedTitle = title;
        // An empty or rejected title is read from the player's static e, and the artist likewise
        // from f.
        if (StringsKt.isBlank(title)) {
            try {
                Object value = XposedHelpers.getStaticObjectField(mt, "e");
                resolvedTitle = value instanceof String ? (String) value : null;
            } catch (Throwable t) {
                resolvedTitle = null;
            }
            if (resolvedTitle == null) {
                resolvedTitle = "";
            }
        }

        String resolvedArtist = artist;
        if (StringsKt.isBlank(artist)) {
            try {
                Object value = XposedHelpers.getStaticObjectField(mt, "f");
                resolvedArtist = value instanceof String ? (String) value : null;
            } catch (Throwable t) {
                resolvedArtist = null;
            }
            if (resolvedArtist == null) {
                resolvedArtist = "";
            }
        }

        ResolvedSong song = resolveSong(resolvedTitle, resolvedArtist);
        if (song == null) {
            // Unresolved songs retry after 350 ms with the same reason; at attempt 2 they give up
            // silently.
            if (attempt < 2) {
                mainHandler.postDelayed(new LyricRetryTask(reason, resolvedTitle, resolvedArtist, attempt, 0), 350L);
            }
            return;
        }

        // The host may still report the previous song; check again a bit later.
        if (!StringsKt.isBlank(resolvedTitle) && !StringsKt.isBlank(song.title)) {
            // A title mismatch schedules a recheck after (attempt + 1) * 350 ms, 350 ms at attempt
            // 0 and 700 ms at attempt 1, but this call still goes on with the song it got.
            if (!song.title.equalsIgnoreCase(resolvedTitle) && attempt < 2) {
                mainHandler.postDelayed(new LyricRetryTask(reason, resolvedTitle, resolvedArtist, attempt, 1), (attempt + 1) * 350L);
            }
        }

        boolean sameSongAsBefore = Intrinsics.areEqual(song.songId, previousSongId);
        currentSongId = song.songId;
        // The caller's title wins over the host's song title when it is usable.
        currentTitle = StringsKt.isBlank(resolvedTitle) ? song.title : resolvedTitle;

        // Same song with a cached lyric: one publish is enough and no load is needed.
        if (sameSongAsBefore) {
            String cached = lyricCache.get(song.songId);

            if (cached != null && cached.length() != 0) {
                publishExtras(reason);
                return;
            }
        }

        // Published before loading so that id, title and favorite flag update at once, with the
        // lyric still empty on a cache miss.
        publishExtras(reason);

        String songId = song.songId;
        String cached = lyricCache.get(songId);

        // A cached lyric or an id already pending means no new load is queued.
        if ((cached == null || cached.length() == 0) && pendingIds.add(songId)) {
            ioExecutor.execute(new LyricTask(songId, 0, song));
        }
    }

    /**
     * Empty title and artist make loadLyric read both from the player's static fields.
     */
    public static void reloadLyric(String reason, int attempt) {
        loadLyric(reason, "", "", attempt);
    }
}
