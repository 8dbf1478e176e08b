/*
 * One Xposed hook class whose mode, fixed at construction, picks which hooked host method it
 * handles: modes 0 to 5 act after the method and mode 6 before it. Modes 0 to 4 feed host events
 * into the shared LyricManager state: favorite flags, session start, metadata changes and play state.
 * Each of these events is followed by a publish or a lyric load. Mode 5 rewrites a returned
 * package list, and mode 6 replaces a result with a controller from findFreeMusicController. Any
 * other mode falls through to the default XC_MethodHook behavior.
 */
package app.hook

import android.content.Context
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import java.util.ArrayList

public class FreeMusicHook(
    val mode: Int,
) : XC_MethodHook() {
    @Suppress("UNCHECKED_CAST")
    override fun afterHookedMethod(param: MethodHookParam) {
        when (mode) {
            0 -> {
                // Mode 0: the like flag is applied only when the id is null, blank or equal to the
                // current song, or no current song is known, so a change for another song is
                // ignored.
                val songId = param.args[0] as? String
                val islikesong = param.args[1] as Boolean

                if (songId == null || songId.isBlank() || LyricManager.currentSongId.isEmpty() ||
                    songId == LyricManager.currentSongId
                ) {
                    LyricManager.favorite = islikesong

                    LyricManager.publishExtras("desk_lyric_collect")
                }
            }

            1 -> {
                XposedBridge.log("VTMUSIC/FreeMusic: HostMediaSession.v initialized")
                LyricManager.reloadLyric("session_init", 0)
                // Reloads at once and also schedules SessionInitDelayTask on the main handler 600
                // ms later.
                LyricManager.mainHandler.postDelayed(SessionInitDelayTask(), SESSION_INIT_RELOAD_DELAY)
            }

            2 -> {
                // Mode 2: non-string args become empty strings so loadLyric always receives
                // non-null values.
                val title: String = param.args[0] as? String ?: ""
                val artist: String = param.args[1] as? String ?: ""

                LyricManager.loadLyric("metadata_change", title, artist, 0)
            }

            3 -> {
                // Mode 3: arg 0 is cast straight to Boolean, so a non-boolean argument throws
                // here.
                LyricManager.favorite = param.args[0] as Boolean
                LyricManager.publishExtras("favorite_update")
            }

            4 -> {
                // Mode 4: only a playing state triggers a check, throttled to one per
                // PLAY_STATE_SYNC_INTERVAL_MS unless no song is known; calls at 0 ms and 1500 ms
                // give one check, a call at 2000 ms another.
                val isPlaying: Boolean = param.args[0] as Boolean
                if (isPlaying) {
                    val now = System.currentTimeMillis()
                    if (LyricManager.currentSongId.isEmpty() ||
                        now - LyricManager.lastTimestamp >= PLAY_STATE_SYNC_INTERVAL_MS
                    ) {
                        LyricManager.lastTimestamp = now
                        val current = LyricManager.resolveSong("", "")
                        // Reloads only when the resolved song differs from the tracked one, so
                        // repeated play events for the same song cause no reload.
                        if (current != null && current.songId != LyricManager.currentSongId) {
                            LyricManager.reloadLyric("play_state_sync", 0)
                        }
                    }
                }
            }

            5 -> {
                if (!param.hasThrowable()) {
                    // Mode 5: skipped when the host method threw, leaving its exception as is.
                    var packages = param.result as List<Any?>

                    // Lists FreeMusic right after QQ Music, or last if QQ Music is absent.
                    if ("com.tencent.freemusic" !in packages) {
                        val qqIndex = packages.indexOf("com.tencent.qqmusic")
                        val insertAt = if (qqIndex >= 0) qqIndex + 1 else packages.size

                        // Inserts into a copy instead of the host's list, which is typed
                        // read-only; the membership check above keeps the entry from being added
                        // twice.
                        val copy = ArrayList<Any?>(packages)
                        copy.add(insertAt, "com.tencent.freemusic")
                        packages = copy
                    }

                    param.result = packages
                }
            }

            else -> super.afterHookedMethod(param)
        }
    }

    override fun beforeHookedMethod(param: MethodHookParam) {
        when (mode) {
            // Mode 6: only for the target package with a Context argument, it sets the result
            // before the host method runs, which makes Xposed skip the original method.
            6 -> {
                val packageName = param.args[1] as? String

                if (packageName == null) {
                    return
                }

                if (!packageName.equals("com.tencent.freemusic")) {
                    return
                }

                val context = param.args[0] as? Context
                if (context == null) {
                    return
                }

                param.result = findFreeMusicController(context)
            }

            else -> super.beforeHookedMethod(param)
        }
    }

    private companion object {
        const val SESSION_INIT_RELOAD_DELAY: Long = 600L
        const val PLAY_STATE_SYNC_INTERVAL_MS: Long = 2000L
    }
}
