/*
 * Touch listener that scrolls a CustomListView automatically when the finger nears an edge. On
 * down and move events it turns the touch point into per-axis speeds via computeDelta and
 * computeEdge and stores them in the shared ScrollState. If canScroll finds vertical room, it
 * starts a ScrollRunnable either at once or after the tap timeout. Up and cancel events go to
 * updateScroll. Every event returns false, so the view still handles its touches.
 */
package app.ui;

import app.compat.ViewHelper;
import app.task.ScrollRunnable;
import app.widget.CustomListView;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import java.util.WeakHashMap;

/**
 * 根据手指接近列表边缘的程度，用 AccelerateInterpolator 计算滚动速度，
 * 并在可滚动时调度 {@link ScrollRunnable}。
 *
 * <p>边缘类型 edgeType: 0/1 按触点到边缘的距离计算，2 只在触点越出边缘时计算。
 */
public final class AutoScrollListener implements View.OnTouchListener {
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();

    // ---- 列表引用 (构造时初始化后全程不变) ----
    public final CustomListView listAdapterView;
    public final ListView listView;

    // ---- 状态字段 ----
    public boolean running;
    public boolean pressed;
    public boolean cancelled;
    public boolean enabled;
    public boolean scrollingDown;

    // ---- 配置字段 ----
    public final float[] relativeEdge;      // x/y 方向相对于 View 尺寸的边缘阈值
    public final float[] maxValues;         // [Float.MAX_VALUE, Float.MAX_VALUE]
    public final float[] speedFactor;       // [0F, 0F]
    public final float[] minVelocity;       // [0F, 0F]
    public final float[] maxVelocity;       // [Float.MAX_VALUE, Float.MAX_VALUE]

    public final AccelerateInterpolator interpolator;
    public final ScrollState scrollState;
    public ScrollRunnable scrollRunnable;

    public final int delayMs;
    public final int edgeType;   // 0/1/2

    public AutoScrollListener(CustomListView listView) {
        // 初始化数组
        relativeEdge = new float[]{0f, 0f};
        maxValues = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};
        speedFactor = new float[]{0f, 0f};
        minVelocity = new float[]{0f, 0f};
        maxVelocity = new float[]{Float.MAX_VALUE, Float.MAX_VALUE};

        // 初始化 ScrollState
        ScrollState state = new ScrollState();
        // Initial sentinel times for the shared ScrollState; duration and delay are set to 500
        // further down.
        state.startTime = Long.MIN_VALUE;
        state.lastTime = -1L;
        state.offset = 0L;
        this.scrollState = state;
        this.interpolator = new AccelerateInterpolator();

        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float density = displayMetrics.density;

        // Minimum speed is 315 scaled by display density, rounded to whole pixels, then divided by
        // 1000. At density 2 this gives 630 / 1000 = 0.63. The maximum below uses 1575, giving
        // 3.15 at the same density.
        float minVelocityPx = (int) (315.0f * density + 0.5f) / 1000.0f;
        minVelocity[0] = minVelocityPx;
        minVelocity[1] = minVelocityPx;

        float maxVelocityPx = (int) (1575.0f * density + 0.5f) / 1000.0f;
        maxVelocity[0] = maxVelocityPx;
        maxVelocity[1] = maxVelocityPx;

        // With edgeType 1, a 0.2 relative edge and unbounded maxValues, the active zone is 20% of
        // the touched view on each side. speedFactor 0.001 scales the list size into the raw
        // speed.
        edgeType = 1;
        maxValues[0] = Float.MAX_VALUE;
        maxValues[1] = Float.MAX_VALUE;
        relativeEdge[0] = 0.2f;
        relativeEdge[1] = 0.2f;
        speedFactor[0] = 0.001f;
        speedFactor[1] = 0.001f;
        delayMs = tapTimeout;

        state.duration = 500;
        state.delay = 500;

