/*
 * Holds per-controller values (song id, title, lyric text, favourite flag, a sequence number and a
 * pending lyric Runnable) as public mutable fields with value-style equality. MediaControllerHook
 * gets one through FreeMusicSessionKt.getOrCreateState and copies lastSongId and lastLrc while holding the
 * instance's own monitor.
 */
package app.hook;

import kotlin.jvm.internal.Intrinsics;

/**
 * 存储 MediaController 的状态数据。
 *
 * <p>包含：上次的歌曲 ID、标题、歌词、喜欢状态、序列号，以及一个待执行的歌词 Runnable。
 */
public final class ControllerState {
    public String lastSongId;
    public String lastTitle;
    public String lastLrc;
    public Boolean lastFavorite;
    public long lastSeq;
    public Runnable pendingLrcRunnable;

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ControllerState)) return false;
        ControllerState that = (ControllerState) other;
        if (!Intrinsics.areEqual(lastSongId, that.lastSongId)) return false;
        if (!Intrinsics.areEqual(lastTitle, that.lastTitle)) return false;
        if (!Intrinsics.areEqual(lastLrc, that.lastLrc)) return false;
        if (!Intrinsics.areEqual(lastFavorite, that.lastFavorite)) return false;
        if (lastSeq != that.lastSeq) return false;
        return Intrinsics.areEqual(pendingLrcRunnable, that.pendingLrcRunnable);
    }

    @Override
    public int hashCode() {
        // Unlike equals, which tolerates nulls through Intrinsics.areEqual, this assumes
        // lastSongId, lastTitle and lastLrc are non-null. Only lastFavorite and pendingLrcRunnable
        // fall back to 0. Every field feeds the 31-multiplier chain, so states that are equal
        // under equals hash alike.
        int result = lastSongId.hashCode();
        result = result * 31 + lastTitle.hashCode();
        result = result * 31 + lastLrc.hashCode();
        result = result * 31 + (lastFavorite == null ? 0 : lastFavorite.hashCode());
        result = result * 31 + Long.hashCode(lastSeq);
        result = result * 31 + (pendingLrcRunnable == null ? 0 : pendingLrcRunnable.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ControllerState(lastSongId=" + lastSongId + ", lastTitle=" + lastTitle
                + ", lastLrc=" + lastLrc + ", lastFavorite=" + lastFavorite
                + ", lastSeq=" + lastSeq + ", pendingLrcRunnable=" + pendingLrcRunnable + ")";
    }
}
