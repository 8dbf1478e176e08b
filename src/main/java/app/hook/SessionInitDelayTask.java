/*
 * Reloads the lyric with reason session_init_delay at attempt 1, leaving one retry.
 */
package app.hook;

public final class SessionInitDelayTask implements Runnable {
    @Override
    public void run() {
        LyricManager.reloadLyric("session_init_delay", 1);
    }
}