        this.listAdapterView = listView;
        this.listView = listView;
    }

    /** 将 value 约束到 [min, max] 区间内 */
    public static float clamp(float value, float min, float max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }

    /**
     * 根据手指位置计算一个轴的滚动速度 delta。
     *
     * @param position   触点在当前轴上的坐标 (像素)
     * @param size       被触摸 View 在当前轴上的尺寸 (像素)
     * @param targetSize 列表在当前轴上的尺寸 (像素)，与 speedFactor 相乘
     * @param axis       0=x 轴, 1=y 轴 (索引到数组)
     * @return 滚动速度 (sign 可正可负)
     */
    public final float computeDelta(float position, float size, float targetSize, int axis) {
        // Example on y with size 1000 and targetSize 1000: edge = 200. A touch at 50 gives 0.75
        // toward the start and 0 for the 950 toward the far side, so delta = -0.75.
        float edge = clamp(relativeEdge[axis] * size, 0.0f, maxValues[axis]);
        float offsetLeft = position;
        float startStrength = computeEdge(offsetLeft, edge);
        float offsetRight = size - position;
        float endStrength = computeEdge(offsetRight, edge);
        float delta = endStrength - startStrength;

        float sign;
        if (delta < 0.0f) {
            // AccelerateInterpolator squares its input, so -0.75 gives a magnitude of 0.5625 and a
            // sign of -0.5625. A touch outside both zones gives 0 and returns 0.
            float mag = this.interpolator.getInterpolation(-delta);
            sign = -clamp(mag, -1.0f, 1.0f);
        } else if (delta > 0.0f) {
            float mag = this.interpolator.getInterpolation(delta);
            sign = clamp(mag, -1.0f, 1.0f);
        } else {
            sign = 0.0f;
        }

        if (sign == 0.0f) {
            return 0.0f;
        }

        float factor = speedFactor[axis];
        float minVel = minVelocity[axis];
        float maxVel = maxVelocity[axis];
        float scaledFactor = factor * targetSize;

        // The magnitude is clamped into [minVelocity, maxVelocity] before the sign is restored. In
        // the example, 0.5625 × (0.001 × 1000) is raised to the 0.63 minimum at density 2, so the
        // result is -0.63, toward the start edge.
        if (sign > 0.0f) {
            float adjusted = sign * scaledFactor;
            return clamp(adjusted, minVel, maxVel);
        }
        float adjusted = -sign * scaledFactor;
        return -clamp(adjusted, minVel, maxVel);
    }

    /**
     * 根据 edgeType 计算单轴的边缘强度。
     *
     * @param distance 触点到边缘的距离 (像素, 负数表示越出边缘)
     * @param edgeSize 计算出的边缘阈值 (像素)
     * @return 边缘强度
     */
    public final float computeEdge(float distance, float edgeSize) {
        // A zero edge disables the axis. For types 0 and 1, strength falls linearly from 1 at the
        // border to 0 at edgeSize, so 50 of 200 gives 0.75. A touch past the border counts only
        // for type 1 while scrollingDown is set.
        if (edgeSize == 0.0f) return 0.0f;
        if (edgeType != 0 && edgeType != 1) {
            // Type 2 ignores touches inside the view: -100 with an edge of 200 gives 0.5.
            if (edgeType == 2 && distance < 0.0f) {
                return distance / (-edgeSize);
            }
            return 0.0f;
        }
        if (distance < edgeSize) {
            if (distance >= 0.0f) {
                return 1.0f - (distance / edgeSize);
            }
            if (scrollingDown && edgeType == 1) {
                return 1.0f;
            }
        }
        return 0.0f;
    }

    /**
     * 触摸结束时调用：running 时清除 scrollingDown，否则记录当前时刻的已用时间与值。
     */
    public final void updateScroll() {
        // While running, only scrollingDown is cleared, so later events pass the early return in
        // onTouch. Otherwise, elapsed time is clamped into [0, delay] and the value and lastTime
        // are refreshed.
        if (this.running) {
            this.scrollingDown = false;
            return;
        }
        ScrollState state = this.scrollState;
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        int elapsed = (int) (currentTime - state.startTime);
        int delay = state.delay;
        if (elapsed > delay) {
            elapsed = delay;
        } else if (elapsed < 0) {
            elapsed = 0;
        }
        state.elapsed = elapsed;
        state.value = state.computeValue(currentTime);
        state.lastTime = currentTime;
    }

    /** 当前纵向滚动方向是否仍有内容可滚动 */
    public final boolean canScroll() {
        ScrollState state = this.scrollState;
        float deltaY = state.deltaY;
        float absDeltaY = Math.abs(deltaY);
        // Only the sign of deltaY matters. A zero deltaY gives 0/0 = NaN, which casts to 0 and
        // reports nothing to scroll.
        int direction = (int) (deltaY / absDeltaY);
        if (direction == 0) return false;
        CustomListView list = this.listAdapterView;
        int count = list.getCount();
        if (count == 0) return false;
        int childCount = list.getChildCount();
        int firstVisiblePosition = list.getFirstVisiblePosition();
        int visibleBottom = firstVisiblePosition + childCount;
        // Toward the start, scrolling stops only when item 0 is shown with its top at or below the
        // list top. Toward the end, unseen items always allow it; otherwise the last child must
        // extend past the list height.
        if (direction < 0) {
            if (firstVisiblePosition <= 0) {
                int top = list.getChildAt(0).getTop();
                if (top >= 0) return false;
            }
            return true;
        }
        if (visibleBottom < count) return true;
        int bottom = list.getChildAt(childCount - 1).getBottom();
        int height = list.getHeight();
        if (bottom <= height) return false;
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (!this.enabled) return false;
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears cancelled, so the first start of this gesture waits delayMs,
                // then falls through to move handling.
                this.pressed = true;
                this.cancelled = false;
                // fallthrough
            case MotionEvent.ACTION_MOVE:
                float x_delta = computeDelta(event.getX(), view.getWidth(), this.listView.getWidth(), 0);
                float y_delta = computeDelta(event.getY(), view.getHeight(), this.listView.getHeight(), 1);
                // Speeds are stored before the early returns, so ScrollState is updated on every
                // down or move even when nothing is started.
                this.scrollState.deltaX = x_delta;
                this.scrollState.deltaY = y_delta;

                if (this.scrollingDown) {
                    return false;
                }
                if (!canScroll()) {
                    return false;
                }

                if (this.scrollRunnable == null) {
                    this.scrollRunnable = new ScrollRunnable(1, this);
                }
                this.scrollingDown = true;
                this.running = true;
                // The first start of a gesture is posted after delayMs. Setting cancelled
                // afterwards makes any restart in the same gesture run immediately.
                if (this.cancelled || this.delayMs <= 0) {
                    this.scrollRunnable.run();
                } else {
                    WeakHashMap unused = ViewHelper.viewMap;
                    this.listView.postOnAnimationDelayed(this.scrollRunnable, this.delayMs);
                }
                this.cancelled = true;
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateScroll();
                return false;

            default:
                return false;
        }
    }
}
