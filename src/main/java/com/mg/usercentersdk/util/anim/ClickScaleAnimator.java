/*
 * Gives a view press feedback by shrinking it to scaleDown on touch down and growing it back to
 * full size on release or cancel. setTarget installs a touch listener and a listener on the view's
 * property animator. The two listeners share curAnim and isTouching, which decide who starts the
 * scale-up: the touch listener if the shrink has already finished, otherwise the end of the
 * shrink.
 */
package com.mg.usercentersdk.util.anim;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;

public class ClickScaleAnimator extends AnimatorBase<View> {
    public float scaleDown;
    public long duration;//animate duration
    static final int SCALE_DOWN_ANIM = 0,SCALE_UP_ANIM = 1;
    /**
     * Current animation: SCALE_DOWN_ANIM, SCALE_UP_ANIM, or -1 when idle.
     */
    int curAnim = -1;
    boolean isTouching = false;
    View view;
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        long touchDownTime,touchUpTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    isTouching = true;
                    touchDownTime = System.currentTimeMillis();
                    switchAnimation(SCALE_DOWN_ANIM);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchUpTime = System.currentTimeMillis();

                    long touchTimeDownUpDelta = touchUpTime-touchDownTime;

                    //scale down already finished: scale back up now, otherwise the animation end listener does it
                    if( curAnim == -1 ) {
                        switchAnimation(SCALE_UP_ANIM);
                    }

                    isTouching = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
            }
            return false; //don't consume the event, let other handlers process it
        }
    };
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A shrink that ends after release chains straight into the scale-up. A shrink that
            // ends while the view is still pressed, or a finished scale-up, returns to idle, so
            // the later release starts the scale-up.
            if( curAnim == SCALE_DOWN_ANIM && !isTouching )
                switchAnimation(SCALE_UP_ANIM);
            else
                switchAnimation(-1); //just reset to idle state
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Reads scaleDown and duration at the moment it starts, so changing those fields affects the
     * next animation; -1 only records the idle state.
     */
    void switchAnimation(int anim) {
        curAnim = anim;

        switch (anim) {
            case SCALE_DOWN_ANIM:
                view.animate().scaleX(scaleDown).scaleY(scaleDown).setDuration(duration).start();
                break;
            case SCALE_UP_ANIM:
                view.animate().scaleX(1).scaleY(1).setDuration(duration).start();
                break;
            default:{

            }
        }
    }


    void setAnim(View view, float scale,long duration){
        this.scaleDown = scale;
        this.duration = duration;

        view.animate().setListener(animatorListener);
        view.setOnTouchListener(onTouchListener);

        this.view = view;
        this.target = view;
    }

    @Override
    public void setTarget(View view) {
        // Passes the existing scaleDown and duration, so they keep whatever was assigned to the
        // public fields.
        setAnim(view, scaleDown,duration);
    }
}
