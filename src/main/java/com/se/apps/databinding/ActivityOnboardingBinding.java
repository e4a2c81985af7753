/*
 * Holds the onboarding screen's views under a RelativeLayout root. inflate builds the tree with no
 * parent and passes it to bind, which looks up each child by id once and hands the results to the
 * constructor. The native ad area gets its own nested binding, built from the child found under
 * layout_native_ad. Fields never change after construction, so fresh views need a fresh inflate
 * and bind.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;

public final class ActivityOnboardingBinding implements ViewBinding {
    public final RelativeLayout root;

    public final ViewPager2 pager;

    public final View vwIndiSecond;

    public final TextView btnSkip;

    public final TextView btnNext;

    public final LayoutNativeAdWrapperBinding layoutNativeAd;

    public final LottieAnimationView ltClick;

    public ActivityOnboardingBinding(RelativeLayout root, ViewPager2 pager, View vwIndiSecond, TextView btnSkip,
                                     TextView btnNext, LayoutNativeAdWrapperBinding layoutNativeAd,
                                     LottieAnimationView ltClick) {
        this.root = root;
        this.pager = pager;
        this.vwIndiSecond = vwIndiSecond;
        this.btnSkip = btnSkip;
        this.btnNext = btnNext;
        this.layoutNativeAd = layoutNativeAd;
        this.ltClick = ltClick;
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
        // With a null parent, no container LayoutParams are made for the root and nothing is
        // attached, so whoever takes getRoot must place the view.
        return bind(inflater.inflate(R.layout.activity_onboarding, null, false));
    }

    public static ActivityOnboardingBinding bind(View view) {
        // findChildViewById searches only below the root and returns null for an absent id instead
        // of throwing, so any field may be null if the layout lacks its id. The cast throws
        // ClassCastException unless the layout's root is a RelativeLayout.
        return new ActivityOnboardingBinding((RelativeLayout) view,
                ViewBindings.findChildViewById(view, R.id.pager),
                ViewBindings.findChildViewById(view, R.id.vw_indi_second),
                ViewBindings.findChildViewById(view, R.id.btn_skip),
                ViewBindings.findChildViewById(view, R.id.btn_next),
                LayoutNativeAdWrapperBinding.bind(ViewBindings.findChildViewById(view, R.id.layout_native_ad)),
                ViewBindings.findChildViewById(view, R.id.lt_click));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
