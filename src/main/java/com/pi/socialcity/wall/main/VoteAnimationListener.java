/*
 * Slides a row's view sideways by the combined width of the vote buttons and their margins. Each
 * click toggles the slide and reports the new state for the row's position through Callback, so
 * the adapter can restore it when the row is rebuilt.
 */
package com.pi.socialcity.wall.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import com.pi.socialcity.R;

/**
 * Moves the vote button in and out (hides the buttons).
 */
public class VoteAnimationListener implements View.OnClickListener {

    private static final int NUM_BUTTONS = 2;
    private static final int NUM_MARGINS = 4;
    private static final int ANIMATION_DURATION = 150; // ms

    private final View animationView;
    private final float translateX;
    private final Callback callback;
    private final int position;
    /**
     * True while the view sits at translateX; onClick flips it, and the two reset methods set it
     * directly.
     */
    private boolean animatedOut = false;

    public VoteAnimationListener(Context context, View animationView, int position, Callback callback) {
        this.animationView = animationView;
        this.position = position;
        this.callback = callback;
        float width = context.getResources().getDimension(R.dimen.vote_button_width);
        float margin = context.getResources().getDimension(R.dimen.vote_button_margin);
        // For example, a 48 px button width and an 8 px margin give 48 * 2 + 8 * 4 = 128 px.
        translateX = (width * NUM_BUTTONS) + (margin * NUM_MARGINS);
    }

    /**
     * Resets the animation to state out (buttons visible) without animating.
     */
    public void resetPositionOut() {
        ValueAnimator animator = ObjectAnimator.ofFloat(animationView, "translationX", 0, translateX);
        // A zero duration makes the animator jump straight to the end value, placing a rebuilt
        // view without visible motion.
        animator.setDuration(0);
        animator.start();
        animatedOut = true;
    }

    /**
     * Resets the animation to state in (buttons hidden) without animating.
     */
    public void resetPositionIn() {
        ValueAnimator animator = ObjectAnimator.ofFloat(animationView, "translationX", translateX, 0);
        animator.setDuration(0);
        animator.start();
        animatedOut = false;
    }

    @Override
    public void onClick(View view) {
        ValueAnimator animator;
        if (animatedOut) {
            animator = ObjectAnimator.ofFloat(animationView, "translationX", translateX, 0);
            // The callback is told before the animation starts, so the adapter's record already
            // matches the target state if the row is rebuilt mid-animation.
            callback.removeAnimatedView(position);
        } else {
            animator = ObjectAnimator.ofFloat(animationView, "translationX", 0, translateX);
            callback.addAnimatedView(position);
        }
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        animatedOut = !animatedOut;
    }

    public interface Callback {
        void addAnimatedView(int position);
        void removeAnimatedView(int position);
    }
}
