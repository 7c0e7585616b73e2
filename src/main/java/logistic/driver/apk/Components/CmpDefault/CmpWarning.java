/*
 * Banner that shows a colored message in place and hides it after three seconds. showWarning
 * resets position and opacity, sets the color and text, and queues hideWarning. hideWarning slides
 * the banner up by its own height while fading it out, then sets it GONE.
 */
package logistic.driver.apk.Components.CmpDefault;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import logistic.driver.apk.Enums.EnumColor;
import logistic.driver.apk.R;

public class CmpWarning extends RelativeLayout {

    private final CmpTextView tv_text;
    private final RelativeLayout rl_warning;
    /**
     * A single Runnable instance, so removeCallbacks can cancel the exact hide that postDelayed
     * queued.
     */
    private final Runnable hide = this::hideWarning;

    public CmpWarning(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.cmp_warning, this, true);

        tv_text = findViewById(R.id.tv_text);
        rl_warning = findViewById(R.id.rl_warning);
    }

    public void setText(String text) {
        tv_text.setText(text);
    }

    public void showWarning(String text, EnumColor color) {
        setVisibility(VISIBLE);
        setTranslationY(0);
        setAlpha(1.0f);

        // Collapses double line breaks. replace works left to right without overlap, so "a\n\n\nb"
        // becomes "a\n\nb", not "a\nb".
        text = text.replace("\n\n","\n");

        // For a color outside these four cases, the previous background is kept.
        switch (color) {
            case GREEN:
                rl_warning.setBackgroundColor(getContext().getColor(R.color.color_green));
                break;
            case PRIMARY:
                rl_warning.setBackgroundColor(getContext().getColor(R.color.color_primary));
                break;
            case RED:
                rl_warning.setBackgroundColor(getContext().getColor(R.color.color_red));
                break;
            case YELLOW:
                rl_warning.setBackgroundColor(getContext().getColor(R.color.color_yellow));
                break;
        }

        tv_text.setText(text);

        // Clearing the listener stops the GONE step set by hideWarning from running when this
        // animation ends.
        animate()
            .translationY(0)
            .alpha(1.0f)
            .setListener(null);

        // Each call replaces the queued hide, so the banner stays three seconds after the latest
        // warning.
        removeCallbacks(hide);
        postDelayed(hide, 3000);
    }

    private void hideWarning() {
        // No start call is needed, because a ViewPropertyAnimator starts on its own on the next
        // frame.
        animate()
                .translationY(-getHeight())
                .alpha(0.0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        setVisibility(GONE);
                    }
                }).setDuration(300);
    }

}
