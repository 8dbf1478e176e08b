/*
 * Each thread it creates is a daemon, so queued lyric reads alone never keep the JVM running.
 */
package app.hook;

import java.util.concurrent.ThreadFactory;

/** Creates the daemon thread behind [LyricManager.ioExecutor], named `ofm-lyric-io`. */
public final class LyricThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ofm-lyric-io");
        thread.setDaemon(true);
        return thread;
    }
}
