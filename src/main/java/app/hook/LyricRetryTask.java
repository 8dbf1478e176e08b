/*
 * Holds the arguments of a deferred LyricManager.loadLyric call, which loadLyric posts to the main
 * handler when a song is unresolved or looks stale. Each run passes attempt + 1, so loadLyric's
 * attempt < 2 checks end the chain.
 */
package app.hook;

/** Re-runs [LyricManager.loadLyric] with the next attempt number.
    Mode 0 retries with the same reason; any other mode tags the reason with `_recheck`. */
public final class LyricRetryTask implements Runnable {
    public final int mode;
    public final String reason;
    public final String title;
    public final String artist;
    public final int attempt;

    public LyricRetryTask(String reason, String title, String artist, int attempt, int mode) {
        this.mode = mode;
        this.reason = reason;
        this.title = title;
        this.artist = artist;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        // Mode 1 comes from the title-mismatch recheck; mode 0 from an unresolved song.
        switch (mode) {
            case 0 -> LyricManager.loadLyric(reason, title, artist, attempt + 1);
            default -> LyricManager.loadLyric(reason + "_recheck", title, artist, attempt + 1);
        }
    }
}
