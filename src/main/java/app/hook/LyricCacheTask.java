/*
 * Carries lyric loading from the IO thread back to the main thread and back again when needed.
 * Kinds 0, 3 and 4 publish only if the song they loaded is still LyricManager.currentSongId, so a
 * late result for an old song is dropped. Kind 1 runs 1500 ms after LyricTask starts the OpenApi
 * request and, if the current song still has no lyric, queues kind 2 on ioExecutor. Kind 2 reads
 * the disk again and, on success, posts kind 3 back to the main handler.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

/** Follow-up steps of the lyric loading, selected by [kind]:
    0 publishes after a disk cache hit, 1 re-checks the cache after the OpenApi request,
    2 reads the disk cache again on the IO thread, 3 publishes after that retry,
    any other kind publishes after the OpenApi callback. */
public final class LyricCacheTask implements Runnable {
    private final int kind;
    private final String songId;

    public LyricCacheTask(String songId, int kind) {
        this.kind = kind;
        this.songId = songId;
    }

    @Override
    public void run() {
        String songId = this.songId;

        switch (kind) {
            case 0 -> {
                // The song changed since the load began, so its lyric must not be published.
                if (!Intrinsics.areEqual(LyricManager.currentSongId, songId)) return;

                LyricManager.publishExtras("lrc_disk_cache");
            }
            case 1 -> {
                // Only the current song gets a second disk read; an old song just has its pending
                // id dropped.
                if (Intrinsics.areEqual(LyricManager.currentSongId, songId)) {
                    String current = LyricManager.lyricCache.get(songId);

                    if (current == null || current.length() == 0) {
                        // Kind 2 takes over removing the pending id, so return before the removal
                        // below.
                        LyricManager.ioExecutor.execute(new LyricCacheTask(songId, 2));
                        return;
                    }
                }

                LyricManager.pendingIds.remove(songId);
            }
            case 2 -> {
                String value = LyricManager.readCachedLyric(songId);
                // Removed whether or not the read found text, ending the load for this id.
                LyricManager.pendingIds.remove(songId);

                // An empty read publishes nothing; the id is no longer pending, so the next
                // loadLyric for this song queues a fresh load.
                if (value.length() > 0) {
                    LyricManager.lyricCache.put(songId, value);
                    LyricManager.mainHandler.post(new LyricCacheTask(songId, 3));
                }
            }
            case 3 -> {
                if (!Intrinsics.areEqual(LyricManager.currentSongId, songId)) return;

                LyricManager.publishExtras("lrc_disk_retry");
            }
            // Kind 4, posted by LyricCallbackHandler after it cached an OpenApi lyric.
            default -> {
                if (!Intrinsics.areEqual(LyricManager.currentSongId, songId)) return;

                LyricManager.publishExtras("lrc_openapi");
            }
        }
    }
}
