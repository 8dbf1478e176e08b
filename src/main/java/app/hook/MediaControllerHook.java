/*
 * Xposed hook whose integer mode picks the action run before or after a hooked media-session
 * method. Each active branch first returns early unless FreeMusicSessionKt.isFreeMusicSession accepts
 * targetClass and the session object. Before-phase modes push the session's extras and metadata
 * into FreeMusicSessionKt.updateSessionMetadata, and mode 0 also replays the cached song id and lyric and
 * suppresses the original call. After-phase modes 1 and 2 reapply playback flags and resume the
 * session. Mode 3 takes the session from a field of the hooked object and syncs it with extras
 * from the first argument.
 */
package app.hook;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Handler;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

/**
 * 针对目标会话的 XC_MethodHook：按 mode 同步会话的 metadata 与附加数据，并设置 flags。
 */
public final class MediaControllerHook extends XC_MethodHook {
    /**
     * Selects the branch in both beforeHookedMethod and afterHookedMethod. A mode without a case
     * in one phase falls to the no-op superclass call there.
     */
    public final int mode;
    /**
     * Passed to FreeMusicSessionKt.isFreeMusicSession with the relevant session object to decide whether a
     * branch acts at all.
     */
    public final Class<?> targetClass;
    /**
     * These classes are only forwarded to FreeMusicSessionKt. Each is checked non-null just before use, so
     * a null one throws only in a branch that reaches it.
     */
    public final Class<?> eventBusClass;
    public final Class<?> lrcEventClass;
    public final Class<?> favoriteEventClass;
    public final Class<?> songInfoEventClass;

    public MediaControllerHook(Class<?> targetClass, Class<?> eventBusClass, Class<?> lrcEventClass,
                               Class<?> favoriteEventClass, Class<?> songInfoEventClass, int mode) {
        this.mode = mode;
        this.targetClass = targetClass;
        this.eventBusClass = eventBusClass;
        this.lrcEventClass = lrcEventClass;
        this.favoriteEventClass = favoriteEventClass;
        this.songInfoEventClass = songInfoEventClass;
    }

