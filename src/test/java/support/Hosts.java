package support;

import static org.robolectric.Shadows.shadowOf;

import android.media.session.MediaController;
import android.os.Bundle;
import android.os.Looper;

import app.hook.LyricManager;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import io.github.cyraro.vtmusic.xposed.FreeMusicEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

/** Does the Xposed framework's part for the tests: loads the module into a package. */
public final class Hosts {
    // Hooks stay in the Robolectric sandbox, so each package is loaded into it once.
    private static final Set<String> LOADED = new HashSet<>();

    private Hosts() {
    }

    public static void load(String packageName, String processName) throws Throwable {
        if (LOADED.add(packageName + "/" + processName)) {
            load(packageName, processName, Hosts.class.getClassLoader());
        }
    }

    public static void load(String packageName, String processName, ClassLoader classLoader) throws Throwable {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.processName = processName;
        param.classLoader = classLoader;
        new FreeMusicEntry().handleLoadPackage(param);
    }

    /** Lets the lyric thread finish, then runs what was posted on the main looper within the time. */
    public static void settle(Duration time) throws Exception {
        LyricManager.ioExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idleFor(time);
        LyricManager.ioExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands each custom action sent through the controller to the handler, as the system hands it
     * to the session; Robolectric's session binder drops it.
     */
    public static void onCustomAction(MediaController controller, BiConsumer<String, Bundle> handler) throws Exception {
        Class<?> binderType = Class.forName("android.media.session.ISessionController");
        Object binder = Proxy.newProxyInstance(binderType.getClassLoader(), new Class<?>[]{binderType}, (proxy, method, args) -> {
            if (method.getName().equals("sendCustomAction")) {
                handler.accept((String) args[args.length - 2], (Bundle) args[args.length - 1]);
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
        Field field = MediaController.class.getDeclaredField("mSessionBinder");
        field.setAccessible(true);
        field.set(controller, binder);
    }

    /** A host class loader that records the classes asked of it and hides some. */
    public static final class RecordingLoader extends ClassLoader {
        public final List<String> requested = new ArrayList<>();
        private final Set<String> hidden;

        public RecordingLoader(String... hidden) {
            super(Hosts.class.getClassLoader());
            this.hidden = new HashSet<>(Arrays.asList(hidden));
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            requested.add(name);
            if (hidden.contains(name)) {
                throw new ClassNotFoundException(name);
            }
            return super.loadClass(name, resolve);
        }
    }
}
