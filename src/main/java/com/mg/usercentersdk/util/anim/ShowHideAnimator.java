/*
 * Fades a view in or out with an alpha animation, chosen by the visible flag when play is called;
 * a fade-out leaves the view invisible once it ends.
 */
package com.mg.usercentersdk.util.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ShowHideAnimator extends AnimatorBase<View> {
    /**
     * In milliseconds; play reapplies it, so a change made after construction still takes effect
     * on the next play.
     */
    public long duration = 1000;
    public boolean visible;
    AlphaAnimation animationVisible,animationInVisible;

    public ShowHideAnimator(){
        // Clearing on end lets the fill-after state go, so a faded-out view is then made invisible
        // to stay hidden.
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.clearAnimation();
                if (animation == animationInVisible)
                    target.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        animationVisible = new AlphaAnimation(0.0f, 1.0f);
        animationVisible.setDuration(duration);
        // Fill-after holds the end alpha until the listener clears the animation.
        animationVisible.setFillAfter(true);
        animationVisible.setAnimationListener(listener);

        animationInVisible = new AlphaAnimation(1.0f, 0.0f);
        animationInVisible.setDuration(duration);
        animationInVisible.setFillAfter(true);
        animationInVisible.setAnimationListener(listener);
    }

    /**
     * The target must be set first. Both animations share one listener, which tells them apart by
     * identity to decide whether to hide the view.
     */
    @Override
    public void play() {
        AlphaAnimation animation;

        if (visible) {
            animation = animationVisible;
        } else {
            animation = animationInVisible;
        }

        animation.setDuration(duration);
        target.setAnimation(animation);

        animation.start();
    }
}
