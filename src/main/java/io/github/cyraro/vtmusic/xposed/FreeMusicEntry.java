/*
 * Xposed entry point that installs hooks according to the package being loaded. It matches four
 * packages: a music widget host, the module's own app, a system UI plugin's island process and a
 * music player host. Any other package returns without changes. Each group of hooks sits in its
 * own try block, so a failure is logged and the later groups still install. This class only finds
 * classes, methods and fields by name and binds them to hook objects, and it passes shared
 * reflected classes and fields into several of those callbacks.
 */
package io.github.cyraro.vtmusic.xposed;

import android.content.Context;
import android.media.MediaMetadata;
import android.os.Bundle;
import android.os.Handler;

import callbacks.HookCallback;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import entry.FreeMusicEntryCompanion;

import app.hook.FlagHook;
import app.hook.FreeMusicHook;
import app.hook.FreeMusicSessionKt;
import app.hook.LyricManager;
import app.hook.MediaControllerHook;
import app.hook.MetadataAlbumArtHook;
import app.hook.WidgetMixHook;

import island.IslandReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import targets.HookTargets;

public final class FreeMusicEntry implements IXposedHookLoadPackage {

    public static final FreeMusicEntryCompanion Companion = new FreeMusicEntryCompanion();
    public static final String TAG = "VTMUSIC";

