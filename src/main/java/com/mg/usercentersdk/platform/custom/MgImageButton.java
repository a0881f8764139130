/*
 * Image button with a transparent background and a press-scale animation, which loads its image
 * from a URI string through a BitmapLoader. The constructors all chain to the three-argument one,
 * which sets the default animation of scale 0.9 and duration 60. setImageURI starts a load only
 * when the URI string changes.
 */
package com.mg.usercentersdk.platform.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.mg.usercentersdk.util.android.BitmapLoader;
import com.mg.usercentersdk.util.anim.ClickScaleAnimator;

public class MgImageButton extends android.support.v7.widget.AppCompatImageButton {
    BitmapLoader bitmapLoader = new BitmapLoader();
    /**
     * Last URI string handed to the loader; a null Uri is stored as "" here.
     */
    String imageUri = "";
    ClickScaleAnimator animator = new ClickScaleAnimator();

    public MgImageButton(@NonNull Context context) {
        this(context, null);
    }

    public MgImageButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MgImageButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickAnim(0.9f, 60);
        setBackground(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Overrides the framework method so the image is loaded by BitmapLoader. Passing the same URI
     * again does nothing, which avoids reloading on repeated calls.
     */
    public void setImageURI(Uri uri) {
        String strUri = uri == null ? "" : uri.toString();
        if (!imageUri.equals(strUri)) {
            imageUri = strUri;
            bitmapLoader.setUri(imageUri);
            bitmapLoader.attachBitmapTo(this);
        }
    }

    /**
     * Reconfigures the single shared animator and attaches it to this button again, so a later
     * call replaces the earlier settings.
     */
    public void setClickAnim(float scaleDown, long duration) {
        animator.scaleDown = scaleDown;
        animator.duration = duration;
        animator.setTarget(this);
    }
}
