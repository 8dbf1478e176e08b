/*
 * Serves as the Function1 callback handed to the host's OpenApi lyric call by
 * LyricManager.requestOpenApiLyric. Because a dynamic proxy routes every interface and Object
 * method here, calls are told apart by method name. On invoke it clears the song's pending state,
 * reads the response and its lyric bean through reflection, converts the text and, when something
 * remains, caches it and posts LyricCacheTask kind 4 to the main handler.
 */
package app.hook;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import lyric.LyricsParser;

/** Backs the dynamic `kotlin.jvm.functions.Function1` proxy passed to the OpenApi lyric request.
    On `invoke` it reads the response via reflection, converts it with [LyricsParser.convertToLrc],
    stores it in the cache and posts a publish; it returns the owner object (`kotlin.Unit`). */
public final class LyricCallbackHandler implements InvocationHandler {
    /**
     * The id under which the converted lyric is cached and whose pending entry is cleared.
     */
    private final String songId;
    /**
     * Returned from invoke; requestOpenApiLyric passes kotlin.Unit.INSTANCE, or null when that
     * lookup failed.
     */
    private final Object owner;

    public LyricCallbackHandler(Object owner, String songId) {
        this.songId = songId;
        this.owner = owner;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String songId = this.songId;

        switch (method.getName()) {
            case "toString" -> {
                return "VTMUSICLyricCallback(" + songId + ")";
            }
            case "hashCode" -> {
                // Derived from the song id, so two callbacks for the same song hash alike.
                return songId.hashCode();
            }
            case "equals" -> {
                return false;
            }
            case "invoke" -> {
                // A missing or empty argument array counts as a null response, which only clears
                // the pending id.
                Object response = args != null && args.length != 0 ? args[0] : null;
                // Cleared before any parsing, so a failed or empty response still lets a later
                // load ask again.
                LyricManager.pendingIds.remove(songId);

                if (response != null) {
                    try {
                        Object code = XposedHelpers.callMethod(response, "l");
                        Boolean isSuccess = code instanceof Boolean ? (Boolean) code : null;

                        // Only a Boolean true from l() continues; null, false or any other type
                        // ends the callback silently.
                        if (isSuccess != null && isSuccess) {
                            Object bean = XposedHelpers.callMethod(response, "b");

                            if (bean != null) {
                                String qrcRaw;
                                // Each getter is guarded on its own, so a failure reading the QRC
                                // text does not lose the LRC text and vice versa.
                                try {
                                    Object value = XposedHelpers.callMethod(bean, "getQrcLyric");
                                    qrcRaw = value instanceof String ? (String) value : null;
                                } catch (Throwable t) {
                                    qrcRaw = null;
                                }

                                String lrcRaw;
                                try {
                                    Object value = XposedHelpers.callMethod(bean, "getLrcLyric");
                                    lrcRaw = value instanceof String ? (String) value : null;
                                } catch (Throwable t) {
                                    lrcRaw = null;
                                }

                                // LRC text is preferred; the QRC text is converted only when the
                                // LRC result is empty. This is the reverse of readCachedLyric,
                                // which tries the .qrc file first.
                                String lrc = LyricsParser.convertToLrc(lrcRaw);
                                boolean empty = lrc.length() == 0;

                                if (empty) {
                                    lrc = LyricsParser.convertToLrc(qrcRaw);
                                }

                                empty = lrc.length() == 0;

                                // An empty result is not cached, which leaves the LyricCacheTask
                                // kind 1 recheck free to try the disk.
                                if (!empty) {
                                    LyricManager.lyricCache.put(songId, lrc);
                                    LyricManager.mainHandler.post(new LyricCacheTask(songId, 4));
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // Any reflective failure is logged and swallowed, so the host's caller
                        // still gets owner back.
                        XposedBridge.log("VTMUSIC/FreeMusic: handleOpenApiLyricResponse failed: " + t);
                    }
                }

                // The value the host receives as the Function1 result.
                return owner;
            }
            default -> {
            }
        }

        // Any other method name falls through to a null result.
        return null;
    }
}
