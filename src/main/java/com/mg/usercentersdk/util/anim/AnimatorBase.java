/*
 * Holds the animation target behind getTarget and setTarget, and leaves play, stop and pause empty
 * for subclasses to override.
 */
package com.mg.usercentersdk.util.anim;

public class AnimatorBase<T> implements IAnimator<T> {
    protected T target;

    public void setTarget(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    @Override
    public void play() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void pause() {

    }
}
