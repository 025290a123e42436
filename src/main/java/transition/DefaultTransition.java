/*
 * Sets a 150 millisecond duration on this AutoTransition, and TransitionSet passes it on to each
 * child transition.
 */
package transition;

import androidx.transition.AutoTransition;

/**
 * Fade out, move and resize, then fade in, kept short so list state changes feel immediate.
 */
public class DefaultTransition extends AutoTransition {

    private static final long DURATION_MILLIS = 150;

    public DefaultTransition() {
        setDuration(DURATION_MILLIS);
    }
}
