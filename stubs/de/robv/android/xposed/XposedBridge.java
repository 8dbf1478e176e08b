/*
 * Stand-in for the Xposed framework's XposedBridge: its log, which here prints to standard output
 * with the framework's tag.
 */
package de.robv.android.xposed;

import java.io.StringWriter;
import java.io.PrintWriter;

public final class XposedBridge {

    private XposedBridge() {
    }

    public static synchronized void log(String text) {
        System.out.println("I/Xposed: " + text);
    }

    public static synchronized void log(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        System.out.println("E/Xposed: " + writer);
    }
}
