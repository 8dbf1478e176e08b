/*
 * Small runtime checks shared by the entry and the status screen.
 */
package runtime;

import java.util.Arrays;

public final class Checks {
    private Checks() {
    }

    // Null-safe equality: two nulls are equal, a null and a value are not.
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    // Drops the frames of this class from the top of the stack trace, so it starts at the caller.
    public static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int start = 0;
        while (start < trace.length && Checks.class.getName().equals(trace[start].getClassName())) {
            start++;
        }
        throwable.setStackTrace(Arrays.copyOfRange(trace, start, trace.length));
        return throwable;
    }
}
