/*
 * Xposed hook whose branch is picked by mode, with its three loosely typed fields cast to a
 * different role in each mode, as the comment on the class lists. Mode 0 runs before a host method
 * and copies a boolean field into a wave-state int in a Bundle. Mode 2 runs before and replaces a
 * favorite toggle on the target session with a custom media action plus a posted event. Mode 1
 * runs after and uses the island reflector to regenerate the main island's right view. Fields that
 * don't match the mode fail at the casts.
 */
package app.hook

import android.os.Bundle
import android.view.View
import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import island.IslandReflector
import java.lang.reflect.AnnotatedElement
import java.lang.reflect.Field

// Mode 0: package, flag and extras fields; mode 1: controller and view fields with the island
// reflector; mode 2: session class, event dispatcher class and event class.
public class WidgetMixHook : XC_MethodHook {
    /**
     * Fixed per instance; modes 0, 1 and 2 have branches, and other values fall back to the
     * superclass.
     */
    val mode: Int
    /**
     * Typed as AnnotatedElement so both Field and Class values fit; each branch casts to the type
     * its mode needs.
     */
    val targetField: AnnotatedElement?
    val flagField: AnnotatedElement?
    val holder: Any?

    constructor(
        targetField: AnnotatedElement?,
        flagField: AnnotatedElement?,
        holder: AnnotatedElement?,
        mode: Int,
    ) : super() {
        this.mode = mode
        this.targetField = targetField
        this.flagField = flagField
        this.holder = holder
    }

    /**
     * Always builds mode 1: targetField reads the display controller, flagField reads the main
     * builder view and holder is the island reflector.
     */
    constructor(
        targetField: Field?,
        holder: IslandReflector?,
        flagField: Field?,
    ) : super() {
        this.mode = 1
        this.targetField = targetField
        this.holder = holder
        this.flagField = flagField
    }

    override fun beforeHookedMethod(param: MethodHookParam) {
        when (mode) {
            0 -> {
                val receiver = param.thisObject
                val pkg = (targetField as Field).get(receiver) as String?
                val requestedState = param.args[0] as Int
                val show = (flagField as Field).getBoolean(receiver)
                // Only the target package with requested state 0 or 1 gets a value: state 1 with
                // show true gives 1, show false gives 0, and state 2 gives null and returns.
                val isFreeLandingIntent = pkg == "com.tencent.freemusic" && (requestedState == 0 || requestedState == 1)
                val enabled: Int? = if (isFreeLandingIntent) {
                    if (show) 1 else 0
                } else {
                    null
                }
                if (enabled == null) {
                    return
                }
                val extrasField = holder as Field
                // A null extras field gets a new Bundle stored back, so the write below always
                // reaches the receiver's own extras.
                var extras = extrasField.get(receiver) as Bundle?
                if (extras == null) {
                    extras = Bundle()
                    extrasField.set(receiver, extras)
                }
                // Writes only on change; the default -1 never equals 0 or 1, so a missing key is
                // always written.
                if (extras.getInt("island.superx.rightInfo.waveState", -1) != enabled) {
                    extras.putInt("island.superx.rightInfo.waveState", enabled)
                }
            }

            2 -> {
                // Mode 2: acts only when isFreeMusicSession reports the receiver as the target
                // session; otherwise the host method runs unchanged.
                if (isFreeMusicSession(targetField as Class<*>, param.thisObject)) {
                    val isFavorite: Boolean = param.args[0] as Boolean
                    val controller = getMediaController(param.thisObject)
                    if (controller != null) {
                        // Sends the favorite custom action, then syncs the host field t and the
                        // shared state under its lock, and last posts a newly constructed event to
                        // the main thread.
                        controller.transportControls.sendCustomAction("cn.wenyu.bodian.media.favorite", null)
                        XposedHelpers.setBooleanField(param.thisObject, "t", isFavorite)
                        val state = getOrCreateState(param.thisObject)
                        synchronized(state) {
                            state.lastFavorite = isFavorite
                        }
                        val eventBusClass = flagField as Class<*>
                        val event = (holder as Class<*>).getDeclaredConstructor().newInstance()
                        sendEvent(eventBusClass, event)
                        XposedBridge.log("VTMUSIC/WidgetMix: dispatched favorite toggle -> " + isFavorite)
                    }
                    // Setting the result skips the host method for the target session, even when
                    // no controller was found.
                    param.result = null
                }
            }

            else -> super.beforeHookedMethod(param)
        }
    }

    override fun afterHookedMethod(param: MethodHookParam) {
        when (mode) {
            1 -> {
                // Mode 1: does nothing if the host method threw.
                if (param.hasThrowable()) {
                    return
                }
                val manager = param.thisObject
                // A missing display controller throws IllegalStateException out of the hook.
                val displayController = (targetField as Field).get(manager)
                    ?: throw IllegalStateException("\u539f\u5b50\u5c9b\u663e\u793a\u63a7\u5236\u5668\u672a\u521d\u59cb\u5316")
                val mainBuilder = (flagField as Field).get(manager) as View
                val r = holder as IslandReflector
                val sideInfo: Any? = r.sideIslandMethod.invoke(displayController)
                // Goes on only when a side island exists and no card island is shown, then needs
                // main island info, the right layout and the animation view still attached to that
                // layout.
                if (sideInfo != null && r.cardIslandMethod.invoke(displayController) == null) {
                    val mainInfo: Any? = r.mainIslandMethod.invoke(displayController)
                    if (mainInfo != null) {
                        val rightLayout: View? = mainBuilder.findViewById<View>(r.mainIslandLayoutRightId)
                        if (rightLayout != null) {
                            val animView = r.musicAnimViewField.get(rightLayout) as View
                            if (animView.parent === rightLayout) {
                                val businessKeyMethod = r.businessKeyMethod
                                val mainBusiness = businessKeyMethod.invoke(mainInfo) as String?
                                val mainTemplate = r.rightTemplateMethod.invoke(mainInfo) as Int
                                val sideBusiness = businessKeyMethod.invoke(sideInfo) as String?
                                val sideSource = r.sourcePackageNameMethod.invoke(sideInfo) as String?
                                val freeMusicPkg = r.landingInfoPackageNameMethod.invoke(sideInfo) as String?
                                // Drop the leftover waveform on the main island while FreeMusic plays on the side island.
                                if (mainBusiness != null && !mainBusiness.equals("BUSINESS_WALKMAN") && mainTemplate != 1 &&
                                    sideBusiness == "BUSINESS_WALKMAN" &&
                                    sideSource == "com.vivo.musicwidgetmix" &&
                                    freeMusicPkg == "com.tencent.freemusic"
                                ) {
                                    // Every condition above must hold; a main business of
                                    // BUSINESS_WALKMAN or a template of 1 leaves the view
                                    // untouched.
                                    r.generateRightIslandViewMethod.invoke(mainInfo, mainBuilder, true)
                                    XposedBridge.log("VTMUSIC/\u53cc\u5c9b \u5df2\u6e05\u9664\u4e3b\u5c9b\u53f3\u4fa7\u6b8b\u7559\u6ce2\u5f62")
                                }
                            }
                        }
                    }
                }
            }

            else -> super.afterHookedMethod(param)
        }
    }
}
