package com.tekle.oss.android.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewAnimator;

/**
 * Small working replacement of the card-flip library, which no registry serves: a flip squeezes
 * the animator to its vertical axis, turns it to its other child and opens it again.
 */
public class AnimationFactory {

    private static final long HALF_FLIP_MS = 150;

    public enum FlipDirection { LEFT_RIGHT }

    /**
     * The listener hears the end of the second half, that is the end of the whole flip. A null
     * interpolator keeps the default one.
     */
    public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection direction,
                                      final Interpolator interpolator, final Animation.AnimationListener listener) {
        // The direction is never read, so every flip is the same horizontal squeeze and reopen,
        // unlike the library, which turns the views in 3D the way the direction names.
        Animation out = halfFlip(1f, 0f, interpolator);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewAnimator.setDisplayedChild(1 - viewAnimator.getDisplayedChild());
                Animation in = halfFlip(0f, 1f, interpolator);
                in.setAnimationListener(listener);
                viewAnimator.startAnimation(in);
            }
        });
        viewAnimator.startAnimation(out);
    }

    private static Animation halfFlip(float fromX, float toX, Interpolator interpolator) {
        Animation half = new ScaleAnimation(fromX, toX, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        half.setDuration(HALF_FLIP_MS);
        if (interpolator != null)
            half.setInterpolator(interpolator);
        return half;
    }
}
