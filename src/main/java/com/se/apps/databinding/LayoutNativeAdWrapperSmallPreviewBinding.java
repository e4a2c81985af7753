/*
 * Wraps a FrameLayout root for a small native ad preview frame. bind casts the given view and does
 * no child lookups, and getRoot hands back that frame.
 */
package com.se.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutNativeAdWrapperSmallPreviewBinding implements ViewBinding {
    public final FrameLayout root;

    public LayoutNativeAdWrapperSmallPreviewBinding(FrameLayout root) {
        this.root = root;
    }

    /**
     * Throws ClassCastException if view is not a FrameLayout. A null view yields a binding whose
     * root is null.
     */
    public static LayoutNativeAdWrapperSmallPreviewBinding bind(View view) {
        return new LayoutNativeAdWrapperSmallPreviewBinding((FrameLayout) view);
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
