package app.ui;

/**
 * Shared auto-scroll state: speeds per axis and the ramp of the scroll value, which rises from 0
 * to 1 over duration after startTime and, once stopped at lastTime, falls from value to 0 over
 * elapsed.
 */
public final class ScrollState {
    public long startTime;
    public long lastTime;
    /** Time of the last scroll step. */
    public long offset;
    public int duration;
    public int delay;
    public int elapsed;
    public float value;
    public float deltaX;
    public float deltaY;

    public float computeValue(long now) {
        if (startTime == Long.MIN_VALUE || now < startTime) {
            return 0f;
        }
        if (lastTime < 0 || now < lastTime) {
            return Math.min(1f, (now - startTime) / (float) duration);
        }
        if (elapsed <= 0) {
            return 0f;
        }
        return value * Math.max(0f, 1f - (now - lastTime) / (float) elapsed);
    }
}
