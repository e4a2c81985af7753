/*
 * Holds a FrameLayout as the root of a small native ad wrapper. Instances come only from the
 * constructor, and getRoot returns that same frame.
 */
package com.se.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutNativeAdWrapperSmallBinding implements ViewBinding {
    public final FrameLayout root;

    public LayoutNativeAdWrapperSmallBinding(FrameLayout root) {
        this.root = root;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
