/*
 * Binds the screenshot screen from a FrameLayout root, resolving the Lottie view, the PlayerView,
 * the frame slider and the capture button through RequiredViews.find in the constructor. Both
 * inflate overloads end in bind, so every instance passes the same checks.
 */
package com.se.apps.databinding;

import static com.se.apps.databinding.RequiredViews.find;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.media3.ui.PlayerView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.slider.Slider;
import androidx.viewbinding.ViewBinding;

import com.battery.charginganimation.funcharger.R;

/**
 * Screenshot: the Lottie or the video, the frame slider and the capture button.
 */
public final class ActivityScreenshotBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final LottieAnimationView ltAnim;
    public final PlayerView videoView;
    public final Slider sb;
    public final Button btnTakeScreenshot;

    /**
     * Each find throws NullPointerException naming the resource when its id is absent, so a
     * constructed binding never holds a null view.
     */
    private ActivityScreenshotBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.ltAnim = find(rootView, R.id.lt_anim);
        this.videoView = find(rootView, R.id.video_view);
        this.sb = find(rootView, R.id.sb);
        this.btnTakeScreenshot = find(rootView, R.id.btn_take_screenshot);
    }

    public static ActivityScreenshotBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityScreenshotBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root LayoutParams from that
        // parent. The explicit addView then attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_screenshot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityScreenshotBinding bind(View view) {
        return new ActivityScreenshotBinding((FrameLayout) view);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
