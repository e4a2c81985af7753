/*
 * Holds the splash screen's views under a FrameLayout root: a media3 PlayerView, a Lottie view, a
 * progress bar and two text labels. bind resolves them once with ViewBindings.findChildViewById
 * and passes them to the public constructor, which only stores them.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;

public final class ActivitySplashBinding implements ViewBinding {
    public final FrameLayout root;

    public final PlayerView videoView;

    public final LottieAnimationView ltSplash;

    public final ProgressBar progressBar;

    public final TextView labelRemind;

    public final TextView lblPercent;

    public ActivitySplashBinding(FrameLayout root, PlayerView videoView, LottieAnimationView ltSplash,
                                 ProgressBar progressBar, TextView labelRemind, TextView lblPercent) {
        this.root = root;
        this.videoView = videoView;
        this.ltSplash = ltSplash;
        this.progressBar = progressBar;
        this.labelRemind = labelRemind;
        this.lblPercent = lblPercent;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    public static ActivitySplashBinding bind(View view) {
        // Lookups return null for any id the layout lacks instead of throwing, and the cast throws
        // ClassCastException if the root is not a FrameLayout. Because inflate passes no parent,
        // the root has no container LayoutParams until it is added somewhere.
        return new ActivitySplashBinding((FrameLayout) view,
                ViewBindings.findChildViewById(view, R.id.video_view),
                ViewBindings.findChildViewById(view, R.id.lt_splash),
                ViewBindings.findChildViewById(view, R.id.progress_bar),
                ViewBindings.findChildViewById(view, R.id.label_remind),
                ViewBindings.findChildViewById(view, R.id.lbl_percent));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
