package com.se.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * The frame a native ad is loaded into (AdsManager.loadNativeAd looks for lt_loading_native in it).
 */
public final class LayoutNativeAdWrapperBinding implements ViewBinding {
    public final FrameLayout root;

    public LayoutNativeAdWrapperBinding(FrameLayout root) {
        this.root = root;
    }

    public static LayoutNativeAdWrapperBinding bind(View view) {
        return new LayoutNativeAdWrapperBinding((FrameLayout) view);
    }

    @Override
    public final FrameLayout getRoot() {
        return root;
    }
}
