package com.mg.usercentersdk.util.anim;

/**
 * Common control surface for animations bound to one target.
 */
public interface IAnimator<T> {

    void setTarget(T target);

    T getTarget();

    void play();

    void stop();

    /**
     * think of it as pause and continue
     * */
    void pause();
}
