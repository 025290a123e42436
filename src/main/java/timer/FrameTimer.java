/*
 * Measures the real time between due frames and reports a rolling average to a listener. All state
 * lives in tick(): the first call arms the clock, and each later call either naps briefly or, once
 * nextFrameNanos has passed, moves the schedule on. It then pushes the frame's duration into the
 * ring buffer through record and calls FrameListener.onFrame with averageMillis.
 */
package timer;

/**
 * Paces a game loop at 60 frames a second on the real clock ({@link System#nanoTime()}; under
 * Robolectric SystemClock is fake and never advances). The loop calls {@link #tick()} until it
 * returns true; each due frame's duration goes into a ring of the last {@code capacity} durations
 * and the listener gets their average.
 */
public class FrameTimer {

    /**
     * 16,666,666 ns; integer division drops two thirds of a nanosecond per frame.
     */
    private static final long FRAME_NANOS = 1_000_000_000L / 60;
    private static final long NANOS_PER_MILLI = 1_000_000L;

    private final FrameListener listener;
    private final long[] durations;
    private int next;
    private int count;
    private long total;

    private boolean started;
    private long lastFrameNanos;
    private long nextFrameNanos;

    public FrameTimer(int capacity, FrameListener listener) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity must be positive: " + capacity);
        }
        this.durations = new long[capacity];
        this.listener = listener;
    }

    /**
     * Returns true when the next frame is due, after recording its duration and calling the
     * listener. Otherwise returns false, sleeping up to a millisecond so the loop does not spin.
     * The clock starts at the first call, which is never due.
     */
    public boolean tick() {
        long now = System.nanoTime();
        if (!started) {
            started = true;
            lastFrameNanos = now;
            nextFrameNanos = now + FRAME_NANOS;
            return false;
        }

        long remaining = nextFrameNanos - now;
        if (remaining > 0) {
            // Naps at most 1 ms so a due frame is not overslept: with 400,000 ns left this is
            // sleep(0, 400000), and with 5 ms left it is sleep(1, 0).
            long sleepNanos = Math.min(remaining, NANOS_PER_MILLI);
            try {
                Thread.sleep(sleepNanos / NANOS_PER_MILLI, (int) (sleepNanos % NANOS_PER_MILLI));
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the loop to see; this tick still reports not
                // due.
                Thread.currentThread().interrupt();
            }
            return false;
        }

        long duration = now - lastFrameNanos;
        lastFrameNanos = now;
        // Keep a steady cadence when a frame is slightly late, but start afresh when more than a
        // whole frame behind rather than rushing frames to catch up.
        nextFrameNanos += FRAME_NANOS;
        // Example: a frame due at 100 ms and seen at 110 ms makes the next one due at 116.7 ms.
        // Seen at 120 ms instead, 116.7 has already passed, so the next becomes 136.7.
        if (nextFrameNanos <= now) {
            nextFrameNanos = now + FRAME_NANOS;
        }

        record(duration);
        listener.onFrame(averageMillis());
        return true;
    }

    private void record(long duration) {
        // When the ring is full, slot next holds the oldest duration, so it leaves total before
        // being overwritten; total stays the sum of the count stored durations.
        if (count == durations.length) {
            total -= durations[next];
        } else {
            count++;
        }
        durations[next] = duration;
        total += duration;
        next = (next + 1) % durations.length;
    }

    /**
     * Rounded to the nearest millisecond and at least 1, so callers can divide by it.
     */
    private long averageMillis() {
        // Adding 500,000 before dividing rounds half up: 16,666,666 ns gives 17, and 400,000 gives
        // 0, which is raised to 1. count is at least 1 because record always runs first.
        long average = (total / count + NANOS_PER_MILLI / 2) / NANOS_PER_MILLI;
        return Math.max(1L, average);
    }

    public interface FrameListener {
        /**
         * Called from {@link #tick()} on the loop's thread when a frame is due.
         */
        void onFrame(long averageFrameTimeMillis);
    }
}
