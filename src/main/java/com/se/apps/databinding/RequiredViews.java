package com.se.apps.databinding;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * The lookup the hand-written bindings share: a missing view names its id in the exception, as the
 * generated bindings do.
 */
final class RequiredViews {
    private RequiredViews() {
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
