/*
 * Packs unrelated deferred jobs into one Runnable whose casts of outer and payload depend on kind.
 * Kind 0 is queued by LyricManager.loadLyric on ioExecutor after the song id was added to
 * pendingIds. It either serves the disk cache at once or starts the OpenApi request and then
 * schedules a LyricCacheTask recheck on the main handler. Every kind-0 path that ends the work
 * early removes the id from pendingIds, so a later loadLyric can queue it again.
 */
package app.hook;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import de.robv.android.xposed.XposedBridge;

import java.util.Random;

/** Runnable shared by several kinds of deferred work:
    0 loads the lyric of a song (disk cache first, then the OpenApi request),
    1 schedules the delayed profile installer task,
    2 runs an action and releases its owner afterwards,
    any other kind hands a typeface to its callback. */
public final class LyricTask implements Runnable {
    private final int kind;
    /**
     * Its type depends on kind: the song id String for 0, an e.l_2 for 2, a z.b for any other
     * kind; kind 1 ignores it.
     */
    private final Object outer;
    private final Object payload;

    public LyricTask(Object outer, int kind, Object payload) {
        this.kind = kind;
        this.outer = outer;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0 -> {
                String songId = (String) this.outer;
                ResolvedSong song = (ResolvedSong) this.payload;

                try {
                    String cached = LyricManager.readCachedLyric(songId);

                    // Disk hit: fill the memory cache, end the pending state and publish on the
                    // main thread with reason lrc_disk_cache.
                    if (cached.length() > 0) {
                        LyricManager.lyricCache.put(songId, cached);
                        LyricManager.pendingIds.remove(songId);
                        LyricManager.mainHandler.post(new LyricCacheTask(songId, 0));
                        return;
                    }

                    // A request that could not be issued frees the id at once; an issued one stays
                    // pending until the callback or the recheck clears it.
                    if (!LyricManager.requestOpenApiLyric(song)) {
                        LyricManager.pendingIds.remove(songId);
                    }

                    // Check the disk cache again once the request had time to finish.
                    LyricManager.mainHandler.postDelayed(new LyricCacheTask(songId, 1), 1500L);
                } catch (Throwable t) {
                    // Clearing the id here keeps a failed load from blocking every future load of
                    // the same song.
                    LyricManager.pendingIds.remove(songId);
                    XposedBridge.log("VTMUSIC/FreeMusic: lyric load error for " + songId + ": " + t);
                }
            }
            case 1 -> {
                Context appCtx = (Context) this.payload;

                Handler handler = Handler.createAsync(Looper.getMainLooper());
                // nextInt(Math.max(1000, 1)) is nextInt(1000), a value from 0 to 999.
                int bootstrapDelay = new Random().nextInt(Math.max(1000, 1));
                // The task fires 5000 to 5999 ms from now, for example 5000 + 437 = 5437 ms.
                handler.postDelayed(new V.h_2(appCtx, 0), bootstrapDelay + 5000);
            }
            case 2 -> {
                Runnable action = (Runnable) this.payload;
                e.l_2 resource = (e.l_2) this.outer;

                // The finally block calls a() on the owner even when the action throws; the
                // throwable still propagates.
                try {
                    action.run();
                } finally {
                    resource.a();
                }
            }
            default -> ((z.b) this.outer).h((Typeface) this.payload);
        }
    }
}
