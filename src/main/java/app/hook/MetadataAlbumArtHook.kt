/*
 * After the host method runs for the target package without throwing, reads the host object's
 * context and package fields by reflection and fetches metadata from the provider. It calls the
 * static notifyMethod only when the host's package field names that same package and the metadata
 * carries album art, so metadata without art is never pushed.
 */
package app.hook

import android.content.Context
import android.media.MediaMetadata
import de.robv.android.xposed.XC_MethodHook
import metadata.MetadataProvider
import java.lang.reflect.Field
import java.lang.reflect.Method

public class MetadataAlbumArtHook(
    val contextField: Field,
    val metadataProvider: MetadataProvider,
    val packageField: Field,
    val notifyMethod: Method,
) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        if (param.hasThrowable() || param.args[1] != "com.tencent.freemusic") {
            return
        }
        val context = contextField.get(param.thisObject) as Context
        val metadata = metadataProvider.provide(context) as MediaMetadata? ?: return
        val hasAlbumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART) != null
        val packageName = param.args[1] as String
        val target = packageField.get(param.thisObject) as String?
        if (!(packageName.equals("com.tencent.freemusic") && packageName.equals(target) && hasAlbumArt)) return
        notifyMethod.invoke(
            null,
            context,
            "com.tencent.freemusic",
            metadata,
            true,
        )
    }
}
