/*
 * Binds the language picker layout, a RelativeLayout holding a toolbar, the language list, a
 * native-ad wrapper and a Lottie click hint. Lookups happen in the static bind, which finds each
 * child with ViewBindings.findChildViewById and passes the results to a public constructor that
 * only stores them.
 */
package com.se.apps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.battery.charginganimation.funcharger.R;

public final class ActivityLanguageBinding implements ViewBinding {
    public final RelativeLayout root;

    public final Toolbar toolbarLanguage;

    public final RecyclerView rclLanguages;

    public final LayoutNativeAdWrapperBinding layoutNativeAd;

    public final LottieAnimationView ltClick;

    /**
     * Being public, the constructor also accepts views built elsewhere; it does no lookup or
     * check, so any field may be null.
     */
    public ActivityLanguageBinding(RelativeLayout root, Toolbar toolbarLanguage, RecyclerView rclLanguages,
                                   LayoutNativeAdWrapperBinding layoutNativeAd, LottieAnimationView ltClick) {
        this.root = root;
        this.toolbarLanguage = toolbarLanguage;
        this.rclLanguages = rclLanguages;
        this.layoutNativeAd = layoutNativeAd;
        this.ltClick = ltClick;
    }

    public static ActivityLanguageBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_language, null, false));
    }

    public static ActivityLanguageBinding bind(View view) {
        // findChildViewById returns null when no child has the id, so a missing view reaches the
        // constructor as null, and the native-ad wrapper's bind receives that null too.
        return new ActivityLanguageBinding((RelativeLayout) view,
                ViewBindings.findChildViewById(view, R.id.toolbar_language),
                ViewBindings.findChildViewById(view, R.id.rcl_languages),
                LayoutNativeAdWrapperBinding.bind(ViewBindings.findChildViewById(view, R.id.layout_native_ad)),
                ViewBindings.findChildViewById(view, R.id.lt_click));
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
