/*
 * Mode 4 of the module's hook callbacks: the metadata provider that gives MetadataAlbumArtHook the
 * player's current session metadata. The desk-lyric favorite hook (mode 0) is FreeMusicHook(0).
 */
package callbacks

import android.content.Context
import app.hook.findFreeMusicController
import metadata.MetadataProvider

public class HookCallback(
    val mode: Int,
) : MetadataProvider {
    // Null when no session of the player is active or it has no metadata yet.
    override fun provide(context: Context): Any? = findFreeMusicController(context)?.metadata
}
