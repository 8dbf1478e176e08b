/*
 * An Xposed after-hook that changes the hooked call only when FreeMusicSessionKt.isFreeMusicSession
 * accepts targetClass together with the hooked instance. Otherwise the original outcome stands.
 * Mode 0 rewrites the method's int result. Every other mode leaves the result alone and calls
 * FreeMusicSessionKt.setPlaybackFlags on the instance.
 */
package app.hook;

import android.os.Handler;

import de.robv.android.xposed.XC_MethodHook;

import kotlin.jvm.internal.Intrinsics;

/**
 * 针对目标会话的 XC_MethodHook。
 * mode 0：把返回的 int 结果（为空时取 7）再加上 0x48 位；其他 mode：调用 setPlaybackFlags。
 */
public final class FlagHook extends XC_MethodHook {
    public final int mode;
    public final Class<?> targetClass;

    public FlagHook(int mode, Class<?> targetClass) {
        this.mode = mode;
        this.targetClass = targetClass;
    }

    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        switch (mode) {
            case 0: {
                Class<?> targetClass = this.targetClass;
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object result = param.getResult();
                // A null or non-Integer result falls back to 7. The two ORed bits add 0x48 and
                // keep any bits already set, so 7 becomes 79 and 3 becomes 75.
                Integer flags = (result instanceof Integer) ? ((Integer) result) : null;
                int safe = flags != null ? flags : 7;
                param.setResult(safe | 8 | 64);
                break;
            }
            // Mode 1 and every unrecognised mode share this branch.
            case 1:
            default: {
                Class<?> targetClass = this.targetClass;
                Intrinsics.checkNotNullParameter(param, "param");
                Handler handler = FreeMusicSessionKt.mainHandler;
                Intrinsics.checkNotNull(targetClass);
                if (!FreeMusicSessionKt.isFreeMusicSession(targetClass, param.thisObject)) {
                    return;
                }
                Object thisObject = param.thisObject;
                Intrinsics.checkNotNullExpressionValue(thisObject, "thisObject");
                FreeMusicSessionKt.setPlaybackFlags(thisObject);
                break;
            }
        }
    }
}