    @Override
    public void beforeHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
        Class<?> targetClass = this.targetClass;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                // A rejected session returns before setResult, so the original method still runs
                // untouched.
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object session = param.thisObject;
                Intrinsics.checkNotNull(session);
                MediaController controller = FreeMusicSessionKt.getMediaController(session);
                Bundle extras = null;
                if (controller != null) {
                    extras = controller.getExtras();
                }
                // Metadata is synced only when a controller exists and has extras. This path
                // passes true as the third argument, where modes 1 and 2 pass false.
                if (extras != null) {
                    MediaMetadata metadata = null;
                    if (controller != null) {
                        metadata = controller.getMetadata();
                    }
                    Class<?> eventBusClass = this.eventBusClass;
                    Intrinsics.checkNotNull(eventBusClass);
                    Class<?> lrcEventClass = this.lrcEventClass;
                    Intrinsics.checkNotNull(lrcEventClass);
                    Class<?> favoriteEventClass = this.favoriteEventClass;
                    Intrinsics.checkNotNull(favoriteEventClass);
                    Class<?> songInfoEventClass = this.songInfoEventClass;
                    Intrinsics.checkNotNull(songInfoEventClass);
                    FreeMusicSessionKt.updateSessionMetadata(session, extras, true, metadata, eventBusClass, lrcEventClass, favoriteEventClass, songInfoEventClass);
                }
                ControllerState state = FreeMusicSessionKt.getOrCreateState(session);
                String lastSongId;
                String lastLrc;
                // Both fields are copied under the state's own monitor so the pair comes from one
                // consistent moment. The reflective work below then runs outside the lock.
                synchronized (state) {
                    lastSongId = state.lastSongId;
                    lastLrc = state.lastLrc;
                }
                // Relies on both cached fields being non-null, and an empty id or lyric skips the
                // replay. The object comes from lrcEventClass's (String, String) constructor with
                // the lyric first and the id second. It is then handed with eventBusClass to
                // FreeMusicSessionKt.sendEvent.
                if (lastSongId.length() > 0 && lastLrc.length() > 0) {
                    Class<?> eventBusClass = this.eventBusClass;
                    Intrinsics.checkNotNull(eventBusClass);
                    Object event = this.lrcEventClass.getDeclaredConstructor(String.class, String.class).newInstance(lastLrc, lastSongId);
                    Intrinsics.checkNotNullExpressionValue(event, "newInstance(...)");
                    FreeMusicSessionKt.sendEvent(eventBusClass, event);
                }
                // Setting a result in a before-hook makes Xposed skip the original method, so for
                // accepted sessions the hooked call is fully replaced.
                param.setResult(null);
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object thisObject = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject, "thisObject");
                MediaController mc = FreeMusicSessionKt.getMediaController(thisObject);
                // With no controller, both extras and metadata are null, yet the sync still runs,
                // with false as the third argument.
                Bundle extras = mc != null ? mc.getExtras() : null;
                MediaMetadata metadata = mc != null ? mc.getMetadata() : null;
                Class<?> eventBusClass = this.eventBusClass;
                Intrinsics.checkNotNull(eventBusClass);
                Class<?> lrcEventClass = this.lrcEventClass;
                Intrinsics.checkNotNull(lrcEventClass);
                Class<?> favoriteEventClass = this.favoriteEventClass;
                Intrinsics.checkNotNull(favoriteEventClass);
                Class<?> songInfoEventClass = this.songInfoEventClass;
                Intrinsics.checkNotNull(songInfoEventClass);
                FreeMusicSessionKt.updateSessionMetadata(thisObject, extras, false, metadata, eventBusClass, lrcEventClass, favoriteEventClass, songInfoEventClass);
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object thisObject = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject, "thisObject");
                MediaController mc = FreeMusicSessionKt.getMediaController(thisObject);
                Bundle extras = mc != null ? mc.getExtras() : null;
                // Unlike mode 1, the metadata is the hooked call's first argument rather than the
                // controller's current value. An argument that is not a MediaMetadata becomes
                // null.
                Object arg = param.args[0];
                MediaMetadata metadata = arg instanceof MediaMetadata ? (MediaMetadata) arg : null;
                Class<?> eventBusClass = this.eventBusClass;
                Intrinsics.checkNotNull(eventBusClass);
                Class<?> lrcEventClass = this.lrcEventClass;
                Intrinsics.checkNotNull(lrcEventClass);
                Class<?> favoriteEventClass = this.favoriteEventClass;
                Intrinsics.checkNotNull(favoriteEventClass);
                Class<?> songInfoEventClass = this.songInfoEventClass;
                Intrinsics.checkNotNull(songInfoEventClass);
                FreeMusicSessionKt.updateSessionMetadata(thisObject, extras, false, metadata, eventBusClass, lrcEventClass, favoriteEventClass, songInfoEventClass);
                break;
            }
            // Every other mode, including 3, does nothing before the call.
            default: {
                super.beforeHookedMethod(param);
                break;
            }
        }
    }

    @Override
    public void afterHookedMethod(XC_MethodHook.MethodHookParam param) throws Throwable {
        Class<?> targetClass = this.targetClass;
        switch (mode) {
            // Mode 0 acts only before the call, so here it joins unrecognised modes in the no-op
            // superclass call.
            default:
            case 0: {
                super.afterHookedMethod(param);
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object thisObject = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject, "thisObject");
                // Flags are reapplied first, then FreeMusicSessionKt.resumeSession runs with three of the
                // four class fields; songInfoEventClass is not used here.
                FreeMusicSessionKt.setPlaybackFlags(thisObject);
                Class<?> eventBusClass = this.eventBusClass;
                Intrinsics.checkNotNull(eventBusClass);
                Class<?> lrcEventClass = this.lrcEventClass;
                Intrinsics.checkNotNull(lrcEventClass);
                Class<?> favoriteEventClass = this.favoriteEventClass;
                Intrinsics.checkNotNull(favoriteEventClass);
                FreeMusicSessionKt.resumeSession(thisObject, eventBusClass, lrcEventClass, favoriteEventClass);
                break;
            }
            // Same as mode 1; the two modes differ only before the call.
            case 2: {
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object thisObject = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject, "thisObject");
                FreeMusicSessionKt.setPlaybackFlags(thisObject);
                Class<?> eventBusClass = this.eventBusClass;
                Intrinsics.checkNotNull(eventBusClass);
                Class<?> lrcEventClass = this.lrcEventClass;
                Intrinsics.checkNotNull(lrcEventClass);
                Class<?> favoriteEventClass = this.favoriteEventClass;
                Intrinsics.checkNotNull(favoriteEventClass);
                FreeMusicSessionKt.resumeSession(thisObject, eventBusClass, lrcEventClass, favoriteEventClass);
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(param, "param");
                Object mediaSessionImpl;
                try {
                    // Reads the session from the hooked instance's field named a. If the lookup
                    // throws, the Throwable is wrapped as a Result.Failure and then mapped to
                    // null, so a missing field ends the hook quietly instead of propagating.
                    mediaSessionImpl = XposedHelpers.getObjectField(param.thisObject, "a");
                } catch (Throwable e) {
                    mediaSessionImpl = new Result.Failure(e);
                }
                if (mediaSessionImpl instanceof Result.Failure) {
                    mediaSessionImpl = null;
                }
                if (mediaSessionImpl == null) {
                    return;
                }
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                // Here the session check uses the field value, not thisObject as in the other
                // branches.
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, mediaSessionImpl)) {
                    return;
                }
                Object arg = param.args[0];
                Bundle extras = null;
                // Only a Bundle first argument serves as extras; anything else, null included,
                // ends the hook.
                if (arg instanceof Bundle) {
                    extras = (Bundle) arg;
                }
                if (extras == null) {
                    return;
                }
                // Extras come from the argument but metadata from the session's controller. The
                // sync passes true, as in before-mode 0.
                MediaController mc = FreeMusicSessionKt.getMediaController(mediaSessionImpl);
                MediaMetadata metadata = mc != null ? mc.getMetadata() : null;
                Class<?> eventBusClass = this.eventBusClass;
                Intrinsics.checkNotNull(eventBusClass);
                Class<?> lrcEventClass = this.lrcEventClass;
                Intrinsics.checkNotNull(lrcEventClass);
                Class<?> favoriteEventClass = this.favoriteEventClass;
                Intrinsics.checkNotNull(favoriteEventClass);
                Class<?> songInfoEventClass = this.songInfoEventClass;
                Intrinsics.checkNotNull(songInfoEventClass);
                FreeMusicSessionKt.updateSessionMetadata(mediaSessionImpl, extras, true, metadata, eventBusClass, lrcEventClass, favoriteEventClass, songInfoEventClass);
                break;
            }
        }
    }
}
