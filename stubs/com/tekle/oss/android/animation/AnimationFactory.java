package com.tekle.oss.android.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Small working replacement of the card-flip library, which no registry serves: a flip squeezes
 * the shown child to its vertical axis and opens the other child from it.
 */
public class AnimationFactory {

    private static final long HALF_FLIP_MS = 150;

    public enum FlipDirection { LEFT_RIGHT }

    /**
     * Turns the animator to its other child. The listener hears the end of the incoming half, that
     * is the end of the whole flip. A null interpolator keeps the default one.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction,
                                      Interpolator interpolator, Animation.AnimationListener listener) {
        Animation out = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(HALF_FLIP_MS);
        Animation in = new ScaleAnimation(0f, 1f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(HALF_FLIP_MS);
        in.setStartOffset(HALF_FLIP_MS);
        if (interpolator != null) {
            out.setInterpolator(interpolator);
            in.setInterpolator(interpolator);
        }
        in.setAnimationListener(listener);
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        viewAnimator.setDisplayedChild(1 - viewAnimator.getDisplayedChild());
    }
}
