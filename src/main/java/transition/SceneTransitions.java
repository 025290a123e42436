package transition;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionManager;

/**
 * Starts and ends scene transitions through androidx's TransitionManager on every API level.
 */
public final class SceneTransitions {

    private SceneTransitions() {
    }

    /**
     * Ends any transition running or pending in the scene root, jumping to its end state.
     */
    public static void endTransitions(ViewGroup sceneRoot) {
        TransitionManager.endTransitions(sceneRoot);
    }

    /**
     * Animates the changes made to the scene root's views until the next frame.
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        TransitionManager.beginDelayedTransition(sceneRoot, transition);
    }
}