    // Makes the module's own UI report the module as active.
    private final void hookSelf(ClassLoader classLoader) {
        // Replacing both methods with constants makes isModuleActive return true and the version
        // return the shown string. A missing class or method is logged and otherwise ignored.
        try {
            // Resolving the class by ModuleStatus's name in the target loader hooks that app's
            // copy of the class, not the module's.
            Class statusClass = XposedHelpers.findClass(ModuleStatus.class.getName(), classLoader);
            XposedHelpers.findAndHookMethod(statusClass, "isModuleActive", new Object[]{XC_MethodReplacement.returnConstant(Boolean.TRUE)});
            XposedHelpers.findAndHookMethod(statusClass, "getActiveVersion", new Object[]{XC_MethodReplacement.returnConstant("1.0.2")});
        } catch (Throwable t) {
            XposedBridge.log("VTMUSIC: self-hook failed: " + t);
        }
    }

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        // A null package name has nothing to match.
        String packageName = lpparam.packageName;
        if (packageName == null) {
            return;
        }
        // Switching on hashCode narrows the choice to one case, and the equals check inside each
        // case guards against a different name that has the same hash.
        switch (packageName.hashCode()) {
            case -1565799768:
                if (packageName.equals("com.vivo.musicwidgetmix")) {
                    // Reading this static field initializes its class before any hook is
                    // installed.
                    Handler handler = FreeMusicSessionKt.mainHandler;
                    ClassLoader classLoader = lpparam.classLoader;
                    try {
                        // A single FreeMusicHook instance is shared by all listed methods.
                        FreeMusicHook freeMusicHook = new FreeMusicHook(5);
                        // Every listed method of every listed class gets the same hook.
                        for (Map.Entry entry : (Set<Map.Entry>) HookTargets.methodsByClass.entrySet()) {
                            String className = (String) entry.getKey();
                            List list = (List) entry.getValue();
                            Class targetClass = XposedHelpers.findClass(className, classLoader);
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                // With only a callback after the name, findAndHookMethod matches a
                                // parameterless method. If one is missing, it throws, the
                                // remaining targets are skipped and control lands in the catch
                                // below.
                                XposedHelpers.findAndHookMethod(targetClass, (String) it.next(), new Object[]{freeMusicHook});
                            }
                        }
                        XposedBridge.log("VTMUSIC/WidgetMix 已加载简洁版显示名单，使用系统媒体会话控制器");
                    } catch (Throwable t) {
                        XposedBridge.log("VTMUSIC/WidgetMix 显示名单安装失败 " + t);
                        XposedBridge.log(t);
                    }
                    try {
                        Class utilsClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.utils.v", classLoader);
                        // The target method takes a Context and a String, followed here by its
                        // hook.
                        XposedHelpers.findAndHookMethod(utilsClass, "d", new Object[]{Context.class, String.class, new FreeMusicHook(6)});
                        XposedBridge.log("VTMUSIC/WidgetMix 已加载简洁版会话选择");
                    } catch (Throwable t) {
                        XposedBridge.log("VTMUSIC/WidgetMix 简洁版会话选择安装失败 " + t);
                    }
                    try {
                        Class widgetControllerClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.controller.c3", classLoader);
                        Class sessionControllerClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.controller.z2", classLoader);
                        Class sessionCallbackClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.controller.z2$b", classLoader);
                        Class dispatcherClass = XposedHelpers.findClass("xc.c", classLoader);
                        Class lrcEventClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.event.LrcUpdateEvent", classLoader);
                        Class favoriteEventClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.event.FavoriteStateChangeEvent", classLoader);
                        Class songInfoEventClass = XposedHelpers.findClass("com.vivo.musicwidgetmix.event.SongInfoChangeEvent", classLoader);
                        // Both FlagHook instances receive the session controller class and differ
                        // only in their integer argument.
                        XposedHelpers.findAndHookMethod(widgetControllerClass, "u", new Object[]{new FlagHook(0, sessionControllerClass)});
                        XposedHelpers.findAndHookMethod(sessionControllerClass, "e0", new Object[]{Long.TYPE, new FlagHook(1, sessionControllerClass)});
                        // This WidgetMixHook receives the favorite event class but not the lyric
                        // or song info classes.
                        XposedHelpers.findAndHookMethod(widgetControllerClass, "L", new Object[]{Boolean.TYPE, new WidgetMixHook(sessionControllerClass, dispatcherClass, favoriteEventClass, 2)});
                        // The four MediaControllerHook instances share the same five classes and
                        // differ only in their last argument, 0 to 3, and each is bound to a
                        // different method.
                        XposedHelpers.findAndHookMethod(widgetControllerClass, "m", new Object[]{new MediaControllerHook(sessionControllerClass, dispatcherClass, lrcEventClass, favoriteEventClass, songInfoEventClass, 0)});
                        XposedHelpers.findAndHookMethod(sessionControllerClass, "b0", new Object[]{new MediaControllerHook(sessionControllerClass, dispatcherClass, lrcEventClass, favoriteEventClass, songInfoEventClass, 1)});
                        XposedHelpers.findAndHookMethod(sessionControllerClass, "Z", new Object[]{MediaMetadata.class, new MediaControllerHook(sessionControllerClass, dispatcherClass, lrcEventClass, favoriteEventClass, songInfoEventClass, 2)});
                        // The nested callback class is hooked on onExtrasChanged, which takes a
                        // Bundle.
                        XposedHelpers.findAndHookMethod(sessionCallbackClass, "onExtrasChanged", new Object[]{Bundle.class, new MediaControllerHook(sessionControllerClass, dispatcherClass, lrcEventClass, favoriteEventClass, songInfoEventClass, 3)});
                        XposedBridge.log("VTMUSIC/WidgetMix: MediaSessionController hooks installed");
                    } catch (Throwable t) {
                        XposedBridge.log("VTMUSIC/WidgetMix: MediaSessionController hooks failed: " + t);
                    }
                    // Built before the lookups and passed only into the album art hook.
                    HookCallback hookCallback = new HookCallback(4);
                    try {
                        // These classes are loaded directly through the host loader, which throws
                        // ClassNotFoundException rather than an Xposed error; the Throwable catch
                        // handles both.
                        Class contentClass = classLoader.loadClass("x7.a");
                        Class viewClass = classLoader.loadClass("x7.t");
                        // findField also makes each field accessible, so the hooks can read it
                        // without further setup.
                        Field fieldK = XposedHelpers.findField(contentClass, "k");
                        Field fieldG = XposedHelpers.findField(contentClass, "g");
                        Field fieldH = XposedHelpers.findField(contentClass, "h");
                        Field fieldE = XposedHelpers.findField(contentClass, "e");
                        // getMethod finds only a public method with exactly these four parameter
                        // types.
                        Method methodK = classLoader.loadClass("com.vivo.musicwidgetmix.utils.s").getMethod("K", Context.class, String.class, MediaMetadata.class, Boolean.TYPE);
                        // The album art hook gets fields g and k plus the reflected method, and
                        // the view hook below gets k, h and e, so field k is shared between them.
                        XposedHelpers.findAndHookMethod(contentClass, "y", new Object[]{String.class, String.class, new MetadataAlbumArtHook(fieldG, hookCallback, fieldK, methodK)});
                        XposedHelpers.findAndHookMethod(viewClass, "o", new Object[]{Integer.TYPE, Integer.TYPE, new WidgetMixHook(fieldK, fieldH, fieldE, 0)});
                        XposedBridge.log("VTMUSIC/岛内容 已加载封面与波形同步");
                    } catch (Throwable t) {
                        XposedBridge.log("VTMUSIC/岛内容 安装失败 " + t);
                        XposedBridge.log(t);
                    }
                }
                break;
            case 1948697287:
                if (!packageName.equals("io.github.exampledev.vtmusic")) {
                    return;
                }
                hookSelf(lpparam.classLoader);
                break;
            case 577813387:
                // Only the plugin process whose name ends in the island suffix is hooked; other
                // processes of the same package are left alone.
                if (packageName.equals("com.vivo.systemuiplugin") && Intrinsics.areEqual(lpparam.processName, "com.vivo.systemuiplugin:island")) {
                    ClassLoader classLoader = lpparam.classLoader;
                    try {
                        // The reflector is built from the plugin loader and passed, together with
                        // two container fields, into the hook on updateContentView.
                        IslandReflector islandReflector = new IslandReflector(classLoader);
                        Class containerClass = classLoader.loadClass("com.vivo.island.view.DynamicCapsuleContainer");
                        Field displayControllerField = XposedHelpers.findField(containerClass, "mAtomIslandDisplayController");
                        Field contentRightField = XposedHelpers.findField(containerClass, "mCapContentRight");
                        XposedHelpers.findAndHookMethod(containerClass, "updateContentView", new Object[]{Boolean.TYPE, new WidgetMixHook(displayControllerField, islandReflector, contentRightField)});
                        XposedBridge.log("VTMUSIC/双岛 已加载 v1.0.2");
                    } catch (Throwable t) {
                        XposedBridge.log("VTMUSIC/双岛 安装失败 " + t);
                        XposedBridge.log(t);
                    }
                }
                break;
            case 1584452771:
                if (packageName.equals("com.tencent.freemusic")) {
                    // Reading this static field initializes LyricManager before its other static
                    // fields are assigned.
                    Handler handler = LyricManager.mainHandler;
                    ClassLoader classLoader = lpparam.classLoader;
                    // Set before the try, so LyricManager keeps the host loader even if a hook
                    // below fails.
                    LyricManager.hostLoader = classLoader;
                    try {
                        Class sessionClass = XposedHelpers.findClass("cn.wenyu.bodian.HostMediaSession", classLoader);
                        LyricManager.playerClass = sessionClass;
                        // findClassIfExists yields null instead of throwing when the SDK class is
                        // absent, so its absence does not stop the install.
                        LyricManager.openApiClass = XposedHelpers.findClassIfExists("com.tencent.qqmusic.openapisdk.core.OpenApiSDK", classLoader);
                        // Each hooked method of the session class gets its own FreeMusicHook with
                        // a distinct integer argument, 1 to 4.
                        XposedHelpers.findAndHookMethod(sessionClass, "v", new Object[]{Context.class, new FreeMusicHook(1)});
                        XposedHelpers.findAndHookMethod(sessionClass, "K", new Object[]{String.class, String.class, Long.TYPE, String.class, new FreeMusicHook(2)});
                        XposedHelpers.findAndHookMethod(sessionClass, "G", new Object[]{Boolean.TYPE, new FreeMusicHook(3)});
                        XposedHelpers.findAndHookMethod(sessionClass, "M", new Object[]{Boolean.TYPE, Long.TYPE, Long.TYPE, Float.TYPE, new FreeMusicHook(4)});
                        // Runs only after all four session hooks succeed, because any earlier
                        // failure jumps to the catch.
                        LyricManager.hookDeskLyric(classLoader);
                        XposedBridge.log("VTMUSIC/FreeMusic: hooks installed successfully");
                    } catch (Throwable t) {
                        XposedBridge.log("VTMUSIC/FreeMusic: install failed: " + t);
                    }
                }
                break;
            // Packages that match no case install nothing.
            default:
                return;
        }
    }
}
