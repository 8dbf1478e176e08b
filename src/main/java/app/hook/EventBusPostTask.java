/*
 * Defers a host event post so it can run later, for example from a handler. run() obtains a bus
 * object from the static c() of ownerClass and calls m with the event on it, both through
 * reflection. The two kinds make the same calls and differ only in the log text on failure.
 */
package app.hook;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

/** Posts [event] through the EventBus instance returned by the static `c()` of [ownerClass].
    Kind 0 is the LrcUpdateEvent post; other kinds log the event's class name on failure. */
public final class EventBusPostTask implements Runnable {
    /**
     * 0 logs failures as LrcUpdateEvent; any other value logs the event's simple class name.
     */
    private final int kind;
    private final Class ownerClass;
    private final Object event;

    public EventBusPostTask(Class ownerClass, Object event, int kind) {
        this.kind = kind;
        this.ownerClass = ownerClass;
        this.event = event;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                try {
                    // c() is looked up on ownerClass on every run, not cached, so each post uses
                    // whatever c() returns at that moment.
                    Object eventBus = XposedHelpers.callStaticMethod(ownerClass, "c");
                    XposedHelpers.callMethod(eventBus, "m", new Object[]{event});
                } catch (Throwable error) {
                    // Failures are only logged, never rethrown, so the thread running the task
                    // keeps going.
                    XposedBridge.log("VTMUSIC/WidgetMix: EventBus post failed for LrcUpdateEvent: " + error);
                }
            }
            default -> {
                try {
                    Object eventBus = XposedHelpers.callStaticMethod(ownerClass, "c");
                    XposedHelpers.callMethod(eventBus, "m", new Object[]{event});
                } catch (Throwable error) {
                    XposedBridge.log("VTMUSIC/WidgetMix: EventBus post failed for " + event.getClass().getSimpleName() + ": " + error);
                }
            }
        }
    }
}
