/*
 * Reports the module as inactive with an empty version; FreeMusicEntry's self-hook replaces both
 * results at runtime.
 */
package io.github.cyraro.vtmusic.xposed;

public final class ModuleStatus {
    public static final ModuleStatus INSTANCE = new ModuleStatus();

    private ModuleStatus() {
    }

    public static final String getActiveVersion() {
        return "";
    }

    public static final boolean isModuleActive() {
        return false;
    }
}
