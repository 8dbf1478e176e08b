/*
 * Part of the Xposed framework stand-in: the code that byte-buddy's Advice inlines into a hooked
 * method, and the table of callbacks it runs. A hooked method asks here for its callbacks on every
 * call; beforeHookedMethod may set a result, which skips the original, and afterHookedMethod sees
 * and may replace what the call returned or threw.
 */
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.bytebuddy.asm.Advice;
import net.bytebuddy.implementation.bytecode.assign.Assigner;

public final class HookDispatcher {

    static final Map<Method, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<>();

    private HookDispatcher() {
    }

    static boolean add(Method method, XC_MethodHook callback) {
        boolean first = !HOOKS.containsKey(method);
        HOOKS.computeIfAbsent(method, key -> new CopyOnWriteArrayList<>()).add(callback);
        return first;
    }

    public static XC_MethodHook.MethodHookParam before(Method method, Object self, Object[] args) {
        List<XC_MethodHook> callbacks = HOOKS.get(method);
        if (callbacks == null) {
            return null;
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = self;
        param.args = args;
        // Callbacks run in the order added, and a throwing one is only logged, unlike Xposed,
        // which orders them by priority and clears a result the throwing one set.
        for (XC_MethodHook callback : callbacks) {
            try {
                callback.beforeHookedMethod(param);
            } catch (Throwable t) {
                XposedBridge.log(t);
            }
            if (param.returnEarly) {
                break;
            }
        }
        return param;
    }

    public static boolean returnsEarly(XC_MethodHook.MethodHookParam param) {
        return param != null && param.returnEarly;
    }

    public static void after(XC_MethodHook.MethodHookParam param, Object result, Throwable thrown) {
        if (!param.returnEarly) {
            if (thrown != null) {
                param.setThrowable(thrown);
            } else {
                param.setResult(result);
            }
        }
        // All callbacks run here, in added order, even after an early return; Xposed runs only
        // those whose before ran, in reverse, and restores the result when one throws.
        for (XC_MethodHook callback : HOOKS.get((Method) param.method)) {
            try {
                callback.afterHookedMethod(param);
            } catch (Throwable t) {
                XposedBridge.log(t);
            }
        }
    }

    public static final class HookAdvice {

        @Advice.OnMethodEnter(skipOn = Advice.OnNonDefaultValue.class)
        public static boolean enter(@Advice.Origin Method method,
                                    @Advice.This(optional = true) Object self,
                                    @Advice.AllArguments Object[] args,
                                    @Advice.Local("param") Object param) {
            XC_MethodHook.MethodHookParam hookParam = HookDispatcher.before(method, self, args);
            param = hookParam;
            return HookDispatcher.returnsEarly(hookParam);
        }

        @Advice.OnMethodExit(onThrowable = Throwable.class)
        public static void exit(@Advice.Local("param") Object param,
                                @Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object result,
                                @Advice.Thrown(readOnly = false) Throwable thrown) {
            if (param != null) {
                XC_MethodHook.MethodHookParam hookParam = (XC_MethodHook.MethodHookParam) param;
                HookDispatcher.after(hookParam, result, thrown);
                thrown = hookParam.getThrowable();
                result = thrown == null ? hookParam.getResult() : null;
            }
        }
    }
}
