/*
 * Holds one onboarding page's views under a LinearLayout root: an image, date, time and message
 * labels, and a Lottie view. bind finds each child once with ViewBindings.findChildViewById and
 * hands them to the public constructor, which stores them unchanged.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;

public final class FragmentOnboardingBinding implements ViewBinding {
    public final LinearLayout root;

    public final ImageView imgOnboard;

    public final TextView lblDate;

    public final TextView lblTime;

    public final TextView lblMessage;

    public final LottieAnimationView ltOnboard;

    public FragmentOnboardingBinding(LinearLayout root, ImageView imgOnboard, TextView lblDate, TextView lblTime,
                                     TextView lblMessage, LottieAnimationView ltOnboard) {
        this.root = root;
        this.imgOnboard = imgOnboard;
        this.lblDate = lblDate;
        this.lblTime = lblTime;
        this.lblMessage = lblMessage;
        this.ltOnboard = ltOnboard;
    }

    public static FragmentOnboardingBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_onboarding, null, false));
    }

    public static FragmentOnboardingBinding bind(View view) {
        // A missing id gives a null field here rather than an exception, and a root that is not a
        // LinearLayout fails the cast. The public constructor can also be called directly with
        // views built elsewhere, skipping any lookup.
        return new FragmentOnboardingBinding((LinearLayout) view,
                ViewBindings.findChildViewById(view, R.id.img_onboard),
                ViewBindings.findChildViewById(view, R.id.lbl_date),
                ViewBindings.findChildViewById(view, R.id.lbl_time),
                ViewBindings.findChildViewById(view, R.id.lbl_message),
                ViewBindings.findChildViewById(view, R.id.lt_onboard));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
