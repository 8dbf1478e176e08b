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
    public final Class<?> bundleClass;
    public final Class<?> sessionClass;
    public final Class<?> tokenClass;
    public final Class<?> callbackClass;

    public MediaControllerHook(Class<?> targetClass, Class<?> bundleClass, Class<?> sessionClass,
                               Class<?> tokenClass, Class<?> callbackClass, int mode) {
        this.mode = mode;
        this.targetClass = targetClass;
        this.bundleClass = bundleClass;
        this.sessionClass = sessionClass;
        this.tokenClass = tokenClass;
        this.callbackClass = callbackClass;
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
                    MediaController controller3 = FreeMusicSessionKt.getMediaController(session);
                    MediaMetadata metadata = null;
                    if (controller3 != null) {
                        metadata = controller3.getMetadata();
                    }
                    Class<?> bundleClass = this.bundleClass;
                    Intrinsics.checkNotNull(bundleClass);
                    Class<?> sessionClass = this.sessionClass;
                    Intrinsics.checkNotNull(sessionClass);
                    Class<?> tokenClass = this.tokenClass;
                    Intrinsics.checkNotNull(tokenClass);
                    Class<?> callbackClass = this.callbackClass;
                    Intrinsics.checkNotNull(callbackClass);
                    FreeMusicSessionKt.updateSessionMetadata(session, extras, true, metadata, bundleClass, sessionClass, tokenClass, callbackClass);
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
                // replay. The object comes from sessionClass's (String, String) constructor with
                // the lyric first and the id second. It is then handed with bundleClass to
                // FreeMusicSessionKt.sendEvent.
                if (lastSongId.length() > 0 && lastLrc.length() > 0) {
                    Class<?> bundleClass = this.bundleClass;
                    Intrinsics.checkNotNull(bundleClass);
                    Object bundle = this.sessionClass.getDeclaredConstructor(String.class, String.class).newInstance(lastLrc, lastSongId);
                    Intrinsics.checkNotNullExpressionValue(bundle, "newInstance(...)");
                    FreeMusicSessionKt.sendEvent(bundleClass, bundle);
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
                Object thisObject2 = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject2, "thisObject");
                // With no controller, both extras and metadata are null, yet the sync still runs,
                // with false as the third argument.
                Bundle extras = mc != null ? mc.getExtras() : null;
                MediaMetadata metadata = mc != null ? mc.getMetadata() : null;
                Class<?> bundleClass = this.bundleClass;
                Intrinsics.checkNotNull(bundleClass);
                Class<?> sessionClass = this.sessionClass;
                Intrinsics.checkNotNull(sessionClass);
                Class<?> tokenClass = this.tokenClass;
                Intrinsics.checkNotNull(tokenClass);
                Class<?> callbackClass = this.callbackClass;
                Intrinsics.checkNotNull(callbackClass);
                FreeMusicSessionKt.updateSessionMetadata(thisObject2, extras, false, metadata, bundleClass, sessionClass, tokenClass, callbackClass);
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object thisObject3 = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject3, "thisObject");
                MediaController mc2 = FreeMusicSessionKt.getMediaController(thisObject3);
                Bundle extras2 = mc2 != null ? mc2.getExtras() : null;
                // Unlike mode 1, the metadata is the hooked call's first argument rather than the
                // controller's current value. An argument that is not a MediaMetadata becomes
                // null.
                Object arg = param.args[0];
                MediaMetadata metadata2 = arg instanceof MediaMetadata ? (MediaMetadata) arg : null;
                Class<?> bundleClass2 = this.bundleClass;
                Intrinsics.checkNotNull(bundleClass2);
                Class<?> sessionClass2 = this.sessionClass;
                Intrinsics.checkNotNull(sessionClass2);
                Class<?> tokenClass2 = this.tokenClass;
                Intrinsics.checkNotNull(tokenClass2);
                Class<?> callbackClass2 = this.callbackClass;
                Intrinsics.checkNotNull(callbackClass2);
                FreeMusicSessionKt.updateSessionMetadata(thisObject3, extras2, false, metadata2, bundleClass2, sessionClass2, tokenClass2, callbackClass2);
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
                // four class fields; callbackClass is not used here.
                FreeMusicSessionKt.setPlaybackFlags(thisObject);
                Object thisObject2 = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject2, "thisObject");
                Class<?> bundleClass2 = this.bundleClass;
                Intrinsics.checkNotNull(bundleClass2);
                Class<?> sessionClass2 = this.sessionClass;
                Intrinsics.checkNotNull(sessionClass2);
                Class<?> tokenClass2 = this.tokenClass;
                Intrinsics.checkNotNull(tokenClass2);
                FreeMusicSessionKt.resumeSession(thisObject2, bundleClass2, sessionClass2, tokenClass2);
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
                Object thisObject3 = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject3, "thisObject");
                FreeMusicSessionKt.setPlaybackFlags(thisObject3);
                Object thisObject4 = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject4, "thisObject");
                Class<?> bundleClass3 = this.bundleClass;
                Intrinsics.checkNotNull(bundleClass3);
                Class<?> sessionClass3 = this.sessionClass;
                Intrinsics.checkNotNull(sessionClass3);
                Class<?> tokenClass3 = this.tokenClass;
                Intrinsics.checkNotNull(tokenClass3);
                FreeMusicSessionKt.resumeSession(thisObject4, bundleClass3, sessionClass3, tokenClass3);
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
                Handler handler2 = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                // Here the session check uses the field value, not thisObject as in the other
                // branches.
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, mediaSessionImpl)) {
                    return;
                }
                Object keyEventObj2 = param.args[0];
                Bundle extras2 = null;
                // Only a Bundle first argument serves as extras; anything else, null included,
                // ends the hook.
                if (keyEventObj2 instanceof Bundle) {
                    extras2 = (Bundle) keyEventObj2;
                }
                if (extras2 == null) {
                    return;
                }
                // Extras come from the argument but metadata from the session's controller. The
                // sync passes true, as in before-mode 0.
                MediaController mc = FreeMusicSessionKt.getMediaController(mediaSessionImpl);
                MediaMetadata metadata = mc != null ? mc.getMetadata() : null;
                Class<?> bundleClass4 = this.bundleClass;
                Intrinsics.checkNotNull(bundleClass4);
                Class<?> sessionClass4 = this.sessionClass;
                Intrinsics.checkNotNull(sessionClass4);
                Class<?> tokenClass4 = this.tokenClass;
                Intrinsics.checkNotNull(tokenClass4);
                Class<?> callbackClass4 = this.callbackClass;
                Intrinsics.checkNotNull(callbackClass4);
                FreeMusicSessionKt.updateSessionMetadata(mediaSessionImpl, extras2, true, metadata, bundleClass4, sessionClass4, tokenClass4, callbackClass4);
                break;
            }
        }
    }
}
