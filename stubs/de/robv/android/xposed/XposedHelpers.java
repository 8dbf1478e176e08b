/*
 * Stand-in for the Xposed framework's XposedHelpers: class and field lookups, reflective calls,
 * and findAndHookMethod, which really hooks an already loaded method by redefining its class with
 * byte-buddy's Advice (the agent is installed once).
 */
package de.robv.android.xposed;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.matcher.ElementMatchers;

public final class XposedHelpers {

    private static Instrumentation instrumentation;

    private XposedHelpers() {
    }

    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            // Unlike Xposed, names such as int or String[] are not resolved, and a null loader
            // means this class's loader rather than the boot one; failures throw
            // NoClassDefFoundError, not XposedHelpers.ClassNotFoundError.
            return Class.forName(className, false, classLoader != null ? classLoader : XposedHelpers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError(className);
            error.initCause(e);
            throw error;
        }
    }

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return findClass(className, classLoader);
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }

    // The last element is the callback; the ones before it are the parameter types, as classes or
    // class names.
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0 || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Class<?>[] parameterTypes = new Class<?>[parameterTypesAndCallback.length - 1];
        for (int i = 0; i < parameterTypes.length; i++) {
            Object type = parameterTypesAndCallback[i];
            parameterTypes[i] = type instanceof Class ? (Class<?>) type : findClass((String) type, clazz.getClassLoader());
        }
        Method method;
        try {
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + Arrays.toString(parameterTypes) + "#exact");
        }
        // Nothing is returned, where Xposed gives an Unhook for removing the hook, and the same
        // callback added twice runs twice, where Xposed keeps it once.
        if (HookDispatcher.add(method, callback)) {
            redefine(clazz, method);
        }
    }

    private static synchronized void redefine(Class<?> clazz, Method method) {
        if (instrumentation == null) {
            instrumentation = ByteBuddyAgent.install();
        }
        // Each hooked method keeps its own transformer, so that retransforming the class again for
        // a later hook keeps the advice of the earlier ones.
        AgentBuilder.Listener.Adapter errors = new AgentBuilder.Listener.Adapter() {
            @Override
            public void onError(String typeName, ClassLoader classLoader, net.bytebuddy.utility.JavaModule module, boolean loaded, Throwable throwable) {
                XposedBridge.log(throwable);
            }
        };
        new AgentBuilder.Default()
                .disableClassFormatChanges()
                .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                .with(AgentBuilder.InitializationStrategy.NoOp.INSTANCE)
                .with(AgentBuilder.TypeStrategy.Default.REDEFINE)
                .with(errors)
                .ignore(ElementMatchers.none())
                .type(ElementMatchers.is(clazz))
                .transform((builder, type, loader, module, domain) -> builder.visit(Advice.to(HookDispatcher.HookAdvice.class)
                        .on(ElementMatchers.named(method.getName()).and(ElementMatchers.takesArguments(method.getParameterTypes())))))
                .installOn(instrumentation);
    }

    public static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldError(clazz.getName() + "#" + fieldName);
    }

    private static Object get(Field field, Object obj) {
        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    private static void set(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static Object getObjectField(Object obj, String fieldName) {
        return get(findField(obj.getClass(), fieldName), obj);
    }

    public static void setObjectField(Object obj, String fieldName, Object value) {
        set(obj, fieldName, value);
    }

    public static int getIntField(Object obj, String fieldName) {
        // Only an int field passes this cast; Xposed reads with Field.getInt, which also widens
        // byte, short and char fields.
        return (Integer) getObjectField(obj, fieldName);
    }

    public static void setIntField(Object obj, String fieldName, int value) {
        set(obj, fieldName, value);
    }

    public static boolean getBooleanField(Object obj, String fieldName) {
        return (Boolean) getObjectField(obj, fieldName);
    }

    public static void setBooleanField(Object obj, String fieldName, boolean value) {
        set(obj, fieldName, value);
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName) {
        return get(findField(clazz, fieldName), null);
    }

    public static boolean getStaticBooleanField(Class<?> clazz, String fieldName) {
        return (Boolean) getStaticObjectField(clazz, fieldName);
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return invoke(obj.getClass(), obj, methodName, null, args);
    }

    public static Object callMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object... args) {
        return invoke(obj.getClass(), obj, methodName, parameterTypes, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        return invoke(clazz, null, methodName, null, args);
    }

    // Finds the method by name and the given parameter types, or else the first one whose
    // parameters accept the arguments, searching the class and then its superclasses.
    private static Object invoke(Class<?> clazz, Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Static methods are passed over when obj is given, and instance ones when it is
                // null; Xposed's callMethod also finds static methods.
                if (!method.getName().equals(methodName) || (obj == null) != Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                boolean matches = parameterTypes != null ? Arrays.equals(method.getParameterTypes(), parameterTypes) : accepts(method.getParameterTypes(), args);
                if (!matches) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    return method.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    // The cause is rethrown as is or wrapped in RuntimeException, where Xposed
                    // wraps every cause in XposedHelpers.InvocationTargetError.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalAccessError(e.getMessage());
                }
            }
        }
        throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == Integer.TYPE) {
            return Integer.class;
        }
        if (type == Long.TYPE) {
            return Long.class;
        }
        if (type == Boolean.TYPE) {
            return Boolean.class;
        }
        if (type == Float.TYPE) {
            return Float.class;
        }
        if (type == Double.TYPE) {
            return Double.class;
        }
        if (type == Short.TYPE) {
            return Short.class;
        }
        if (type == Byte.TYPE) {
            return Byte.class;
        }
        return Character.class;
    }
}
