/*
 * Runs a one-off fill animation on a progress bar and calls back when it finishes.
 */
package logistic.driver.apk.Classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.widget.ProgressBar;

/**
 * Progress bar animations.
 */
public class AnimationHandler {
    // Fills the bar from 0 to its max over durationMs, then runs onEnd.
    public static void animateProgress(ProgressBar progressBar, int durationMs, Runnable onEnd) {
        // Drives the bar through setProgress. Values stay whole steps from 0 to the bar's max as
        // read at this moment.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, progressBar.getMax());
        animator.setDuration(durationMs);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls this after a cancel, so onEnd runs even when the fill did not
                // complete.
                if (onEnd != null) onEnd.run();
            }
        });
        animator.start();
    }
}
