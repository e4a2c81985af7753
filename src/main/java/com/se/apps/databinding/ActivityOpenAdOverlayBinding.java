/*
 * Holds a FrameLayout root plus a second FrameLayout for overlay content. Both are set once by the
 * constructor, and getRoot returns the root.
 */
package com.se.apps.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityOpenAdOverlayBinding implements ViewBinding {
    public final FrameLayout root;

    public final FrameLayout overlayContainer;

    public ActivityOpenAdOverlayBinding(FrameLayout root, FrameLayout overlayContainer) {
        this.root = root;
        this.overlayContainer = overlayContainer;
    }

    @Override
    public final View getRoot() {
        return root;
    }
}
